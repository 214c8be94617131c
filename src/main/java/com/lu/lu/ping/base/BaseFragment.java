/*
 * Base for the app's fragments, built on QMUIFragment, with the same style of dialog and EventBus
 * helpers as BaseActivity. onCreateView inflates getLayoutId, binds ButterKnife to the root view
 * and calls init before returning the view. onViewCreated calls initKotlinWidget only on the first
 * view creation, which isFirst tracks. One loading dialog and one tip dialog are kept at a time,
 * and both are cancelled in onDestroy.
 */
package com.lu.lu.ping.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {

    protected Activity mActivity;
    protected Context mContext;
    private QMUITipDialog tipDialog, loadingDialog;
    /**
     * isFirst lives as long as the fragment instance. So initKotlinWidget runs once per instance,
     * while init runs on every onCreateView.
     */
    private boolean isFirst = true;

    @Override
    protected View onCreateView() {
        // These fields are refreshed each time the view is created.
        mActivity = getActivity();
        mContext = getContext();
        // Inflating with a null parent means the layout params set on the root in XML are not
        // applied against a container.
        View rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);

        //初始化ButterKnife
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (isFirst) {
            initKotlinWidget();
            isFirst = false;
        }
    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1025 is handled here. Other results are passed to the superclass and nothing
        // else.
        if (requestCode == 1025) {//从系统设置返回
            turnSystemPermissionBack();
        }
    }

    protected abstract int getLayoutId();

    protected void init() {
        //默认不操作任何
    }

    protected void initKotlinWidget() {
    }

    protected void registerEventBus() {
        //利用Subscribe注解,定义接收事件的方法
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Same order as in BaseActivity: unregister from EventBus, call super, then cancel both
        // dialogs and clear their fields.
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

    /*Dialog*/

    /**
     * 显示加载框
     */
    protected void showLoading(String messages) {
        // The dialog before is closed, and only the latest one is kept.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(getActivity())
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
        loadingDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(messages)
                .create(false);
        loadingDialog.show();
    }

    /**
     * 关闭加载框
     */
    protected void hideLoading() {
        // This only dismisses the dialog. The reference stays so onDestroy can cancel it.
        if (null != loadingDialog)
            loadingDialog.dismiss();
    }

    /**
     * 显示错误提示
     */
    protected void showErrorTip(View view, String messages) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(messages)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        // The tip is captured in a local, so the delayed call closes only this tip and not a newer
        // one.
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }

    /**
     * 显示成功提示
     */
    protected void showSuccessTip(View view, String messages) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(messages)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }

    /**
     * 显示info提示
     */
    protected void showNormalTip(View view, String messages) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(messages)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }

    private void dismissTip(QMUITipDialog tip) {
        // A null tip or a tip that is already closed is skipped, so a delayed call arriving after
        // a newer tip replaced this one does nothing.
        if (null != tip && tip.isShowing()) {
            tip.dismiss();
        }
    }
}
