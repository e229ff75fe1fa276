/*
 * Checks several app parts under Robolectric: ImageLoader's EXIF-aware, screen-sized decoding and
 * its stream handling, SquareView's square measurement, PackageToaster's manifest meta-data
 * switch, the sticker resource list, and a pick from a list of VideoData.
 */
package ads;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.*;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.*;
import android.view.*;
import com.my.target.core.utils.n;
import com.my.target.nativeads.models.VideoData;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LoaderAndPartsTest {
    /**
     * The application context, shared by every test in the class.
     */
    Context c = RuntimeEnvironment.getApplication();

    @Test
    public void loadFileUprightScreenSized() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        // Sets reqGlEsVersion in the configuration the shadow ActivityManager returns, before
        // ImageLoader is created.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Left half red; turned 90 degrees it is the top.
        Bitmap src = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888);
        // A blue background; the rectangle below paints x 0 to 2000, the full height, red.
        src.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(src).drawRect(0, 0, 2000, 3000, red);
        File f = new File(c.getCacheDir(), "p.jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            src.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(f.getPath());
        // Marks the JPEG for a 90 degree turn through EXIF only; the pixels stay unrotated.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();

        // Runs AsyncTask work inline, so the looper idle after each load delivers its result
        // deterministically.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageLoader loader = new ImageLoader(c);
        loader.loadFile(f);
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the private field bitmap by reflection; renaming that field breaks this test.
        Field bf = ImageLoader.class.getDeclaredField("bitmap");
        bf.setAccessible(true);
        Bitmap b = (Bitmap) bf.get(loader);
        Display d = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The loaded bitmap must match the default display's width and height exactly.
        assertEquals(d.getWidth(), b.getWidth());
        assertEquals(d.getHeight(), b.getHeight());
        // Samples the centre column 5 px from the top and from the bottom: red on top and blue
        // below proves the rotation was applied.
        assertTrue(Color.red(b.getPixel(b.getWidth() / 2, 5)) > 200);
        assertTrue(Color.blue(b.getPixel(b.getWidth() / 2, b.getHeight() - 5)) > 200);

        // Every stream that a Uri load opens is closed.
        byte[] jpg = Files.readAllBytes(f.toPath());
        // Index 0 counts opened streams and index 1 counts closed ones; an array lets the lambda
        // change them.
        int[] streams = {0, 0};
        Uri uri = Uri.parse("content://photos/p.jpg");
        shadowOf(c.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            streams[0]++;
            // Overrides close so each close is counted.
            return new ByteArrayInputStream(jpg) { public void close() { streams[1]++; } };
        });
        loader.loadUri(uri);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(streams[0] > 0);
        // Equal counts hold however many times the loader opens the Uri.
        assertEquals(streams[0], streams[1]);
    }

    /**
     * Measures a new SquareView with the given specs, asserts the result is square and returns its
     * side.
     */
    int side(int w, int h) {
        SquareView v = new SquareView(c, null);
        v.measure(w, h);
        assertEquals(v.getMeasuredWidth(), v.getMeasuredHeight());
        return v.getMeasuredWidth();
    }

    @Test
    @Config(qualifiers = "xhdpi") // 200dp=400px
    public void squareSmallerSideMin200dp() {
        // A width of 1000 at most and a height of exactly 800 give 800.
        assertEquals(800, side(makeMeasureSpec(1000, AT_MOST), makeMeasureSpec(800, EXACTLY)));
        // An exact width of 300 still gives 400, the 200 dp minimum at xhdpi.
        assertEquals(400, side(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(900, AT_MOST)));
        // An unspecified width and a height of 900 at most give 900.
        assertEquals(900, side(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(900, AT_MOST)));
    }

    @Test
    public void toastOnlyWithField() throws Exception {
        // Without the package_toast meta-data, no toast is shown.
        PackageToaster.showPackageToast(c);
        assertEquals(0, ShadowToast.shownToastCount());
        Bundle meta = new Bundle();
        meta.putBoolean("package_toast", true);
        // Sets package_toast to true in this app's own package info, after which the toast
        // appears.
        shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).applicationInfo.metaData = meta;
        PackageToaster.showPackageToast(c);
        assertEquals(".nailsonhands", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stickerIdsAndVideoQuality() {
        // The list must be non-empty, and every id in it must name a resource entry that starts
        // with "image".
        assertFalse(ImageResources.getImageResourceIds(c).isEmpty());
        for (int id : ImageResources.getImageResourceIds(c))
            assertTrue(c.getResources().getResourceEntryName(id).startsWith("image"));
        VideoData hd = new VideoData(720);
        assertSame(hd, n.a(Arrays.asList(new VideoData(1080), new VideoData(480), hd), 720));
    }
}
