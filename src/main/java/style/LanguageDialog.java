/*
 * Builds and shows a list dialog of the two themes and reports the key of the picked one.
 */
package style;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.bellanix.freedom.R;

import listeners.SelectionListener;

/**
 * Offers the light ("1") and dark ("2") theme; the choice goes to the selection listener.
 */
public class LanguageDialog {
    private final Context context;
    /**
     * Must be set before an item in show's list is tapped, because it is read only when an item is
     * chosen.
     */
    private SelectionListener selectionListener;

    public LanguageDialog(Context context) {
        this.context = context;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void show() {
        String[] themes = {context.getString(R.string.theme_light), context.getString(R.string.theme_dark)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.choose_theme)
                .setItems(themes, (dialog, which) -> selectionListener.onSelected(which == 0 ? "1" : "2"))
                .show();
    }
}
