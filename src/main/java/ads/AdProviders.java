/*
 * Holds the contracts shared by ad networks. AdListener receives load, show, reward and close
 * events. AdAdapter keeps a context, a listener and a testing flag read from resources, and
 * AdapterFactory keeps the RecyclerView adapter set on it and builds hosts from it.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class AdProviders {
    public interface AdListener {
        void onLoaded(AdAdapter adapter) throws Exception;
        void onFailedToLoad(AdAdapter adapter) throws Exception;
        void onShown(AdAdapter adapter) throws Exception;
        void onRewarded(int amount, String name) throws Exception;
        void onClosed(AdAdapter adapter) throws Exception;
        void onNotRewarded() throws Exception;
    }

    /** One ad network's ad; extends AdProviders so subclasses see AdListener. */
    public abstract static class AdAdapter extends AdProviders {
        protected Context context;
        protected AdListener listener;
        protected boolean testing;

        public AdAdapter(Context context, AdListener listener) {
            this.context = context;
            this.listener = listener;
            // testing is read from the boolean resource once, at construction, so an existing
            // adapter doesn't see a later value.
            testing = context.getResources().getBoolean(R.bool.testing);
        }

        public abstract void initAds();
        public abstract void show(Activity activity);
        public abstract boolean isLoaded();

        public String getAppKey() {
            // The app key is the string resource R.string.appodeal, read again on each call.
            return context.getString(R.string.appodeal);
        }
    }

    /** Makes list hosts for the list whose adapter is given to setAdapter. */
    public abstract static class AdapterFactory {
        protected Context context;
        protected RecyclerView.Adapter adapter;

        public AdapterFactory(Context context) {
            this.context = context;
        }

        /**
         * Returns this so setAdapter can be chained before createView or getAdapter; until it is
         * called, adapter is null.
         */
        public AdapterFactory setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public abstract ActivityHandler getAdapter();
        public abstract SelectionHost createView();
        protected abstract String getSubtitle();
    }
}
