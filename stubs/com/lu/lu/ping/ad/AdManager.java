// Stand-in for the app's ad network manager: the ad network is not rebuilt, so no ad is shown;
// video and dialog ads close at once through EventBus and banners stay empty.
package com.lu.lu.ping.ad;

import android.app.Activity;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** The page an ad would show over; with no ad shown it is not kept. */
    public AdManager setActivity(Activity activity) {
        return this;
    }

    public void showVideoAd() {
        EventBus.getDefault().post(new ADCloseEvent());
    }

    public void showVideoAd1() {
        showVideoAd();
    }

    public void loadDialogAdNew() {
        EventBus.getDefault().post(new ADDialogCloseEvent());
    }

    public void showBannerBottom(ViewGroup container) {
        container.removeAllViews();
    }

    public void showBannerMiddle(ViewGroup container) {
        container.removeAllViews();
    }
}
