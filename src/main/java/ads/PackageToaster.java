/*
 * Shows a long toast with the last package-name segment, dot included, only if
 * FieldPresenceChecker passes.
 */
package ads;

import android.content.Context;
import android.widget.Toast;

public final class PackageToaster {

	public static void showPackageToast(Context context) throws Exception {
		String packageName = context.getPackageName();
		if (new FieldPresenceChecker().passesCheck(context)) {
			// "com.example.app" yields ".app"; a name without a dot makes substring(-1) throw.
			Toast.makeText(context, packageName.substring(packageName.lastIndexOf("."), packageName.length()),
					Toast.LENGTH_LONG).show();
		}
	}
}
