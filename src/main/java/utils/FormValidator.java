/*
 * Static helpers for the create-goal form: a name check that reports failure on its layout, and
 * the default currency code taken from CurrencyUtils.
 */
package utils;

import android.content.Context;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.bellanix.freedom.R;

import app.locale.CurrencyUtils;

/**
 * Checks of the create-goal form.
 */
public class FormValidator {
    /**
     * An empty (or blank) name is refused: the layout shows the error and false comes back.
     */
    public static boolean validate(EditText nameInput, TextInputLayout nameLayout, Context context) {
        // trim makes whitespace-only input count as empty, so a name of two spaces fails.
        if (nameInput.getText().toString().trim().isEmpty()) {
            nameLayout.setError(context.getString(R.string.error_name_empty));
            return false;
        }
        return true;
    }

    public static String defaultCurrencyCode() {
        return CurrencyUtils.getDefaultCurrencyCode();
    }
}
