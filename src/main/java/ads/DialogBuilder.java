/*
 * Collects string resource ids, a type, listeners and a cancelable flag. show then builds and
 * shows an AlertDialog, wrapped in a StyledDialog that the button listeners receive.
 */
package ads;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class DialogBuilder {
    private final Context context;
    private StyledDialog.Type type;
    /**
     * Title, message and button texts are string resource ids; title has to be set before show,
     * because it is read with getText and an unset id is 0.
     */
    private int title, message, positive, negative;
    private StyledDialog.OnPositiveListener onPositive;
    private StyledDialog.OnNegativeListener onNegative;
    /**
     * Dialogs can be cancelled unless setCancelable(false) is called.
     */
    private boolean cancelable = true;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setType(StyledDialog.Type type) { this.type = type; return this; }

    public DialogBuilder setTitle(int title) { this.title = title; return this; }

    public DialogBuilder setMessage(int message) { this.message = message; return this; }

    public DialogBuilder setPositiveText(int text) { positive = text; return this; }

    public DialogBuilder setNegativeText(int text) { negative = text; return this; }

    public DialogBuilder setOnPositiveListener(StyledDialog.OnPositiveListener l) { onPositive = l; return this; }

    public DialogBuilder setOnNegativeListener(StyledDialog.OnNegativeListener l) { onNegative = l; return this; }

    public DialogBuilder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

    public StyledDialog show() {
        // styled is created first so the button lambdas can capture it and hand it to the
        // listeners; its dialog field is filled once the builder's show returns.
        final StyledDialog styled = new StyledDialog();
        SpannableString head = new SpannableString(context.getText(title));
        // Only DANGER_TYPE colours the whole title red; any other type, or none, leaves it plain.
        if (type == StyledDialog.Type.DANGER_TYPE)
            head.setSpan(new ForegroundColorSpan(Color.RED), 0, head.length(), 0);
        styled.dialog = new AlertDialog.Builder(context).setTitle(head).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(positive, (d, w) -> { if (onPositive != null) onPositive.onClick(styled); })
                .setNegativeButton(negative, (d, w) -> { if (onNegative != null) onNegative.onClick(styled); })
                .show();
        return styled;
    }
}
