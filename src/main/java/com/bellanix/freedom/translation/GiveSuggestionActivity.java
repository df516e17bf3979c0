/*
 * Collects a reported wrong translation and a proposed replacement, checks that both are filled
 * in, and passes them to EmailUtils as a feedback email. The button runs submitSuggestion, which
 * validates the existing-text field first and stops at the first empty field, so only one error is
 * shown at a time.
 */
package com.bellanix.freedom.translation;

import app.locale.EmailUtils;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.bellanix.freedom.R;

import java.util.Locale;

import base.BaseActivity;

public class GiveSuggestionActivity extends BaseActivity {
    EditText existingEdit, suggestedEdit;
    TextInputLayout existingLayout, suggestedLayout;

    private void onSubmitClicked(View view) {
        submitSuggestion();
    }

    private void focusField(View view) {
        // Forces the soft keyboard open only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Input made only of whitespace counts as empty. On failure, the layout shows the error for
     * that field and the field takes focus. On success, the error is cleared and the keyboard is
     * hidden.
     */
    private boolean validateField(EditText editText, TextInputLayout layout, boolean isExisting) {
        if (editText.getText().toString().trim().isEmpty()) {
            String msg = isExisting ? getString(R.string.exist_wrong_translation) : getString(R.string.propose_translation);
            layout.setError(msg);

            focusField(editText);

            return false;
        } else {
            layout.setErrorEnabled(false);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return true;
    }

    void submitSuggestion() {
        if (!validateField(existingEdit, existingLayout, true)) {
            return;
        }

        if (!validateField(suggestedEdit, suggestedLayout, false)) {
            return;
        }

        // Example: on a device set to German, the subject is the two resource strings followed by
        // "(Deutsch)", because getDisplayLanguage names the language in the default locale.
        String subject = getString(R.string.translate_app) + " " +
                getString(R.string.name_of_app) + " (" +
                Locale.getDefault().getDisplayLanguage() + ")";

        String body = "Old variant:\n" + existingEdit.getText().toString() + "\n"
                + "\n"
                + "New variant:\n" + suggestedEdit.getText().toString();

        // The body is URI-encoded before it is handed to EmailUtils, but the subject is passed
        // unchanged.
        EmailUtils.sendFeedbackEmail(this, Uri.encode(body), subject);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.give_suggestion_activity);

        Button btnGiveSuggestions = findViewById(R.id.btnGiveSuggestions);
        existingEdit = findViewById(R.id.etExiting);
        suggestedEdit = findViewById(R.id.etSuggested);
        existingLayout = findViewById(R.id.tilExiting);
        suggestedLayout = findViewById(R.id.tilSuggested);

        btnGiveSuggestions.setOnClickListener(view -> onSubmitClicked(view));
    }
}
