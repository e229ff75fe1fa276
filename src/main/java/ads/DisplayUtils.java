/*
 * Converts dp to pixels by the display density, e.g. 10 dp at density 2 gives 20 px.
 */
package ads;

import android.content.Context;

public final class DisplayUtils {
    public static float toPixels(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
