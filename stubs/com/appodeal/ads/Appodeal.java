// Stands in for the Appodeal SDK (called members only): an ad network with no fill. cache() reports
// failed-to-load; the callbacks it is given are kept so a run can fire them as the SDK would.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.utils.Log;

public class Appodeal {
    public static final int BANNER_VIEW = 64, REWARDED_VIDEO = 128, NATIVE = 512;
    public static RewardedVideoCallbacks rewardedCallbacks;
    public static SkippableVideoCallbacks skippableCallbacks;
    public static NativeCallbacks nativeCallbacks;
    public static int bannerViewId;
    private static boolean rewardedLoaded;

    public static void initialize(Activity activity, String appKey, int adTypes) {}
    public static void confirm(int adTypes) {}
    public static void setTesting(boolean testing) {}
    public static void setLogLevel(Log.LogLevel level) {}
    public static void setAutoCache(int adTypes, boolean autoCache) {}
    public static void setAutoCacheNativeIcons(boolean autoCache) {}
    public static void setNativeAdType(Native.NativeAdType type) {}
    public static UserSettings getUserSettings(Context context) { return new UserSettings(); }
    /** New callbacks start with no video loaded. */
    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks c) {
        rewardedCallbacks = c;
        rewardedLoaded = false;
    }
    public static void setSkippableVideoCallbacks(SkippableVideoCallbacks c) { skippableCallbacks = c; }
    public static void setNativeCallbacks(NativeCallbacks c) { nativeCallbacks = c; }
    public static void setBannerViewId(int id) { bannerViewId = id; }

    public static void cache(Activity activity, int adTypes) { cache(activity, adTypes, 1); }

    /** No fill: reports failed-to-load. */
    public static void cache(Activity activity, int adTypes, int count) {
        if ((adTypes & REWARDED_VIDEO) != 0 && rewardedCallbacks != null) rewardedCallbacks.onRewardedVideoFailedToLoad();
        if ((adTypes & NATIVE) != 0 && nativeCallbacks != null) nativeCallbacks.onNativeFailedToLoad();
    }

    public static boolean isLoaded(int adTypes) {
        return adTypes == REWARDED_VIDEO && rewardedLoaded;
    }

    /** A loaded rewarded video is shown (fires shown); a banner never fills. */
    public static boolean show(Activity activity, int adTypes) {
        if (adTypes != REWARDED_VIDEO || !rewardedLoaded) return false;
        rewardedLoaded = false;
        rewardedCallbacks.onRewardedVideoShown();
        return true;
    }

    /** For runs: the network delivers a rewarded video. */
    public static void fireRewardedVideoLoaded() {
        rewardedLoaded = true;
        rewardedCallbacks.onRewardedVideoLoaded();
    }
}
