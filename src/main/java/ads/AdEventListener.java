/*
 * Lifecycle callbacks of ad sources: errors and initialization report an int type, while load,
 * show, click and close events pass the ActivityHandler involved.
 */
package ads;

public interface AdEventListener {
    void onError(int type, String message);
    void onInitialized();
    void onAdShown(ActivityHandler handler) throws Exception;
    void onAdFailedToLoad(ActivityHandler handler) throws Exception;
    void onAdClicked(ActivityHandler handler) throws Exception;
    void onAdLoaded(ActivityHandler handler) throws Exception;
    void onAdClosed(ActivityHandler handler) throws Exception;
}
