/*
 * Wraps a rewarded video behind a builder: build creates an Ad whose RewardedVideoAdapter reports
 * load, show, reward and close events back to it. The Ad forwards loaded, failed, shown and closed
 * events to the AdEventListener given to the builder. It also counts each shown video in
 * VideoImpressionCounter and adds one to CappedCounter on each reward. load initialises the
 * adapter on its first call and on later calls only asks Appodeal to cache another rewarded video.
 */
package ads;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

public class RewardedVideo {
    public static class Builder {
        private final Activity activity;
        /**
         * Set through setListener before build; the Ad forwards its loaded, failed, shown and
         * closed events to it.
         */
        private AdEventListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setListener(AdEventListener listener) {
            this.listener = listener;
            return this;
        }

        public Ad build() {
            return new Ad(activity, listener);
        }
    }

    /** A rewarded video through RewardedVideoAdapter; a reward unlocks the next sticker. */
    public static class Ad implements ActivityHandler, AdProviders.AdListener {
        private final Activity activity;
        private final AdEventListener listener;
        private final RewardedVideoAdapter adapter;
        private boolean initialized;

        Ad(Activity activity, AdEventListener listener) {
            this.activity = activity;
            this.listener = listener;
            adapter = new RewardedVideoAdapter(activity, this);
        }

        public void load() {
            // After the first call the adapter is already initialised, so only a new cache request
            // is made.
            if (initialized) {
                Appodeal.cache(activity, Appodeal.REWARDED_VIDEO);
                return;
            }
            initialized = true;
            adapter.initAds();
        }

        public boolean isLoaded() {
            return adapter.isLoaded();
        }

        @Override
        public int getType() {
            return 7;
        }

        @Override
        public void onLoaded(AdProviders.AdAdapter a) throws Exception {
            listener.onAdLoaded(this);
        }

        @Override
        public void onFailedToLoad(AdProviders.AdAdapter a) throws Exception {
            listener.onAdFailedToLoad(this);
        }

        @Override
        public void onShown(AdProviders.AdAdapter a) throws Exception {
            // The impression is counted before the listener hears of the show.
            VideoImpressionCounter.increment(activity);
            listener.onAdShown(this);
        }

        @Override
        public void onRewarded(int amount, String name) {
            // The amount and name are ignored; each reward adds exactly one, which shows up as
            // CappedCounter.getRemaining rising by one.
            CappedCounter.increment(activity, 1);
        }

        @Override
        public void onClosed(AdProviders.AdAdapter a) throws Exception {
            listener.onAdClosed(this);
        }

        @Override
        public void onNotRewarded() {
        }
    }
}
