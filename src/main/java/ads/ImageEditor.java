package ads;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.fensavia.nailsonhands.editing.PhotoEditorActivity;
import com.fensavia.nailsonhands.editing.sticker.DraggableImageView;

/** Loads the editor's photo, asks for text, undoes an erase and renders the result. */
public class ImageEditor {
    public interface InputCallback {
        void onInput(String text);
    }

    private final PhotoEditorActivity activity;
    private Uri uri;
    private Bitmap original;

    public ImageEditor(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    /** Shows the photo of the Uri, scaled to fit the screen, through the given filter. */
    public void loadImage(Uri uri, PhotoEditorActivity activity, boolean restore, int filter) throws Exception {
        if (restore || original == null || !uri.equals(this.uri)) {
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            Bitmap sampled = BitmapDecoder.decodeSampledBitmap(activity.getContentResolver(), uri, screen.widthPixels, screen.heightPixels);
            float fit = Math.min((float) screen.widthPixels / sampled.getWidth(), (float) screen.heightPixels / sampled.getHeight());
            original = Bitmap.createScaledBitmap(sampled, Math.max(1, Math.round(sampled.getWidth() * fit)),
                    Math.max(1, Math.round(sampled.getHeight() * fit)), true);
            this.uri = uri;
        }
        Bitmap shown = FilterCatalog.apply(original, filter);
        activity.setEditedBitmap(shown);
        activity.getStickerView().setImageBitmap(shown);
    }

    public void requestTextInput(final InputCallback callback) {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("Text").setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onInput(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Brings back the overlays that the last erase removed. */
    public void undo() {
        activity.getStickerView().restoreErased();
    }

    /** The shown photo at its own size with every overlay drawn where it stands on screen; null without a photo. */
    public Bitmap getResultBitmap() {
        Bitmap photo = activity.getEditedBitmap();
        if (photo == null) return null;
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        DraggableImageView view = activity.getStickerView();
        Matrix viewToBitmap = new Matrix();
        view.getImageMatrix().invert(viewToBitmap);
        Canvas canvas = new Canvas(result);
        canvas.concat(viewToBitmap);
        for (OverlayItem item : view.getOverlayList()) item.draw(canvas);
        return result;
    }
}
