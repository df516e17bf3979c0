/*
 * Checks that AdsManager's two counters, kept in default shared preferences, answer true on every
 * nth call and count each key separately.
 */
package ads;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Test
    public void countersAnswerOnEveryNthCallPerKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            answers.append(AdsManager.shouldShowCounter(prefs, "a", 3) ? 'T' : 'f');
            answers.append(AdsManager.shouldShowAd(prefs, "b", 2) ? 'T' : 'f');
        }
        // Key a with 3 gives f f T f f T at the even positions; key b with 2 gives f T f T f T at
        // the odd ones.
        assertEquals("fffTTffTffTT", answers.toString());
    }
}
