/*
 * Builds the list of apps to promote from the promote string-array resource, one App per package
 * id, and merges it through AppMerger with the excluded list, which getExcludedApps returns empty.
 */
package ads;

import android.content.Context;

import com.android.crosspromote.model.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppProvider {

	private Context context;

	public AppProvider(Context context) {
		this.context = context;
	}

	/**
	 * Shuffles the merged list and returns its first entry; an empty list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public App pickRandom() {
		List<App> list = getAllApps();
		Collections.shuffle(list);
		return list.get(0);
	}

	public List<App> getConfiguredApps() {
		return loadAppList(context);
	}

	public List<App> getExcludedApps() {
		return Collections.emptyList();
	}

	public List<App> getAllApps() {
		return AppMerger.merge(getExcludedApps(), getConfiguredApps());
	}

	private static String[] getPromoPackages(Context context) {
		return context.getResources().getStringArray(R.array.promote);
	}

	private static List<App> loadAppList(Context context) {
		return toAppList(getPromoPackages(context));
	}

	/**
	 * Keeps the resource order and any duplicate ids; each id becomes a new App holding only its
	 * package name.
	 */
	private static List<App> toAppList(String[] ids) {
		List<App> apps = new ArrayList<App>(ids.length);
		for (String id : ids) {
			apps.add(new App(id));
		}
		return apps;
	}
}
