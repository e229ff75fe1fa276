/*
 * Counters and flags live in a private shared-preferences file named "counters", and each write is
 * committed with apply.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

/** Shared-preferences store of the counters. */
public class BaseCounter {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("counters", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** Adds one to the int at key. */
    public static void addOne(Context context, String key) {
        // A missing key reads as 0, so the first call stores 1. apply updates the in-memory
        // preferences at once and writes the file later.
        put(context, key, getPreferences(context).getInt(key, 0) + 1);
    }
}
