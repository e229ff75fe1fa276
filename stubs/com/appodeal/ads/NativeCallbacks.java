// Stands in for the Appodeal SDK's NativeCallbacks.
package com.appodeal.ads;

import java.util.List;

public interface NativeCallbacks {
    void onNativeLoaded(List<NativeAd> ads);
    void onNativeFailedToLoad();
    void onNativeShown(NativeAd ad);
    void onNativeClicked(NativeAd ad);
}
