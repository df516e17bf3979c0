/*
 * Robolectric tests for the two translation screens. The help screen lists the translators, mails
 * an offer to translate with a subject that includes the current language, and opens
 * GiveSuggestionActivity. The suggestion screen marks the first empty field with an error and only
 * mails when both fields are filled. Mails are read from the EXTRA_INTENT of the intent each
 * screen started.
 */
package com.bellanix.freedom.translation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bellanix.freedom.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationHelpActivityTest {

    private static Intent mail(Activity a) {
        // The mail is taken from the EXTRA_INTENT of the intent the screen last started.
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test public void helpScreenListsTheTranslatorsMailsAndOpensTheSuggestionScreen() {
        Activity a = Robolectric.buildActivity(TranslationHelpActivity.class).setup().get();
        // The translators joined by line breaks, with one more line break after the last entry.
        String translators = String.join("\n", a.getResources().getStringArray(R.array.translatorsList)) + "\n";
        assertEquals(translators, ((TextView) a.findViewById(R.id.tvTranslatorsList)).getText().toString());
        a.findViewById(R.id.btnHelpUsTranslate).performClick();
        // The subject is translate_app, the app's name, and the current language in parentheses,
        // here "(English)", and the body starts with i_would_like.
        String subject = a.getString(R.string.translate_app) + " " + a.getString(R.string.name_of_app) + " (English)";
        assertTrue(mail(a).getDataString().contains("?subject=" + subject + "&body=" + a.getString(R.string.i_would_like)));
        a.findViewById(R.id.btnGiveSuggestions).performClick();
        assertEquals(GiveSuggestionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void suggestionScreenRefusesAnEmptyFieldAndMailsBothTexts() {
        Activity a = Robolectric.buildActivity(GiveSuggestionActivity.class).setup().get();
        TextInputLayout existing = a.findViewById(R.id.tilExiting), suggested = a.findViewById(R.id.tilSuggested);
        // With both fields empty, the first click sets the error on the existing-translation
        // field.
        a.findViewById(R.id.btnGiveSuggestions).performClick();
        assertEquals(a.getString(R.string.exist_wrong_translation), existing.getError());
        ((EditText) a.findViewById(R.id.etExiting)).setText("Old");
        a.findViewById(R.id.btnGiveSuggestions).performClick();
        // Filling the first field clears its error and moves the error to the suggestion field,
        // and no mail is started.
        assertNull(existing.getError());
        assertEquals(a.getString(R.string.propose_translation), suggested.getError());
        assertNull(shadowOf(a).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.etSuggested)).setText("New");
        a.findViewById(R.id.btnGiveSuggestions).performClick();
        // The body lists both texts as "Old variant:" and "New variant:" blocks, encoded with
        // Uri.encode in the mail data.
        assertTrue(mail(a).getDataString().contains("&body=" + Uri.encode("Old variant:\nOld\n\nNew variant:\nNew")));
    }
}
