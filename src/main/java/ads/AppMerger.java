package ads;

import com.android.crosspromote.model.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppMerger {
    /** The apps whose package name is not among the excluded ones, in order. */
    public static List<App> merge(List<App> excluded, List<App> apps) {
        Set<String> names = new HashSet<String>();
        for (App app : excluded) names.add(app.getPackageName());
        List<App> result = new ArrayList<App>();
        for (App app : apps) {
            if (!names.contains(app.getPackageName())) result.add(app);
        }
        return result;
    }
}
