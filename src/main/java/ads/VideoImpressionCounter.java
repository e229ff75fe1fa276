package ads;

import android.content.Context;
import android.content.SharedPreferences;

/** Shown rewarded videos, kept in shared preferences. */
public class VideoImpressionCounter {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_impressions", Context.MODE_PRIVATE);
    }

    public static int getCount(Context context) {
        return prefs(context).getInt("count", 0);
    }

    public static void increment(Context context) {
        prefs(context).edit().putInt("count", getCount(context) + 1).apply();
    }
}
