/*
 * Maps an ad type code to a builder; only type 7 is known, and any other code throws
 * IllegalArgumentException.
 */
package ads;

import android.app.Activity;

public class AdPlatformFactory {
    /** Type 7: a RewardedVideo.Builder. */
    public Object create(Activity activity, int type) {
        if (type == 7) return new RewardedVideo.Builder(activity);
        throw new IllegalArgumentException("Unknown ad type " + type);
    }
}
