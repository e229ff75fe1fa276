package ads;

import android.app.Activity;

/** Holds the cross-promotion interstitial and the ad factory of one activity. */
public class AdManager {
    private final Activity activity;
    private final InterstitialAd interstitial;
    private final AdPlatformFactory factory = new AdPlatformFactory();
    private boolean pending, failed;

    public AdManager(Activity activity) {
        this.activity = activity;
        interstitial = new InterstitialAd(activity);
        interstitial.load();
    }

    public AdPlatformFactory getPlatformFactory() {
        return factory;
    }

    /** Shows the interstitial now when ready (then loads the next), else once it reports ready. */
    public void showInterstitial() {
        pending = !interstitial.isReady();
        if (!pending) {
            interstitial.show(activity);
            interstitial.load();
        } else if (failed) {
            failed = false;
            interstitial.load();
        }
    }

    /** UI thread. */
    void onReady() {
        if (pending) showInterstitial();
    }

    /** UI thread: the next show asks for another load. */
    void onFailed() {
        failed = true;
    }
}
