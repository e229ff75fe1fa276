/*
 * A square view whose side is the smaller of the offered width and height. When one dimension is
 * unspecified, the other one is used. The side is never smaller than 200 dp converted to pixels.
 */
package ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareView extends View {
    private final int size;

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted once, at the current display density. At a density of 2.0 this gives 400 px.
        size = (int) DisplayUtils.toPixels(context, 200.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Make sure smallest
        int predefinedDimension = widthMode == MeasureSpec.UNSPECIFIED
                ? height :
                (heightMode == MeasureSpec.UNSPECIFIED
                        ? width :
                        Math.min(width, height));

        // Raises the side to at least the minimum size, even beyond what the parent offered. For
        // example, with an exact 300 x 500 px offer and a 400 px minimum, the min step gives 300
        // and the result is 400 x 400.
        predefinedDimension = Math.max(predefinedDimension, size);

        setMeasuredDimension(predefinedDimension, predefinedDimension);
    }
}
