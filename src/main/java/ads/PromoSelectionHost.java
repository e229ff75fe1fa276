/*
 * Fills a list host with promoted apps instead of network ads. loadAds reads every app from
 * AppProvider on a background thread and passes each through a CachingAppProcessor backed by a
 * database and a cache. It keeps the apps that come back online, up to count, then hands them to
 * setItems on the UI thread and reports the outcome through the callback. Each row shows the app's
 * title, short description, icon and rating, and a click is tracked before the callback hears the
 * position.
 */
package ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.crosspromote.model.App;

import java.util.ArrayList;
import java.util.List;

/** The list host over the promoted apps of the cross-promotion. */
public class PromoSelectionHost extends SelectionHost<App> {

    public PromoSelectionHost(RecyclerView.Adapter adapter, Activity activity) {
        super(adapter, activity);
    }

    /** Processes the promoted apps off the UI thread and keeps up to count online ones. */
    @Override
    public void loadAds(boolean blockVideo, final int count) {
        new Thread(new Runnable() {
            public void run() {
                CachingAppProcessor processor = new CachingAppProcessor(context,
                        new AppRepository(new AppDatabase(context), new AppCache(context)), new AdMapper());
                final List<App> apps = new ArrayList<App>();
                for (App app : new AppProvider(context).getAllApps()) {
                    // The check runs before processing, so no further app is processed once count
                    // online apps are gathered; with count 0 none is processed and onFailedToLoad
                    // follows.
                    if (apps.size() >= count) break;
                    app.setSelected(true);
                    // process may return a different App object, so the returned one is what gets
                    // tested and kept.
                    app = processor.process(app);
                    if (app.isOnline()) apps.add(app);
                }
                // setItems notifies the list adapter and the callback may touch views, so both run
                // back on the UI thread.
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        setItems(apps);
                        if (callback == null) return;
                        // An empty result is reported as a failure, never as onLoaded(0).
                        if (apps.isEmpty()) callback.onFailedToLoad();
                        else callback.onLoaded(apps.size());
                    }
                });
            }
        }).start();
    }

    @Override
    protected boolean isDifferentAd(App current, App next) {
        // Two apps count as the same ad when their package names match, so setItems keeps the held
        // instance at that position.
        return !current.getPackageName().equals(next.getPackageName());
    }

    /** No ad network key. */
    @Override
    public String getAppKey() {
        return null;
    }

    /** Nothing registered with a network. */
    @Override
    protected void unregisterAd(App current) {
    }

    @Override
    public SelectionListener createViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(inflate(R.layout.appodeal_native_layout, parent));
    }

    @Override
    public void bindViewHolder(SelectionListener holder, final App item, final int position) {
        ((AppHolder) holder).bind(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Analytics.trackClick(context, item.getPackageName());
                // position is the one captured when this row was bound.
                if (callback != null) callback.onClicked(position);
            }
        });
    }

    private static class AppHolder extends SelectionListener<App> {
        AppHolder(View itemView) {
            super(itemView);
            // The shared native-ad layout has an action view that this row hides.
            itemView.findViewById(R.id.tv_action).setVisibility(View.GONE);
        }

        @Override
        public void bind(App app) {
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(app.getTitle());
            ((TextView) itemView.findViewById(R.id.tv_description)).setText(app.getShortDescription());
            ((ImageView) itemView.findViewById(R.id.tv_icon)).setImageBitmap(app.getBitmap());
            ((RatingBar) itemView.findViewById(R.id.tv_rating)).setRating(app.getRating());
        }
    }
}
