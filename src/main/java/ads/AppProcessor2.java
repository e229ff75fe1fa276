package ads;

import android.content.Context;
import android.util.Log;

import com.android.crosspromote.model.App;

public class AppProcessor2 {
    private Context context;
    private AppRepository store;
    private AppProcessor cache;

    public AppProcessor2(Context context, AppRepository store, AppProcessor cache) {
        this.context = context;
        this.store = store;
        this.cache = cache;
    }

    /**
     * Never throws: any failure leaves online false, or leaves the model as it was.
     */
    public App process(App model) {
        try {
            boolean isStored = store.isStored(model);

            if (context.getResources().getBoolean(R.bool.testing)) {
                Log.d(getClass().getCanonicalName(), model.getPackageName() + " c: " + isStored);
            }

            boolean shouldRefresh = model.isSelected() && !store.hasCache(model);

            // Models that are not stored, and selected models without a cache, go through the
            // cache processor; only online results are saved.
            if (!isStored || shouldRefresh) {
                try {
                    model = cache.process(model);

                    if (model.isOnline()) {
                        store.saveAll(model);
                    }

                    model.setCached(false);

                    return model;
                } catch (Exception e) {
                    model.setOnline(false);
                }

                return model;
            }

            try {
                model = store.process(model);

                int restrictionAge = context.getResources().getInteger(R.integer.age_restrictions);

                // An age_restrictions value of 0 disables the check; otherwise, e.g. 12 allows an
                // app rated 12 but not 16.
                model.setOnline(restrictionAge == 0 || restrictionAge >= model.getAgeRestriction());
                model.setCached(true);
            } catch (Exception e) {
                model.setOnline(false);
            }


        } catch (Exception e) {

        }

        return model;
    }
}
