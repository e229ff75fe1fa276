/*
 * Reads and increments the "launches" counter in BaseCounter's preferences; it reads 0 before any
 * increment.
 */
package ads;

import android.content.Context;

/** Counted launches of the editor. */
public class LaunchCounter {
    public static int getCount(Context context) {
        return BaseCounter.getPreferences(context).getInt("launches", 0);
    }

    public static void increment(Context context) {
        BaseCounter.addOne(context, "launches");
    }
}
