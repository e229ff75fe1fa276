/*
 * Covers the editor's output paths: applying and undoing filters from FilterCatalog, saving with
 * media scanning and the rating prompt, sharing through a content Uri, the prompt on leaving
 * unsaved edits, and the store button. setUp writes a one-colour 320x240 PNG; center samples the
 * middle of the result bitmap, so any filter shows up as a colour other than COLOR. Saved files
 * are seen through the paths passed to the media scanner shadow, and dialogs through the latest
 * AlertDialog.
 */
package com.fensavia.nailsonhands.editing;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.ImageView;

import com.fensavia.nailsonhands.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import ads.*;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareTest {
    /**
     * An opaque fill colour used to detect whether a filter changed the photo.
     */
    static final int COLOR = 0xFFC87828;
    /**
     * The store listing that both the rating dialog and the store button must open.
     */
    static final String MARKET = "market://details?id=com.fensavia.nailsonhands";
    /**
     * Kept in memory so the saved file can be compared with it.
     */
    Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
    Uri uri;

    @Before
    public void setUp() throws Exception {
        photo.eraseColor(COLOR);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(f)) { photo.compress(Bitmap.CompressFormat.PNG, 100, o); }
        uri = Uri.fromFile(f);
    }

    /**
     * data may be null for the no-photo case; the controller is returned so a test can drive the
     * lifecycle.
     */
    ActivityController<PhotoEditorActivity> start(Uri data) {
        ActivityController<PhotoEditorActivity> c = Robolectric.buildActivity(PhotoEditorActivity.class, new Intent().setData(data)).setup();
        idle();
        return c;
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static void click(View v) { v.performClick(); idle(); }
    static int center(PhotoEditorActivity a) { return a.imageEditor.getResultBitmap().getPixel(160, 120); }
    /**
     * Delivers code for req with no data, then returns the resulting centre pixel.
     */
    static int result(PhotoEditorActivity a, Intent req, int code) { shadowOf(a).receiveResult(req, code, null); idle(); return center(a); }

    static void sticker(PhotoEditorActivity a) {
        // Feeds the editor a sticker pick carrying the first image resource id, so the photo
        // counts as edited.
        a.onActivityResult(2002, -3, new Intent().putExtra("data", ImageResources.getImageResourceIds(a).get(0)));
        idle();
    }

    static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
    /**
     * A copy, so later saves do not change a list already taken.
     */
    static List<String> scanned() { return new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths()); }
    /**
     * Pixel (2, 2) of the ImageView in row i: enough to tell thumbnails apart.
     */
    static int thumb(ViewGroup list, int i) { return ((BitmapDrawable) ((ImageView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getDrawable()).getBitmap().getPixel(2, 2); }

    @Test
    public void filters() {
        PhotoEditorActivity a = start(uri).get();
        click(a.findViewById(R.id.artisticBtn));
        Intent req = shadowOf(a).getNextStartedActivity();
        assertEquals(FilterCatalog.class.getName(), req.getComponent().getClassName());
        // The catalog receives the same photo Uri the editor opened.
        assertEquals(uri, req.getData());
        FilterCatalog catalog = Robolectric.buildActivity(FilterCatalog.class, req).setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) catalog.findViewById(android.R.id.content)).getChildAt(0);
        // The first two thumbnails must show different filters.
        assertNotEquals(thumb(list, 0), thumb(list, 1));
        click(list.getChildAt(1));
        assertTrue(catalog.isFinishing());
        // Applying the catalog's own result gives a second colour; the next line shows that code 0
        // brings back the plain photo.
        int second = result(a, req, shadowOf(catalog).getResultCode());
        assertEquals(COLOR, result(a, req, 0)); // cancelled
        int first = result(a, req, 2);
        // The original, first and second filter colours must all differ.
        assertEquals(3, new HashSet<>(Arrays.asList(COLOR, first, second)).size());
        click(a.findViewById(R.id.BackBtn));
        // BackBtn returns the plain photo.
        assertEquals(COLOR, center(a));
    }

    @Test
    public void save() {
        PhotoEditorActivity a = start(uri).get();
        sticker(a);
        click(a.findViewById(R.id.saveBtn));
        Bitmap saved = BitmapFactory.decodeFile(scanned().get(0));
        // The saved file keeps the photo's pixel count.
        assertEquals(320 * 240, saved.getWidth() * saved.getHeight());
        assertFalse(saved.sameAs(photo)); // sticker drawn
        assertTrue(ShadowToast.showedToast("Photo saved"));
        AlertDialog rate = dialog();
        assertTrue(rate.isShowing());
        // The positive answer records the rating and opens the store listing.
        click(rate.getButton(BUTTON_POSITIVE));
        assertTrue(RatePreferences.hasRated(a));
        assertEquals(MARKET, shadowOf(a).getNextStartedActivity().getDataString());
        click(a.findViewById(R.id.saveBtn));
        // The second save is scanned under a new name, adding a second path.
        assertEquals(2, scanned().size()); // new name
        // Once rated, no new dialog follows a save.
        assertSame(rate, dialog());
        a.onBackPressed(); // saved: no prompt
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveOrShareWithoutPhoto() {
        PhotoEditorActivity a = start(null).get();
        // With no photo, save only toasts, share starts nothing and nothing is written.
        click(a.findViewById(R.id.saveBtn));
        assertTrue(ShadowToast.showedToast("Cannot save photo"));
        click(a.findViewById(R.id.shareBtn));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(scanned().isEmpty());
    }

    @Test
    public void share() throws IOException {
        PhotoEditorActivity a = start(uri).get();
        click(a.findViewById(R.id.shareBtn));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme()); // a file Uri may not leave the app
        // The read grant lets the receiving app open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = a.getContentResolver().openInputStream(stream)) {
            // Sharing also saves the photo, and the shared stream has the saved file's length.
            assertEquals(new File(scanned().get(0)).length(), in.readAllBytes().length);
        }
        // Sharing brings up no rating dialog.
        assertNull(dialog());
    }

    @Test
    public void backPrompt() {
        PhotoEditorActivity a = start(uri).get();
        // An unedited photo leaves at once, with no prompt.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(dialog());
        PhotoEditorActivity no = start(uri).get();
        sticker(no);
        no.onBackPressed();
        assertFalse(no.isFinishing());
        // The negative answer leaves without saving.
        click(dialog().getButton(BUTTON_NEGATIVE));
        assertTrue(no.isFinishing());
        assertTrue(scanned().isEmpty());
        PhotoEditorActivity yes = start(uri).get();
        sticker(yes);
        yes.onBackPressed();
        AlertDialog prompt = dialog();
        // The positive answer saves exactly one file, and then the rating dialog replaces the
        // prompt.
        click(prompt.getButton(BUTTON_POSITIVE));
        assertEquals(1, scanned().size());
        assertNotSame(prompt, dialog()); // rate dialog: either answer leaves
        click(dialog().getButton(BUTTON_NEGATIVE));
        assertTrue(yes.isFinishing());
        // Once rated, a save from the prompt finishes the activity directly.
        RatePreferences.setRated(yes);
        PhotoEditorActivity rated = start(uri).get();
        sticker(rated);
        rated.onBackPressed();
        click(dialog().getButton(BUTTON_POSITIVE));
        assertTrue(rated.isFinishing()); // no rate dialog: the save leaves
    }

    @Test
    public void storeButton() {
        PhotoEditorActivity a = start(uri).get();
        // With no store app installed, the button stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.startOverBtn).getVisibility());
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.android.vending";
        // Installing the store package with its own icon makes a newly started editor show the
        // button.
        pm.installPackage(p);
        ColorDrawable icon = new ColorDrawable(COLOR);
        pm.setApplicationIcon(p.packageName, icon);
        ActivityController<PhotoEditorActivity> c = start(uri);
        a = c.get();
        ImageView store = a.findViewById(R.id.startOverBtn);
        assertEquals(View.VISIBLE, store.getVisibility());
        // The button shows that package's icon object.
        assertSame(icon, store.getDrawable());
        click(store);
        assertEquals(MARKET, shadowOf(a).getNextStartedActivity().getDataString());
        RatePreferences.setRated(a);
        // After rating, pausing and resuming hides the button again.
        c.pause().resume();
        assertEquals(View.GONE, store.getVisibility());
    }
}
