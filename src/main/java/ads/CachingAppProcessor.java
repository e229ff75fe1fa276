/*
 * Resolves an App from one of two sources, the local repository or the app-store processor. Apps
 * that are not stored, and selected apps that have no cache, go to the store. Their result is
 * saved only when it is online, and it is marked not cached. Stored apps are loaded from the
 * repository, marked cached, and marked online only if they pass the configured age limit.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.android.crosspromote.model.App;

public class CachingAppProcessor {
    private Context context;
    private AppRepository repository;
    private AppProcessor appStore;

    public CachingAppProcessor(Context context, AppRepository repository, AppProcessor appStore) {
        this.context = context;
        this.repository = repository;
        this.appStore = appStore;
    }

    public App process(App model) {
        try {
            boolean isStored = repository.isStored(model);

            // Logging happens only when the testing resource flag is set.
            if (context.getResources().getBoolean(R.bool.testing)) {
                Log.d(getClass().getCanonicalName(), model.getPackageName() + " c: " + isStored);
            }

            // A selected model with no cache is sent to the store even if it is already stored.
            boolean shouldRefresh = model.isSelected() && !repository.hasCache(model);

            // Models that are not stored, and selected models without a cache, are fetched from
            // the app store; only online results are saved.
            if (!isStored || shouldRefresh) {
                try {
                    model = appStore.process(model);

                    if (model.isOnline()) {
                        repository.saveAll(model);
                    }

                    // Store results are always marked not cached, whether or not they were saved.
                    model.setCached(false);

                    return model;
                } catch (Exception e) {
                    // If the store lookup fails, the input model is returned marked offline and
                    // nothing is saved.
                    model.setOnline(false);
                }

                return model;
            }

            try {
                model = repository.process(model);

                int restrictionAge = context.getResources().getInteger(R.integer.age_restrictions);

                // An age_restrictions value of 0 turns the check off. With a limit of 12, an app
                // rated 12 passes and an app rated 16 is marked offline.
                model.setOnline(restrictionAge == 0 || restrictionAge >= model.getAgeRestriction());
                model.setCached(true);
            } catch (Exception e) {
                model.setOnline(false);
            }


        } catch (Exception e) {

        }

        // If an exception escapes before a branch returns, the model is returned in whatever state
        // it had reached.
        return model;
    }
}
