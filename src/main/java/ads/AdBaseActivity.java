package ads;

import android.app.Activity;
import android.os.Bundle;

/** Activity with an AdManager; the cross-promotion interstitial reports here (any thread). */
public abstract class AdBaseActivity extends Activity implements BannerActionListener {
    protected AdManager adManager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        adManager = new AdManager(this);
        onCreateActivity(bundle, new BannerController(this));
    }

    public abstract void onCreateActivity(Bundle bundle, BannerController banner);

    @Override
    public void onAdReady(AdBase.Interstitial ad) throws Exception {
        runOnUiThread(new Runnable() {
            public void run() { adManager.onReady(); }
        });
    }

    @Override
    public void onAdFailed(AdBase.Interstitial ad) throws Exception {
        runOnUiThread(new Runnable() {
            public void run() { adManager.onFailed(); }
        });
    }

    /** Nothing to do: each show already loads the next interstitial. */
    @Override
    public void onAdClosed(AdBase.Interstitial ad) throws Exception {
    }
}
