/*
 * Shows the photo fitted into the view and paints the overlays over it in list order, framing the
 * focused one in yellow. A touch down focuses the topmost overlay under the finger, or clears
 * focus on empty space. Move events shift the focused overlay by the pointer's change since the
 * last event. Focus changes are reported to the editor activity, and clearOverlays keeps its
 * removed list for one restoreErased.
 */
package com.fensavia.nailsonhands.editing.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fensavia.nailsonhands.editing.PhotoEditorActivity;

import java.util.ArrayList;
import java.util.List;

import ads.OverlayItem;

/** Shows the photo and draws the overlays over it; a tap focuses one, a drag moves it. */
public class DraggableImageView extends ImageView {
    public enum ScaleDirection { IN, OUT }

    private static final float SCALE_STEP = 0.1f;
    private final List<OverlayItem> overlays = new ArrayList<>();
    /**
     * Replaced, not cleared, on each clearOverlays, so only the latest clear can be restored.
     */
    private List<OverlayItem> erased = new ArrayList<>();
    private final Paint frame = new Paint();
    private OverlayItem focused;
    private PhotoEditorActivity listener;
    private float lastX, lastY;

    public DraggableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2);
        frame.setColor(Color.YELLOW);
    }

    public void setStickerFocusListener(PhotoEditorActivity listener) {
        this.listener = listener;
    }

    /** Adds the overlay at the view's centre and focuses it. */
    public void addOverlay(OverlayItem item, float scale) {
        item.setScale(scale);
        // Uses the current view size, so before layout, with width and height 0, the item lands at
        // the top-left corner.
        item.setPosition(getWidth() / 2f, getHeight() / 2f);
        overlays.add(item);
        focus(item);
    }

    /** Removes every overlay; restoreErased brings them back. */
    public void clearOverlays() {
        // A second clear before a restore replaces this list with the overlays present then, and
        // the earlier set is lost.
        erased = new ArrayList<>(overlays);
        overlays.clear();
        focus(null);
    }

    /** Brings back what the last clearOverlays removed, once. */
    public void restoreErased() {
        // Restored overlays go after any added since the clear, so they draw on top of them; focus
        // is left as it was.
        overlays.addAll(erased);
        erased = new ArrayList<>();
        invalidate();
    }

    public boolean hasFocusedItem() {
        return focused != null;
    }

    public OverlayItem getFocusedItem() {
        return focused;
    }

    public List<OverlayItem> getOverlayList() {
        return overlays;
    }

    public void scale(ScaleDirection direction) {
        if (focused == null) return;
        float step = direction == ScaleDirection.IN ? SCALE_STEP : -SCALE_STEP;
        // Example: scale 0.15 stepped OUT gives 0.05, raised to the 0.1 floor; IN steps have no
        // upper bound.
        focused.setScale(Math.max(SCALE_STEP, focused.getScale() + step));
        invalidate();
    }

    private void focus(OverlayItem item) {
        focused = item;
        if (listener != null) {
            // The color button is hidden on every focus change, including loss of focus;
            // onOverlayFocused follows only for a non-null item.
            listener.hideColorButton();
            if (item != null) listener.onOverlayFocused(item);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            OverlayItem hit = null;
            for (OverlayItem item : overlays) if (item.contains(x, y)) hit = item; // topmost wins
            focus(hit);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && focused != null) {
            focused.moveBy(x - lastX, y - lastY);
            invalidate();
        }
        // Recorded for every event, including the down, so the first move measures from the
        // touch-down point.
        lastX = x;
        lastY = y;
        // Consuming every event keeps the move events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (OverlayItem item : overlays) item.draw(canvas);
        // Drawn after every overlay, so the frame sits on top.
        if (focused != null) canvas.drawRect(focused.bounds(), frame);
    }
}
