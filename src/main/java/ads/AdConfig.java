package ads;

import com.appodeal.ads.Appodeal;

public class AdConfig {
    /** Ad types the Appodeal SDK is initialized with. */
    public static int adTypes = Appodeal.BANNER_VIEW | Appodeal.REWARDED_VIDEO | Appodeal.NATIVE;
}
