package ads;

/** Told when an interstitial has loaded or failed to, and when its screen has closed. */
public interface BannerActionListener {
    void onAdReady(AdBase.Interstitial ad) throws Exception;

    void onAdFailed(AdBase.Interstitial ad) throws Exception;

    void onAdClosed(AdBase.Interstitial ad) throws Exception;
}
