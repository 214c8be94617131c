/*
 * Fragment counterpart of AdActivity, with the same ad requests and EventBus close handling. Ads
 * are shown on the host activity returned by getActivity(), so requests need the fragment to be
 * attached. Video requests write AdActivity.curVideoClass, the one slot shared with activities, so
 * a fragment's pending video replaces an activity's and the reverse. The close hook here is
 * fragmentAdClose, and loadDialogAd has no first-call skip.
 */
package com.lu.lu.ping.ad;

import android.os.Bundle;

import com.lu.lu.ping.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {
    private boolean isShowDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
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
            fragmentAdClose();
            return;
        }
        // Because this writes the activity's static slot, the later ADCloseEvent is matched
        // against this fragment's class name and not the host activity's.
        AdActivity.curVideoClass = this.getClass().getName();
        if(AdConfig.vacation != AdConfig.VACATION_WORKING){
            AdManager.getInstance().setActivity(getActivity()).showVideoAd();
        }else {
            AdManager.getInstance().setActivity(getActivity()).showVideoAd1();
        }
    }
    private void loadDialogAd(){
        if(AdConfig.adDisable) {
            return;
        }
        isShowDialog = true;
        AdManager.getInstance().setActivity(getActivity()).loadDialogAdNew();
    }
    protected void loadVacationDialog(){
        if(AdConfig.adDisable) return;
        if(AdConfig.vacation != AdConfig.VACATION_WORKING){
            isShowDialog = true;
            AdManager.getInstance().setActivity(getActivity()).loadDialogAdNew();
        }
    }
    //只回调发起视频广告的页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event){
        if(this.getClass().getName().equals(AdActivity.curVideoClass)){
            AdActivity.curVideoClass = null;
            fragmentAdClose();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event){
        if(isShowDialog){
            isShowDialog = false;
        }
    }
    /**
     * Empty hook; fragments override it to resume after a video ad closes or when ads are
     * disabled.
     */
    protected void fragmentAdClose(){
    }
}
