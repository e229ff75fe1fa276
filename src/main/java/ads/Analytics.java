package ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Analytics {

    /** Opens this app's page in the store app. */
    public static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app: nothing to open.
        }
    }

    /** Counts a click on a promoted app. */
    public static void trackClick(Context context, String packageName) {
        BaseCounter.addOne(context, "click_" + packageName);
    }
}
