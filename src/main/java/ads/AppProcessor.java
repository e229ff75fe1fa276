package ads;

import com.android.crosspromote.model.App;

/** One step that fills an App (store fetch, database, file cache). */
public interface AppProcessor {
    App process(App app) throws Exception;
}
