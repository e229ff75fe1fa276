package com.fensavia.nailsonhands;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.fensavia.nailsonhands.editing.PhotoEditorActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import store.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: opens PhotoEditorActivity on the photo file given as -Dphoto, with the
 * store stand-in serving, and writes a PNG of the screen to -Dscreen (default target/screen.png).
 * Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartEditor {

    @Test
    public void start() throws Exception {
        HttpServer store = StoreServer.start(0, new File("stubs/store/data"));
        System.setProperty("store.url", "http://127.0.0.1:" + store.getAddress().getPort() + "/");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("photo"))));
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        store.stop(0);
        System.out.println("Screen written to " + out);
    }
}
