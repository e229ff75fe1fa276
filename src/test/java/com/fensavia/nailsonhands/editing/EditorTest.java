/*
 * Drives PhotoEditorActivity's editing features under Robolectric: loading a photo, picking,
 * dragging and scaling stickers, adding and recolouring text, erasing and restoring overlays, and
 * CappedCounter's unlock count. Child activities the editor starts are built from the captured
 * intent, clicked, and their result fed back through answer, because Robolectric does not run them
 * itself. Text entry goes through the latest AlertDialog. The main looper is idled after each step
 * so posted work finishes before the asserts.
 */
package com.fensavia.nailsonhands.editing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fensavia.nailsonhands.R;
import com.fensavia.nailsonhands.editing.sticker.DraggableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ads.*;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The Uri may be null, as the text tests use it; idling lets the image load posted at startup
     * complete.
     */
    private PhotoEditorActivity open(Uri uri) {
        PhotoEditorActivity a = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(ctx, PhotoEditorActivity.class).setData(uri)).setup().get();
        idle();
        return a;
    }

    /**
     * An 800x600 red PNG in a temp file; its 4:3 ratio is checked after loading.
     */
    private PhotoEditorActivity openPhoto() throws Exception {
        File f = File.createTempFile("photo", ".png");
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return open(Uri.fromFile(f));
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void touch(View v, int action, float x, float y) {
        // Down and event times and meta state are all 0; only the action and position matter here.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Starts the activity that the editor asked for and returns its result to the editor. */
    private <T extends Activity> T answer(PhotoEditorActivity a, Class<T> type, int child) {
        // Takes the next intent the editor started; if there is none, the following line fails
        // with a NullPointerException.
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), asked.getComponent().getClassName());
        T b = Robolectric.buildActivity(type, asked).setup().visible().get();
        idle();
        // The first child of the content view is the list; child picks which item gets clicked.
        ViewGroup root = (ViewGroup) ((ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(child).performClick();
        // A result is delivered only if the click finished the child; a locked item leaves it open
        // and returns nothing.
        if (b.isFinishing()) shadowOf(a).receiveResult(asked, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        return b;
    }

    private void addText(PhotoEditorActivity a, String text) {
        a.findViewById(R.id.textBtn).performClick();
        enter(text);
    }

    /**
     * Fills the EditText of the latest dialog, presses OK, then idles.
     */
    private static void enter(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensPhotoAtScreenSize_unreadableUriToasts() throws Exception {
        PhotoEditorActivity a = openPhoto();
        // The shown photo is scaled to the screen width with 800:600 kept; for example, 480 px
        // wide gives 360 high.
        Bitmap shown = ((BitmapDrawable) a.getStickerView().getDrawable()).getBitmap();
        assertEquals(ctx.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertEquals(shown.getWidth() * 3 / 4, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(5, 5));
        // The edited bitmap is the displayed object itself, not a copy.
        assertSame(shown, a.getEditedBitmap());

        // An unreadable file only shows a toast; the activity stays open.
        PhotoEditorActivity bad = open(Uri.fromFile(new File("/no/such.png")));
        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
        assertFalse(bad.isFinishing());
    }

    @Test
    public void stickerPickedFocusedMovedScaled_lockedNotPickable() throws Exception {
        PhotoEditorActivity a = openPhoto();
        DraggableImageView v = a.getStickerView();
        a.findViewById(R.id.stickerBtn).performClick();
        // The locked pick returns no result, so no overlay is added until the next pick.
        assertFalse(answer(a, StickerCatalogActivity.class, 5).isFinishing()); // 6 stickers, 3 locked
        a.findViewById(R.id.stickerBtn).performClick();
        // Picking child 1 adds one sticker, centred horizontally and 120 px wide.
        answer(a, StickerCatalogActivity.class, 1);
        assertEquals(1, v.getOverlayList().size());
        OverlayItem s = v.getOverlayList().get(0);
        RectF r = s.bounds();
        assertEquals(v.getWidth() / 2f, r.centerX(), 0.5);
        assertEquals(120, r.width(), 0.5);

        // A touch away from any sticker leaves nothing focused.
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(v.hasFocusedItem());
        touch(v, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        // Pressing the sticker's centre and moving by (+30, -20) drags it by the same offset and
        // focuses it.
        touch(v, MotionEvent.ACTION_MOVE, r.centerX() + 30, r.centerY() - 20);
        assertSame(s, v.getFocusedItem());
        assertEquals(r.centerX() + 30, s.bounds().centerX(), 0.01);
        assertEquals(r.centerY() - 20, s.bounds().centerY(), 0.01);
        a.findViewById(R.id.stickerPlusBtn).performClick();
        // Steps are equal rather than compounding: plus gives 120 to 132, then two minus steps
        // give 108.
        assertEquals(132, s.bounds().width(), 0.5);
        a.findViewById(R.id.stickerMinusBtn).performClick();
        a.findViewById(R.id.stickerMinusBtn).performClick();
        assertEquals(108, s.bounds().width(), 0.5);
    }

    @Test
    public void textAddedAndRecoloured_emptyTextAddsNothing() {
        PhotoEditorActivity a = open(null);
        addText(a, "");
        // Empty text adds no overlay.
        assertEquals(0, a.getStickerView().getOverlayList().size());
        addText(a, "Hello");
        TextOverlay t = (TextOverlay) a.getStickerView().getFocusedItem();
        // New text is white by default, and the colour button appears for it.
        assertEquals(Color.WHITE, t.getColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.colorBtn).getVisibility());
        a.findViewById(R.id.colorBtn).performClick();
        // The picker is opened with the text's current colour as INIT_COLOR.
        assertEquals(Color.WHITE, shadowOf(a).peekNextStartedActivity().getIntExtra("INIT_COLOR", 0));
        // Child 2 of the picker returns red, which is applied to the focused text.
        answer(a, ColorPickerActivity.class, 2);
        assertEquals(Color.RED, t.getColor());
        a.onActivityResult(2002, -2, new Intent().putExtra("color", Color.BLUE)); // text in a chosen colour
        // The dialog opened by that result adds "Blue" in the chosen colour.
        enter("Blue");
        assertEquals(Color.BLUE, ((TextOverlay) a.getStickerView().getFocusedItem()).getColor());
    }

    @Test
    public void eraseThenUneraseBringsBackExactlyTheErased() {
        PhotoEditorActivity a = open(null);
        addText(a, "one");
        addText(a, "two");
        // A copy, because the overlay list is live and erasing empties it.
        List<OverlayItem> before = new ArrayList<>(a.getStickerView().getOverlayList());
        a.findViewById(R.id.eraseBtn).performClick();
        assertEquals(0, a.getStickerView().getOverlayList().size());
        // One unerase per erased item; the list must equal the snapshot, in the same order.
        a.findViewById(R.id.uneraseBtn).performClick();
        a.findViewById(R.id.uneraseBtn).performClick();
        assertEquals(before, a.getStickerView().getOverlayList());
    }

    @Test
    public void cappedCounterUnlocksOneByOne() {
        // Ten items with 30 kept give a count of 10 and 7 remaining.
        new CappedCounter<Integer>(ctx).setItems(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)).setKeepPercent(30).apply();
        assertEquals(10, CappedCounter.getCount(ctx));
        assertEquals(7, CappedCounter.getRemaining(ctx));
        assertTrue(CappedCounter.canShow(ctx));
        CappedCounter.increment(ctx, 1);
        assertEquals(8, CappedCounter.getRemaining(ctx));
        // 8 plus 5 would be 13, but remaining stops at the count, 10, after which canShow is
        // false.
        CappedCounter.increment(ctx, 5);
        assertEquals(10, CappedCounter.getRemaining(ctx));
        assertFalse(CappedCounter.canShow(ctx));
    }
}
