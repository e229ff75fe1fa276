/*
 * Base for list hosts that load ads or app entries and serve them to a RecyclerView adapter, which
 * calls createViewHolder, bindViewHolder and getItems. Subclasses load their items and pass them
 * to setItems. setItems reconciles them with the held list, unregisters the ones dropped and
 * notifies the adapter. The Callback reports load results, shows and clicks, and testMode comes
 * from a resource flag read once in the constructor.
 */
package ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Holds the ads of a list whose RecyclerView.Adapter asks it for holders and items. */
public abstract class SelectionHost<T> implements ActivityHandler {
    public interface Callback {
        void onLoaded(int count);
        void onFailedToLoad();
        void onShown(int position);
        void onClicked(int position);
    }

    protected final Activity context;
    protected final boolean testMode;
    protected Callback callback;
    private final RecyclerView.Adapter adapter;
    /**
     * Starts empty, so the adapter sees zero rows before the first setItems.
     */
    private List<T> items = new ArrayList<T>();

    public SelectionHost(RecyclerView.Adapter adapter, Activity activity) {
        this.adapter = adapter;
        context = activity;
        testMode = activity.getResources().getBoolean(R.bool.testing);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Pairs by position: a held ad stays where the new one is the same ad, else it is unregistered. */
    public void setItems(List<T> newItems) {
        // A copy, so swapping held items in does not modify the caller's list.
        List<T> next = new ArrayList<T>(newItems);
        for (int i = 0; i < items.size(); i++) {
            T held = items.get(i);
            // Example: held [A, B] and new [A', C]. A' matches A, so A stays at 0; C differs from
            // B, so B is unregistered. A held item past the new list's end is always unregistered.
            if (i < next.size() && !isDifferentAd(held, next.get(i))) next.set(i, held);
            else unregisterAd(held);
        }
        items = next;
        // A full refresh: every visible row is rebound from the new list.
        adapter.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    protected View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public boolean isTesting() {
        return testMode;
    }

    /** List ads (7 is the rewarded video). */
    @Override
    public int getType() {
        return 8;
    }

    public abstract void loadAds(boolean blockVideo, int count);
    protected abstract boolean isDifferentAd(T current, T next);
    public abstract String getAppKey();
    protected abstract void unregisterAd(T current);
    public abstract SelectionListener createViewHolder(ViewGroup parent, int viewType);
    public abstract void bindViewHolder(SelectionListener holder, T item, int position);
}
