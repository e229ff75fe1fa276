/*
 * Base of interstitial ads that load, report readiness and show on an activity; a context that
 * implements BannerActionListener becomes the callback at construction.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public abstract class AdBase {
    public abstract static class Interstitial {
        protected final Context context;
        protected BannerActionListener callback;

        /** The context is the listener when it implements BannerActionListener. */
        public Interstitial(Context context) {
            this.context = context;
            // callback stays null when the context is not a listener, so subclasses have no
            // receiver to report to.
            if (context instanceof BannerActionListener) callback = (BannerActionListener) context;
        }

        public abstract boolean isReady();

        public abstract void load();

        public abstract void show(Activity activity);
    }
}
