package ads;

import android.content.Context;

import com.appodeal.ads.UserSettings;

public class UserSettingsHelper {
    /** The app collects no user data, so no setting is given to the network. */
    public static void apply(Context context, UserSettings settings) {
    }
}
