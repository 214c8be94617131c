/*
 * Base for activities that take a MediaModel from the launching Intent, run an editing job on it
 * and report how the job ended. Subclasses call loadVideoPath first to fill videoPath and
 * mMediaModel, show the shared progress dialog before a job starts, and hand
 * getOnEditorListener(savePath, listener) to the editor. On success or failure that listener moves
 * to the UI thread and closes the dialog. It then refreshes the album for savePath or removes
 * savePath, and last it tells the SaveListener.
 */
package com.lu.lu.ping.activity;

import VideoHandle.OnEditorListener;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lu.lu.ping.ad.AdActivity;
import com.lu.lu.ping.entity.MediaModel;
import com.lu.lu.ping.util.FileUtils;
import com.lu.lu.ping.util.ImageUtils;

public abstract class BaseFunActivity extends AdActivity {
    /**
     * Intent extra key under which the launching side must put a Serializable MediaModel.
     */
    protected static final String paramMediaModel = "MediaModel";
    protected String videoPath;
    protected ProgressDialog mProgressDialog;
    protected MediaModel mMediaModel;

    /**
     * 绑定数据
     */
    protected boolean loadVideoPath() {
        Intent intent = getIntent();
        MediaModel model = (MediaModel) intent.getSerializableExtra(paramMediaModel);
        String path = model == null ? null : model.getPath();
        // A missing model or an empty path returns false and leaves videoPath and mMediaModel as
        // they were; the caller decides how to react.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        videoPath = path;
        mMediaModel = model;
        return true;
    }

    /**
     * Builds one non-cancelable dialog lazily and reuses it, so calling this twice while the
     * dialog is visible shows it only once.
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("处理中...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * The reference is dropped only when the dialog was showing, so the next showProgressDialog
     * builds a new one; a dialog that was created but not shown is kept.
     */
    protected void progressDialogDismiss() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 创建OnEditorListener接口
     */
    protected OnEditorListener getOnEditorListener(final String savePath, final SaveListener listener) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                // Dialog, album, Toast and listener work is posted to the UI thread, so this
                // callback may be invoked from any thread.
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    ImageUtils.refreshSystemAlbum(getApplicationContext(), savePath);

                    if (listener != null) {
                        listener.success();
                    }
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    // All three removals run for savePath whatever its media type, and they finish
                    // before the failure toast and the listener call.
                    ImageUtils.deleteVideo(getApplicationContext(), savePath);
                    ImageUtils.deletePicture(getApplicationContext(), savePath);
                    FileUtils.delFile(savePath);

                    Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();

                    if (listener != null) {
                        listener.failure();
                    }
                });

            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }
        };
    }

    /**
     * 保存回调接口
     */
    public interface SaveListener {

        /**
         * 成功
         */
        void success();

        /**
         * 失败
         */
        default void failure() {
        }
    }
}
