// Stands in for the Appodeal SDK's native ad: a plain value a run constructs; its provider view is a blank View.
package com.appodeal.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Returns the constructor's values unchanged and only remembers the last view registered.
 */
public class NativeAd {
    private final String title, description, callToAction, ageRestrictions;
    private final float rating;
    private final Bitmap icon;
    private final boolean video;
    private View registered;

    public NativeAd(String title, String description, String callToAction, float rating,
                    String ageRestrictions, Bitmap icon, boolean containsVideo) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.rating = rating;
        this.ageRestrictions = ageRestrictions;
        this.icon = icon;
        this.video = containsVideo;
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getCallToAction() { return callToAction; }
    public float getRating() { return rating; }
    public String getAgeRestrictions() { return ageRestrictions; }
    public Bitmap getIcon() { return icon; }
    public boolean containsVideo() { return video; }
    public View getProviderView(Context context) { return new View(context); }
    /**
     * Empty body here, whereas the Appodeal SDK puts the ad's media into the given view.
     */
    public void setAppodealMediaView(AppodealMediaView view) {}
    public void registerViewForInteraction(View view) { registered = view; }
    public void unregisterViewForInteraction() { registered = null; }
    /** The view last registered, null when unregistered. */
    public View getRegisteredView() { return registered; }
}
