package ads;

import com.android.crosspromote.model.App;

public class AppRepository implements AppProcessor {

	private AppDatabase database;
	private AppCache remote;

	public AppRepository(AppDatabase database, AppCache remote) {
		this.database = database;
		this.remote = remote;
	}

	@Override
	public App process(App app) throws Exception {
		App remote = this.remote.fetch(app);
		return database.process(remote);
	}

	public boolean isStored(App app) {
		// True only when both the database and the remote side hold the app.
		return database.exists(app) && remote.isStored(app);
	}

	public boolean hasCache(App app) {
		return remote.hasCache(app);
	}

	/**
	 * Saves to the database first; if that save throws, the remote save never runs.
	 */
	public void saveAll(App app) throws Exception {
		database.save(app);
		remote.save(app);
	}
}
