/*
 * Models an image placed over a photo by its centre point and one uniform scale, and paints it
 * there. draw moves the canvas origin to the centre and scales it, then drawCentered paints the
 * content around that origin. A subclass that overrides width, height and drawCentered therefore
 * gets positioning, bounds and hit testing without more code. bounds and contains derive the same
 * rectangle from the current size and scale.
 */
package ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/** An image laid over the photo: centre (view coordinates) and scale. */
public class OverlayItem {
    private final Bitmap bitmap;
    private int resourceId;
    /**
     * Scale starts at 1, so a new item draws at its natural size; x and y stay 0 until setPosition
     * is called.
     */
    private float x, y, scale = 1f;

    public OverlayItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void moveBy(float dx, float dy) {
        setPosition(x + dx, y + dy);
    }

    public float getScale() { return scale; }

    public void setScale(float scale) {
        this.scale = scale;
    }

    protected float width() { return bitmap.getWidth(); }

    protected float height() { return bitmap.getHeight(); }

    /** The drawn area. */
    public RectF bounds() {
        // Half-extents around the centre: a 200 by 100 bitmap at scale 0.5 centred at (300, 300)
        // gives w 50 and h 25, so the rectangle runs from (250, 275) to (350, 325).
        float w = width() * scale / 2, h = height() * scale / 2;
        return new RectF(x - w, y - h, x + w, y + h);
    }

    public boolean contains(float px, float py) {
        return bounds().contains(px, py);
    }

    public void draw(Canvas canvas) {
        // save and restore bracket the translate and scale, so later drawing on the same canvas is
        // not shifted or scaled.
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        drawCentered(canvas);
        canvas.restore();
    }

    /** Draws the content centred on the origin at scale 1. */
    protected void drawCentered(Canvas canvas) {
        canvas.drawBitmap(bitmap, -width() / 2, -height() / 2, null);
    }
}
