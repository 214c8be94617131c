/*
 * Base activity that sends ad requests to the AdManager singleton and turns EventBus close events
 * into per-page callbacks. Each request first checks AdConfig.adDisable; a disabled video request
 * calls adCloseCallBack at once, so subclasses go on as if the ad had closed. Video requests store
 * the requesting class name in the static curVideoClass, and adClose runs the callback only in the
 * page whose name matches. The page receives events only between onCreate and onDestroy.
 */
package com.lu.lu.ping.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.lu.lu.ping.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {
    protected boolean isShowDialog = false;
    /**
     * Static, so only the first loadDialogAd call in the whole process is skipped, not the first
     * call in each activity.
     */
    private static boolean isFirstDialog = true;
    public static String curVideoClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 视频广告
     */
    protected void showVideoAd(){
        showVideoAd1();
    }
    protected void showVideoAd1(){
        if(AdConfig.adDisable) {
            adCloseCallBack();
            return;
        }
        curVideoClass = this.getClass().getName();
        // Every vacation state other than VACATION_WORKING uses showVideoAd; only VACATION_WORKING
        // uses showVideoAd1.
        if(AdConfig.vacation != AdConfig.VACATION_WORKING){
            AdManager.getInstance().setActivity(this).showVideoAd();
        }else {
            AdManager.getInstance().setActivity(this).showVideoAd1();
        }
    }
    private void loadDialogAd(){
        if(AdConfig.adDisable || isFirstDialog) {
            isFirstDialog = false;
            return;
        }
        isShowDialog = true;
        AdManager.getInstance().setActivity(this).loadDialogAdNew();
    }
    protected void loadVacationDialog(){
        if(AdConfig.adDisable) return;
        if(AdConfig.vacation != AdConfig.VACATION_WORKING){
            isShowDialog = true;
            AdManager.getInstance().setActivity(this).loadDialogAdNew();
        }
    }
    private void showBannerAd(ViewGroup container){
        if(AdConfig.adDisable) return;
        AdManager.getInstance().setActivity(this).showBannerBottom(container);
    }
    private void showMidBannerAd(ViewGroup container){
        if(AdConfig.adDisable) return;
        AdManager.getInstance().setActivity(this).showBannerMiddle(container);
    }
    private void showSecondPageAd_BigBanner(ViewGroup container){
        loadVacationDialog();
        showMidBannerAd(container);
    }
    protected void showSecondPage_SmallBanner(ViewGroup container){
        loadVacationDialog();
        showBannerAd(container);
    }
    //只回调发起视频广告的页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event){
        // EventBus delivers on the main thread one subscriber at a time, so if two live pages
        // share this class name, the first to receive the event clears the slot and the second
        // does not match.
        if(this.getClass().getName().equals(curVideoClass)){
            curVideoClass = null;
            adCloseCallBack();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event){
        if(isShowDialog){
            isShowDialog = false;
        }
    }
    /**
     * Empty hook; subclasses override it to resume after a video ad closes or is skipped.
     */
    protected void adCloseCallBack(){
    }
}
