/*
 * Counts shown rewarded videos under one key through BaseCounter, reading 0 before the first
 * increment.
 */
package ads;

import android.content.Context;

/** Shown rewarded videos. */
public class VideoImpressionCounter {
    public static int getCount(Context context) {
        return BaseCounter.getPreferences(context).getInt("video_impressions", 0);
    }

    public static void increment(Context context) {
        BaseCounter.addOne(context, "video_impressions");
    }
}
