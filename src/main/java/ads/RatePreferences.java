/*
 * Reads and sets a stored flag recording that the user rated the app; it reads false until set.
 */
package ads;

import android.content.Context;

/** Whether the user rated the app. */
public class RatePreferences {
    public static boolean hasRated(Context context) {
        return BaseCounter.getPreferences(context).getBoolean("rated", false);
    }

    public static void setRated(Context context) {
        BaseCounter.put(context, "rated", true);
    }
}
