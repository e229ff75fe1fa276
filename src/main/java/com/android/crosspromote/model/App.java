/*
 * Holds a promoted app's data: the package name as its fixed identity, texts, ratings and status
 * flags, plus an icon and screenshots. It is Parcelable and writes the scalar fields in a fixed
 * order. The private Parcel constructor reads them back in that same order, with the three flags
 * carried as one boolean array. Bitmaps are not written, so an App rebuilt from a parcel has a
 * null icon and null screenshots.
 */
package com.android.crosspromote.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A promoted app. Only the scalar fields are parcelled; the bitmaps are re-read from the cache. */
public class App implements Parcelable {
    /**
     * Final and the only constructor argument; PromoSelectionHost compares it to decide whether
     * two apps are the same ad.
     */
    private final String packageName;
    private String title, description, shortDescription;
    private int ageRestriction, quality, priority;
    private float rating;
    private boolean cached, selected, online;
    private Bitmap bitmap;
    private List<Bitmap> screenshots;

    public App(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads must mirror writeToParcel exactly in order and type; a new field has to be added to
     * both at the same position.
     */
    private App(Parcel in) {
        packageName = in.readString();
        title = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        ageRestriction = in.readInt();
        quality = in.readInt();
        priority = in.readInt();
        rating = in.readFloat();
        // The array length must match the three flags written, in the order cached, selected,
        // online.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        cached = flags[0];
        selected = flags[1];
        online = flags[2];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(title);
        out.writeString(description);
        out.writeString(shortDescription);
        out.writeInt(ageRestriction);
        out.writeInt(quality);
        out.writeInt(priority);
        out.writeFloat(rating);
        out.writeBooleanArray(new boolean[]{cached, selected, online});
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild Apps from a parcel, including arrays of them.
     */
    public static final Creator<App> CREATOR = new Creator<App>() {
        public App createFromParcel(Parcel in) { return new App(in); }
        public App[] newArray(int size) { return new App[size]; }
    };

    public String getPackageName() { return packageName; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getShortDescription() { return shortDescription; }
    public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
    public int getAgeRestriction() { return ageRestriction; }
    public void setAgeRestriction(int ageRestriction) { this.ageRestriction = ageRestriction; }
    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public float getRating() { return rating; }
    public void setRating(float rating) { this.rating = rating; }
    public boolean isCached() { return cached; }
    public void setCached(boolean cached) { this.cached = cached; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    /**
     * PromoSelectionHost keeps only apps whose online flag is set after processing.
     */
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    /**
     * May be null; ScreenshotAdapter treats a null list as empty.
     */
    public List<Bitmap> getScreenshots() { return screenshots; }
    public void setScreenshots(List<Bitmap> screenshots) { this.screenshots = screenshots; }
}
