/*
 * Shows eight full-width colour bars of equal height, stacked vertically. The bar matching the
 * INIT_COLOR extra (white when absent) shows a check mark, and tapping any bar finishes with
 * result code 1 and the chosen colour in PICKER_COLOR.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Colour swatches; the one of INIT_COLOR is ticked, a pick returns code 1 with PICKER_COLOR. */
public class ColorPickerActivity extends Activity {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int initColor = getIntent().getIntExtra("INIT_COLOR", Color.WHITE);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final int color : COLORS) {
            TextView swatch = new TextView(this);
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            // Black and blue bars get white text so the check mark stays readable; all other bars
            // get black text.
            swatch.setTextColor(color == Color.BLACK || color == Color.BLUE ? Color.WHITE : Color.BLACK);
            swatch.setText(color == initColor ? "\u2713" : "");
            swatch.setOnClickListener(v -> {
                setResult(1, new Intent().putExtra("PICKER_COLOR", color));
                finish();
            });
            // Height 0 with weight 1 splits the screen height equally among the bars.
            list.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(list);
    }
}
