/*
 * Process-wide mutable settings for the ad code: an on/off switch, the ad unit identifiers, a
 * vacation mode, and dialog and video counters. Every field is static, so all activities and
 * fragments read the same values, and a change made through a setter applies to every later
 * request. AdActivity and AdFragment read adDisable and vacation directly.
 */
package com.lu.lu.ping.ad;

public class AdConfig {
    /**
     * When true, ad requests in AdActivity and AdFragment return early, and video requests fire
     * the close callback at once.
     */
    public static boolean adDisable = false;
    public static final String AD_LOG_TAG = "广告TAG";
    private static String AD_APP_ID="YOUR_AD_APP_ID";
    public static String UmengId = "YOUR_UMENG_APP_KEY";
    private static String SplashCodeId="YOUR_SPLASH_CODE_ID";


    private static String DialogCodeId="YOUR_DIALOG_CODE_ID";//弹窗广告
    private static String BannerCodeId="YOUR_BANNER_CODE_ID";
    private static String VideoCodeId="YOUR_VIDEO_CODE_ID";
    /**
     * Starts as an empty string and holds an identifier only after setBannerCodeId_600x150 is
     * called.
     */
    private static String BannerCodeId_600x150="";

    public static boolean isShowAd=true;//显示开关
    public static final int VACATION_WORKING = 0;
    public static final int VACATION_OFF_WORK = 1;
    public static final int VACATION_HOLIDAY = 2;//假期
    /**
     * The ad pages only compare this against VACATION_WORKING, so OFF_WORK and HOLIDAY take the
     * same path there.
     */
    public static int vacation = VACATION_WORKING;

    public static int showDialogAdCount = 0;
    public static int dialogAdAmount = 6;
    public static int showVideoCount = 0;
    public static int rewardAmount = 8;

    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }

    public static void setAdAppId(String adAppId) {
        AD_APP_ID = adAppId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        SplashCodeId = splashCodeId;
    }

    public static void setVideoCodeId(String videoCodeId) {
        VideoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        DialogCodeId = dialogCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        BannerCodeId = bannerCodeId;
    }

    public static String getBannerCodeId_600x150() {
        return BannerCodeId_600x150;
    }

    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        BannerCodeId_600x150 = bannerCodeId_600x150;
    }
}
