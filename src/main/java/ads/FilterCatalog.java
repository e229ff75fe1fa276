/*
 * Offers photo filters as colour-matrix transforms: apply redraws a bitmap through one matrix. The
 * activity lists each filter name beside a 96 dp thumbnail of the intent's photo run through that
 * filter, and finishes with the tapped filter's code.
 */
package ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Lists the filters on a thumbnail of the photo (intent data); a click finishes with the filter's number (2..N+1). */
public class FilterCatalog extends Activity {

    /**
     * Each row is a 4x5 ColorMatrix in row-major order: the red, green, blue and alpha outputs,
     * each built from R, G, B, A coefficients plus an offset. Filter code n uses row n-2.
     */
    private static final float[][] MATRICES = {
            {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0}, // grayscale
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0}, // sepia
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}, // invert
            {1.2f, 0, 0, 0, 20, 0, 1, 0, 0, 0, 0, 0, .8f, 0, 0, 0, 0, 0, 1, 0}}; // warm

    /** The photo through filter number {@code filter}; any other code returns src itself. */
    public static Bitmap apply(Bitmap src, int filter) {
        // A null source and any code below 2 or past the last matrix return the input unchanged;
        // with four matrices, codes 2 to 5 filter, while 1 or 6 leave the photo as it is.
        if (src == null || filter < 2 || filter >= 2 + MATRICES.length) return src;
        // The result is a new ARGB_8888 bitmap of the same size, with the source drawn at the
        // origin through the filter paint.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(MATRICES[filter - 2]));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 96 dp in pixels, used both as the decode target and as the thumbnail size.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        Bitmap thumb = null;
        try {
            thumb = BitmapDecoder.decodeSampledBitmap(getContentResolver(), getIntent().getData(), size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] names = getResources().getStringArray(R.array.filter_names);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < names.length; i++) {
            // Codes start at 2, so the name at index i pairs with MATRICES[i]; names beyond the
            // matrices get codes that apply leaves unfiltered.
            final int code = i + 2;
            LinearLayout row = new LinearLayout(this);
            ImageView image = new ImageView(this);
            image.setImageBitmap(apply(thumb, code));
            row.addView(image, size, size);
            TextView name = new TextView(this);
            name.setText(names[i]);
            row.addView(name);
            row.setOnClickListener(v -> {
                setResult(code);
                finish();
            });
            list.addView(row);
        }
        setContentView(list);
    }
}
