/*
 * Stores an app's icon and numbered screenshots as PNG files in a cache subfolder named after its
 * package, and reads them back. isStored and hasCache check for the files, save replaces the
 * stored set, and fetch decodes the files onto the App.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.crosspromote.model.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Icon and screenshots of each app as PNG files under cacheDir/<package>/. */
public class AppCache {
    private static final String ICON = "icon.png";
    private final Context context;

    public AppCache(Context context) {
        this.context = context;
    }

    private File dir(App app) {
        return new File(context.getCacheDir(), app.getPackageName());
    }

    private static File shot(File dir, int i) {
        return new File(dir, "screenshot" + i + ".png");
    }

    /** Puts the stored icon and screenshots on the app; throws when the icon is not stored. */
    public App fetch(App app) throws Exception {
        File dir = dir(app);
        app.setBitmap(decode(new File(dir, ICON)));
        List<Bitmap> shots = new ArrayList<Bitmap>();
        // Screenshots are read from index 0 upward until the first missing file, so a gap hides
        // every later one.
        for (int i = 0; shot(dir, i).isFile(); i++) shots.add(decode(shot(dir, i)));
        app.setScreenshots(shots);
        return app;
    }

    public boolean isStored(App app) {
        return new File(dir(app), ICON).isFile();
    }

    /**
     * Cached means the icon and at least screenshot0 both exist.
     */
    public boolean hasCache(App app) {
        return isStored(app) && shot(dir(app), 0).isFile();
    }

    public void save(App app) throws Exception {
        File dir = dir(app);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // Deletes screenshot0, screenshot1 and so on until a delete fails, clearing the old set
        // before writing the new one; otherwise a shorter new set would leave higher-numbered old
        // shots that fetch would still read.
        for (int i = 0; shot(dir, i).delete(); i++) ;
        if (app.getScreenshots() != null) {
            for (int i = 0; i < app.getScreenshots().size(); i++) write(app.getScreenshots().get(i), shot(dir, i));
        }
        // The icon is written last, and isStored checks only the icon, so a first save that fails
        // before this point leaves the app unstored.
        if (app.getBitmap() != null) write(app.getBitmap(), new File(dir, ICON));
    }

    private static Bitmap decode(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("not an image: " + file);
            return bitmap;
        } finally {
            in.close();
        }
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
