package ads;

import android.app.Activity;
import android.app.AlertDialog;

public class RateAppDialog {
    public interface Listener {
        void onAccepted();

        void onDeclined();
    }

    /** Asks for a rating: rating records it and opens the store page; declining or cancelling calls onDeclined. */
    public static void show(final Activity activity, final Listener listener) {
        new AlertDialog.Builder(activity).setTitle(R.string.rate_title).setMessage(R.string.rate_desc)
                .setPositiveButton(R.string.rate_yes_btn, (d, w) -> {
                    RatePreferences.setRated(activity);
                    Analytics.openStore(activity);
                    listener.onAccepted();
                })
                .setNegativeButton(R.string.rate_no_btn, (d, w) -> listener.onDeclined())
                .setOnCancelListener(d -> listener.onDeclined())
                .show();
    }
}
