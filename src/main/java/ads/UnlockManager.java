package ads;

import android.content.Context;

/** The unlock flag that CappedCounter raises while items are unlocked beyond the kept ones. */
public class UnlockManager {
    private static final String KEY = "unlock_flag";

    public static void reset(Context context) {
        BaseCounter.put(context, KEY, false);
    }

    public static void unlock(Context context) {
        BaseCounter.put(context, KEY, true);
    }
}
