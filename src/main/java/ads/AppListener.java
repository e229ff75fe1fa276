/*
 * Callback pair telling a caller whether an App was found or missing.
 */
package ads;

import com.android.crosspromote.model.App;

public interface AppListener {

	void onAppFound(App app);

	void onAppMissing(App app);
}
