// Stands in for the Appodeal SDK's Native.
package com.appodeal.ads;

public class Native {
    public enum NativeAdType { Auto, NoVideo }
}
