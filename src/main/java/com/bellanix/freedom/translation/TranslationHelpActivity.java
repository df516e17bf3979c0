/*
 * Shows the list of translators and offers two ways to help with translation. Both buttons share
 * onClick, which logs the choice to Firebase Analytics with the device's display language. It then
 * either opens GiveSuggestionActivity or starts a feedback email with a prefilled request body.
 * onCreate sets analytics before it attaches the listeners, so onClick always finds it set.
 */
package com.bellanix.freedom.translation;

import app.locale.AnalyticsHelper;
import app.locale.EmailUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bellanix.freedom.R;

import java.util.Locale;

import base.BaseActivity;

public class TranslationHelpActivity extends BaseActivity
        implements View.OnClickListener {
    private FirebaseAnalytics analytics;
    Button giveSuggestionsButton;
    Button helpTranslateButton;

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, and any other id passes through without
        // action.
        switch (v.getId()) {
            case R.id.btnGiveSuggestions:
                AnalyticsHelper.logContentSelected(analytics, "Give suggestions",
                        Locale.getDefault().getDisplayLanguage());
                Intent suggestionsIntent = new Intent(this, GiveSuggestionActivity.class);
                startActivity(suggestionsIntent);
                break;
            case R.id.btnHelpUsTranslate:
                AnalyticsHelper.logContentSelected(analytics, "Help us translation",
                        Locale.getDefault().getDisplayLanguage());
                // Same subject format as in GiveSuggestionActivity, so both paths produce matching
                // email subjects for the same language.
                String subject = getString(R.string.translate_app) + " " +
                        getString(R.string.name_of_app) + " (" +
                        Locale.getDefault().getDisplayLanguage() + ")";
                EmailUtils.sendFeedbackEmail(this, getString(R.string.i_would_like), subject);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.translation_help_layout);

        analytics = FirebaseAnalytics.getInstance(this);

        giveSuggestionsButton = findViewById(R.id.btnGiveSuggestions);
        helpTranslateButton = findViewById(R.id.btnHelpUsTranslate);

        TextView tvAcknowledgment = findViewById(R.id.tvAcknowledgment);
        tvAcknowledgment.setVisibility(View.VISIBLE);

        // Joins the translatorsList array with one entry per line. The result ends with a newline,
        // and an empty array leaves the text view empty.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < this.getResources().getStringArray(R.array.translatorsList).length; i++) {
            stringBuilder.append(this.getResources().getStringArray(R.array.translatorsList)[i]);
            stringBuilder.append("\n");
        }

        TextView tvTranslatorsList = findViewById(R.id.tvTranslatorsList);
        tvTranslatorsList.setText(stringBuilder.toString());

        giveSuggestionsButton.setOnClickListener(this);
        helpTranslateButton.setOnClickListener(this);
    }
}
