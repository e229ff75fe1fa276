// Stands in for the Appodeal SDK's Log.
package com.appodeal.ads.utils;

public class Log {
    public enum LogLevel { none, verbose }
}
