/*
 * Shows a three-slide onboarding screen and decides where to go when it ends. onCreate builds the
 * slides and loads the default shared preferences, which onSkipPressed and onDonePressed both
 * read. The two buttons behave the same way. If the launching intent carries the from_settings
 * extra, the activity just finishes; otherwise it stores the "intro" flag and replaces the task
 * with MainActivity.
 */
package com.bellanix.freedom.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bellanix.freedom.R;
import com.bellanix.freedom.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import onboarding.IntroSlide;
import onboarding.OnboardingActivity;

public class IntroActivity extends OnboardingActivity {
    /**
     * Key of a boolean intent extra. When it is true, leaving the intro returns to the caller, and
     * the "intro" preference is not written.
     */
    public static String fromSettingsExtra = "from_settings";

    SharedPreferences preferences;
    List<IntroSlide> slides;

    @Override
    public void onSkipPressed() {
        if (getIntent().getBooleanExtra(fromSettingsExtra, false)) {
            finish();
        } else {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so starting MainActivity does not wait on storage.
            preferences.edit().putBoolean("intro", true).apply();
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes this activity and everything under it, so
            // Back from MainActivity cannot reopen the intro.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onDonePressed() {
        if (getIntent().getBooleanExtra(fromSettingsExtra, false)) {
            finish();
        } else {
            preferences.edit().putBoolean("intro", true).apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slides = new ArrayList<>();

        // Every slide has an empty title; only the body text resource and the drawable differ.
        IntroSlide slide1 = new IntroSlide("", getString(R.string.intro_1), R.drawable.launch_icon);
        IntroSlide slide2 = new IntroSlide("", getString(R.string.intro_2), R.drawable.ic_cash_multiple_big);
        IntroSlide slide3 = new IntroSlide("", getString(R.string.intro_3), R.drawable.ic_trending_up_big);
        slide1.setTitleColor(R.color.title_text_color);
        slide2.setTitleColor(R.color.title_text_color);
        slide3.setTitleColor(R.color.title_text_color);
        slide1.setBackgroundColor(R.color.main_background);
        slide2.setBackgroundColor(R.color.main_background);
        slide3.setBackgroundColor(R.color.main_background);
        slides.add(slide1);
        slides.add(slide2);
        slides.add(slide3);

        setSlides(slides);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        setProgressEnabled(true);

        setActiveColor(R.color.appColorAccent);
        setInactiveColor(android.R.color.darker_gray);
    }
}
