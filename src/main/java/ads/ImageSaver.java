/*
 * Saves a bitmap as a uniquely named PNG under the app's external pictures folder and returns its
 * absolute path, wrapping any IO failure in IllegalStateException.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /** Writes the bitmap as a new PNG in the app's pictures folder and returns its path. */
    public static String save(Bitmap bitmap, Context context) {
        try {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // createTempFile adds a generated part between "photo_" and ".png" and creates a new
            // file, so saves don't overwrite each other.
            File file = File.createTempFile("photo_", ".png", dir);
            // try-with-resources closes the stream even when encoding fails.
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG encoding failed");
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save photo", e);
        }
    }
}
