/*
 * Draws a line of text as an overlay, measuring it with its paint so the inherited positioning,
 * bounds and hit testing follow the text's size. It passes no bitmap to the parent, and overrides
 * width, height and drawCentered.
 */
package ads;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** A line of text laid over the photo. */
public class TextOverlay extends OverlayItem {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextOverlay(String text, int color) {
        super(null);
        this.text = text;
        paint.setTextSize(48);
        paint.setColor(color);
        paint.setShadowLayer(3, 1, 1, Color.BLACK);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected float width() { return paint.measureText(text); }

    @Override
    protected float height() { return paint.descent() - paint.ascent(); }

    @Override
    protected void drawCentered(Canvas canvas) {
        // The baseline at -(ascent + descent) / 2 centres the glyphs vertically on the origin;
        // ascent is negative, so ascent -44 and descent 12 put the baseline at 16.
        canvas.drawText(text, -width() / 2, -(paint.ascent() + paint.descent()) / 2, paint);
    }
}
