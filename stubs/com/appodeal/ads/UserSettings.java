// Stands in for the Appodeal SDK's UserSettings.
package com.appodeal.ads;

public class UserSettings {
}
