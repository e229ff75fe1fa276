// Stands in for the Appodeal SDK's media view.
package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppodealMediaView extends FrameLayout {
    public AppodealMediaView(Context context, AttributeSet attrs) { super(context, attrs); }
}
