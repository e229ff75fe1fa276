// Stands in for the myTarget SDK class com.my.target.Tracer (called members only).
package com.my.target;

import android.util.Log;

public final class Tracer {
    public static void d(String message) {
        Log.d("Tracer", message);
    }
}
