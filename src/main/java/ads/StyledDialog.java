/*
 * Holds an AlertDialog, set by same-package code, and dismisses it; also declares listener types
 * for its positive and negative buttons.
 */
package ads;

import android.app.AlertDialog;

/** An AlertDialog built by DialogBuilder. */
public class StyledDialog {
    public enum Type { DANGER_TYPE }

    public interface OnPositiveListener { void onClick(StyledDialog dialog); }

    public interface OnNegativeListener { void onClick(StyledDialog dialog); }

    AlertDialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }
}
