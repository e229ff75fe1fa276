package ads;

/** Told when an interstitial has loaded or failed to. */
public interface BannerActionListener {
    void onAdReady(AdBase.Interstitial ad) throws Exception;

    void onAdFailed(AdBase.Interstitial ad) throws Exception;
}
