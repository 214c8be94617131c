/*
 * Base for the app's activities, built on QMUIActivity, that fixes the setup order and provides
 * shared dialogs, permission requests and EventBus handling. onCreate sets the status bar mode and
 * enter animation, then calls setContentViewBefore, sets the layout from getContentViewId, binds
 * ButterKnife and calls init last. As a result, bound views are ready inside init. One loading
 * dialog and one tip dialog are tracked: showing a new one closes the previous one, and onDestroy
 * cancels both. Permission requests go through XXPermissions and lead either to permissionSuc or
 * to a retry or settings dialog.
 */
package com.lu.lu.ping.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lu.lu.ping.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类
 */

public abstract class BaseActivity extends QMUIActivity {
    /**
     * Both fields point at this activity. They are set in onCreate before init and are null before
     * that.
     */
    public Context mContext;
    public Activity mActivity;
    private QMUITipDialog loadingDialog, tipDialog;
    /**
     * Time in milliseconds before a tip dialog closes itself. BaseFragment uses the same value.
     */
    public static final int TIP_DURATION = 1000;//提示框停留时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning true from isStatusTextBlack selects light mode, which gives dark status bar
        // text. The default is false.
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        mContext = this;
        mActivity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentViewBefore();
        setContentView(getContentViewId());
        // ButterKnife.bind must come after setContentView, because it looks views up in the layout
        // just set.
        ButterKnife.bind(this);
        init();
    }

    protected abstract int getContentViewId();

    protected void setContentViewBefore() {
    }

    protected abstract void init();

    protected boolean isStatusTextBlack() {
        return false;
    }

    protected void permissionSuc() {
    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every other request code goes to activityResult, so subclasses override that method
        // rather than this one, and it never sees code 1025.
        if (requestCode == 1025) {//从系统设置返回
            turnSystemPermissionBack();
        } else {
            activityResult(requestCode, resultCode, data);
        }
    }

    protected void activityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void registerEventBus() {
        // Registration is opt-in. The isRegistered check keeps a second call from registering the
        // activity twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The activity unregisters before super.onDestroy. Both dialogs are then cancelled and
        // their fields cleared.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (null != tipDialog) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (null != loadingDialog) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close transition with the back animations.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /*Dialog*/

    /**
     * 显示加载框
     */
    protected void showLoading(String messages) {
        // Each call closes the dialog before, builds a new one and keeps only that one.
        hideLoading();
        // create() builds the dialog as cancelable, unlike showLoadingC.
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(messages)
                .create();
        loadingDialog.show();
    }

    /**
     * 显示加载框
     */
    protected void showLoadingC(String messages) {
        hideLoading();
        // Same as showLoading, except create(false) makes the dialog not cancelable.
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(messages)
                .create(false);
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     */
    public void hideLoading() {
        // This only dismisses the dialog. The field keeps its reference, so onDestroy can still
        // cancel it.
        if (null != loadingDialog)
            loadingDialog.dismiss();
    }

    /**
     * 显示错误提示
     */
    protected void showErrorTip(View view, String messages) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(messages)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        // A newer tip closes this one. The view's message queue runs the delayed dismiss of this
        // tip alone, and dismissTip tolerates a tip that is already closed or released.
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    /**
     * 显示成功提示
     */
    protected void showSuccessTip(View view, String messages) {
        // Same steps as showErrorTip, but with the success icon.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(messages)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    /**
     * 显示info提示
     */
    protected void showNormalTip(View view, String messages) {
        // Same steps as showErrorTip, but with the info icon.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(messages)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    /**
     * 显示提示
     */
    protected void showNoIconTip(View view, String messages) {
        // Same steps as showErrorTip, but with no icon.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .setTipWord(messages)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    private void dismissTip(QMUITipDialog tip) {
        // The isShowing check makes a late delayed call do nothing if a newer tip has already
        // closed this one.
        if (null != tip && tip.isShowing()) {
            tip.dismiss();
        }
    }

    /*权限*/
    protected void getPermission(String... permission) {
        if (permission.length < 0) {
            return;
        }
        // onGranted with all false means only some permissions were granted, and it offers a
        // retry. onDenied with never true means at least one permission is permanently denied, and
        // it offers the settings page. Any other denial offers a retry.
        XXPermissions.with(mActivity)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            permissionSuc();
                        } else {
                            showPermissionFailDialog(permission);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            showPermissionNeverDialog(permission);
                        } else {
                            showPermissionFailDialog(permission);
                        }
                    }
                });
    }

    private void showPermissionFailDialog(final String... permission) {
        new QMUIDialog.MessageDialogBuilder(mActivity)
                .setTitle("相关权限获取失败，是否重新获取权限?")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // A retry runs the full request again with the same permissions, so this
                        // dialog can come back until the user grants them or cancels.
                        getPermission(permission);
                    }
                })
                .show();
    }

    private void showPermissionNeverDialog(final String... permission) {
        new QMUIDialog.MessageDialogBuilder(mActivity)
                .setTitle("相关权限被禁止，是否跳转设置界面开启权限?")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // Opens the app's settings page for these permissions through
                        // XXPermissions.
                        XXPermissions.startPermissionActivity(mActivity, permission);
                    }
                })
                .show();
    }
}
