// Stand-in for the colour picker dialog of the colorpicker library (petrov.kristiyan.colorpicker), which
// no registry here serves; it has only the members the app calls. It offers a few colours in a dialog
// and reports the chosen one (its position and colour value), or a cancel.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ColorPicker {
    private static final String[] NAMES = {"Black", "Red", "Orange", "Yellow", "Green", "Blue", "Purple", "White"};
    private static final int[] COLORS = {0xFF000000, 0xFFFF0000, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3,
            0xFF9C27B0, 0xFFFFFFFF};

    private final Activity activity;
    private OnChooseColorListener listener;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
    }

    /** Opens the dialog; the listener (set before or after) hears the choice. */
    public void show() {
        CharSequence[] items = new CharSequence[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            SpannableString s = new SpannableString("\u25A0  " + NAMES[i]);
            s.setSpan(new ForegroundColorSpan(COLORS[i] == 0xFFFFFFFF ? 0xFFBDBDBD : COLORS[i]), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            items[i] = s;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Choose a colour")
                .setItems(items, (dialog, which) -> {
                    if (listener != null) listener.onChooseColor(which, COLORS[which]);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }
}
