/*
 * Connects the Appodeal native-ad SDK to a RecyclerView through SelectionHost. loadAds sets up and
 * initializes the SDK on its first call and only requests more cached ads after that. The SDK then
 * calls onNativeLoaded, which passes the ads to setItems and reports their count to callback.
 * createViewHolder inflates the native layout into a NativeAdHolder, and bindViewHolder fills that
 * holder from one NativeAd. isDifferentAd and unregisterAd let the host decide when to replace an
 * ad and how to release the old one.
 */
package ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealMediaView;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.utils.Log;

import java.util.List;

public class AppodealNativeAdapter extends SelectionHost<NativeAd> implements NativeCallbacks {

    /**
     * Set at the end of the first loadAds, so callbacks, ad type, consent, user settings, logging
     * and initialize run once per adapter. Later calls only request more cached ads.
     */
    private boolean initialized = false;

    public AppodealNativeAdapter(RecyclerView.Adapter adapter, Activity activity) {
        super(adapter, activity);
    }

    @Override
    public void loadAds(boolean blockVideo, int count) {
        if (!initialized) {
            Appodeal.setNativeCallbacks(this);
            Appodeal.setAutoCacheNativeIcons(true);
            // Caching is requested before initialize runs. count is the number of native ads
            // requested.
            Appodeal.cache(context, Appodeal.NATIVE, count);

            // With blockVideo true, only NoVideo native ads are requested. Otherwise Auto leaves
            // the choice to the SDK.
            Appodeal.setNativeAdType(blockVideo
                    ? Native.NativeAdType.NoVideo
                    : Native.NativeAdType.Auto);

            Appodeal.confirm(2);

            // Settings are applied after setNativeAdType and confirm but before initialize, so
            // they are in place when the SDK starts.
            UserSettingsHelper.apply(context, Appodeal.getUserSettings(context));

            Appodeal.setTesting(testMode);
            Appodeal.setLogLevel(testMode ? Log.LogLevel.verbose : Log.LogLevel.none);
            // Uses the key from getAppKey and the shared AdConfig.adTypes, so every ad type listed
            // there is initialized by this call as well.
            Appodeal.initialize(context, getAppKey(), AdConfig.adTypes);

            initialized = true;
        } else {
            Appodeal.cache(context, Appodeal.NATIVE, count);
        }
    }

    @Override
    protected boolean isDifferentAd(NativeAd currentAd, NativeAd newAd) {
        try {
            // An ad that contains video is never reported as different, so it is not replaced.
            // Other ads count as different when their titles differ. Any exception, such as from a
            // null currentAd or a null title, also gives true.
            return !currentAd.containsVideo() && !currentAd.getTitle().equals(newAd.getTitle());
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public String getAppKey() {
        return context.getString(R.string.appodeal);
    }

    @Override
    protected void unregisterAd(NativeAd currentAd) {
        // Removes the click registration made in NativeAdHolder.bind, so a replaced ad no longer
        // reacts to the holder's views.
        currentAd.unregisterViewForInteraction();
    }

    @Override
    public SelectionListener createViewHolder(ViewGroup parent, int viewType) {
        return new NativeAdHolder(inflate(R.layout.appodeal_native_layout, parent));
    }

    @Override
    public void bindViewHolder(SelectionListener holder, NativeAd item, int position) {
        // Holders of any other type are left unchanged.
        if (holder instanceof NativeAdHolder) {
            ((NativeAdHolder)holder).bind(item);
        }
    }

    @Override
    public void onNativeLoaded(List<NativeAd> ads) {
        // The host's items are replaced with the delivered list before the callback sees its size.
        // With no callback set, only the items change.
        setItems(ads);

        if (callback != null) {
            callback.onLoaded(ads.size());
        }
    }

    @Override
    public void onNativeFailedToLoad() {
        if (callback != null) {
            callback.onFailedToLoad();
        }
    }

    @Override
    public void onNativeShown(NativeAd nativeAd) {
        if (callback != null) {
            // Shown and clicked events always report position 0. The NativeAd argument is not
            // used.
            callback.onShown(0);
        }
    }

    @Override
    public void onNativeClicked(NativeAd nativeAd) {
        if (callback != null) {
            callback.onClicked(0);
        }
    }

    /**
     * Appodeal advertisement holder
     */
    private class NativeAdHolder extends SelectionListener<NativeAd> {
        private final TextView titleView;
        private final TextView descriptionView;
        private final ImageView iconView;
        private final Button actionButton;
        private final TextView ageRestrictionView;
        private final RatingBar ratingBar;
        private final ViewGroup providerContainer;
        private final AppodealMediaView mediaView;
        /**
         * Holds the ad from the latest bind.
         */
        private NativeAd nativeAd;

        NativeAdHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_description);
            iconView = (ImageView) itemView.findViewById(R.id.tv_icon);
            actionButton = (Button) itemView.findViewById(R.id.tv_action);
            ageRestrictionView = (TextView) itemView.findViewById(R.id.tv_age_restriction);
            ratingBar = (RatingBar) itemView.findViewById(R.id.tv_rating);
            providerContainer = (ViewGroup) itemView.findViewById(R.id.provider_view);
            mediaView = (AppodealMediaView) itemView.findViewById(R.id.appodeal_media_view_content);
        }

        @Override
        public void bind(@NonNull NativeAd item) {
            // Stores the ad before any view is filled.
            this.nativeAd = item;

            titleView.setText(item.getTitle());
            descriptionView.setText(item.getDescription());
            iconView.setImageBitmap(item.getIcon());
            actionButton.setText(item.getCallToAction());

            // A recycled holder drops the earlier ad's provider view.
            providerContainer.removeAllViews();
            // The SDK supplies the provider view on every bind. If that view still belongs to
            // another parent, it is detached first, because Android's addView throws
            // IllegalStateException for a view that already has a parent.
            View providerView = item.getProviderView(itemView.getContext());

            if (providerView != null && providerView.getParent() != null) {
                ((ViewGroup) providerView.getParent()).removeView(providerView);
            }

            if (providerView != null) {
                providerContainer.addView(providerView);
            }

            // The rating is set on every bind, so a recycled holder does not keep the previous
            // ad's stars.
            ratingBar.setRating(item.getRating());

            // The age label is shown only when the ad supplies one. Otherwise it is set to GONE,
            // which also frees its space in the layout.
            if (item.getAgeRestrictions() != null) {
                ageRestrictionView.setVisibility(View.VISIBLE);
                ageRestrictionView.setText(item.getAgeRestrictions());
            }
            else {
                ageRestrictionView.setVisibility(View.GONE);
            }

            // The media view is attached to every ad before the visibility check. It is then
            // hidden for ads without video and while the host is in testing mode.
            item.setAppodealMediaView(mediaView);

            // isTesting comes from the outer adapter's host. Video is shown only outside testing
            // mode.
            if (item.containsVideo() && !AppodealNativeAdapter.this.isTesting()) {
                mediaView.setVisibility(View.VISIBLE);
                item.setAppodealMediaView(mediaView);
            } else {
                mediaView.setVisibility(View.GONE);
            }

            // Both the call-to-action button and the whole item view are registered, so a tap on
            // either one reaches the SDK as an ad click.
            item.registerViewForInteraction(actionButton);
            item.registerViewForInteraction(itemView);
        }
    }
}
