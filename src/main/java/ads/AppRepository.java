package ads;

import com.android.crosspromote.model.App;

public class AppRepository implements AppProcessor {

	private AppDatabase database;
	private AppCache cache;

	public AppRepository(AppDatabase database, AppCache cache) {
		this.database = database;
		this.cache = cache;
	}

	@Override
	public App process(App app) throws Exception {
		return database.process(cache.fetch(app));
	}

	public boolean isStored(App app) {
		// True only when both the database and the file cache hold the app.
		return database.exists(app) && cache.isStored(app);
	}

	public boolean hasCache(App app) {
		return cache.hasCache(app);
	}

	/**
	 * Saves to the database first; if that save throws, the file cache save never runs.
	 */
	public void saveAll(App app) throws Exception {
		database.save(app);
		cache.save(app);
	}
}
