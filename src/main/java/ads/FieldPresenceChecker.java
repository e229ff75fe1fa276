/*
 * Reads the app's manifest meta-data and reports whether it has a "package_toast" key; an app with
 * no meta-data at all fails.
 */
package ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Passes when the manifest meta-data holds the field "package_toast". */
public class FieldPresenceChecker {
    public boolean passesCheck(Context context) throws PackageManager.NameNotFoundException {
        Bundle data = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return data != null && data.containsKey("package_toast");
    }
}
