/*
 * Supplies an AdProviders adapter factory for the promotion screen, with no subtitle.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class PromoAdapters extends AdProviders {
    public static class ActivityAdapter extends AdProviders.AdapterFactory {
        @Override
        public ActivityHandler getAdapter() {
            // Returns the same new PromoSelectionHost that createView builds, over the inherited
            // adapter and context.
            return createView();
        }

        @Override
        public SelectionHost createView() {
            // The inherited context must be an Activity, or this cast throws ClassCastException.
            return new PromoSelectionHost(adapter, (Activity) context);
        }

        public ActivityAdapter(Context context) {
            super(context);
        }

        @Override
        protected String getSubtitle() {
            return null;
        }
    }
}
