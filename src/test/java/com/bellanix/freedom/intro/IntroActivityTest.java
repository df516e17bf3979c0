/*
 * Robolectric tests for when IntroActivity appears and how it ends. On a first start MainActivity
 * opens it, and Skip stores the "intro" flag and goes to the main screen. Opened from the settings
 * menu, it runs through its slides and only closes, storing nothing.
 */
package com.bellanix.freedom.intro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.preference.PreferenceManager;
import com.bellanix.freedom.R;
import com.bellanix.freedom.activity.MainActivity;
import com.bellanix.freedom.settings.SettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    /**
     * Reads the intent the opener started, checks that it targets IntroActivity, and builds the
     * intro from that intent, so extras set by the opener (such as the settings flag) reach it.
     */
    private static IntroActivity intro(Activity opener) {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    /**
     * The "intro" preference, false while it has never been stored.
     */
    private static boolean stored() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("intro", false);
    }

    @Test
    public void introShowsOnTheFirstStartOnlyAndSkipOpensTheMainScreen() {
        IntroActivity intro = intro(Robolectric.buildActivity(MainActivity.class).setup().get());
        intro.findViewById(R.id.onboarding_skip).performClick();
        assertTrue(stored());
        // Skip both stores the flag and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // A second MainActivity, built after the flag is stored, starts no activity at all.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void replayFromSettingsJustClosesAfterTheLastSlide() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_info);
        IntroActivity intro = intro(settings);
        // The intro stays open before each of three next clicks, and the third click finishes it.
        for (int i = 0; i < 3; i++) {
            assertFalse(intro.isFinishing());
            intro.findViewById(R.id.onboarding_next).performClick();
        }
        assertTrue(intro.isFinishing());
        // A replay from settings starts no main screen and leaves the "intro" flag unstored.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(stored());
    }
}
