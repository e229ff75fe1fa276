package ads;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public static boolean hasRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context) {
        prefs(context).edit().putBoolean("rated", true).apply();
    }
}
