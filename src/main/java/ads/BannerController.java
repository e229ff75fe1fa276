package ads;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

/** The banner, shown through Appodeal in the container view given to attach. */
public class BannerController {
    private Activity activity;
    private boolean enabled;

    public BannerController(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A shared image changes nothing for the banner. */
    public void onSharedImage() {
    }

    public void attach(Activity activity, int containerId) {
        this.activity = activity;
        Appodeal.setBannerViewId(containerId);
    }

    public void load() {
        if (!enabled) return;
        Appodeal.initialize(activity, activity.getString(R.string.appodeal), Appodeal.BANNER_VIEW);
        Appodeal.show(activity, Appodeal.BANNER_VIEW);
    }
}
