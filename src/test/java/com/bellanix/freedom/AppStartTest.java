/*
 * Checks that the application class is App and that MainActivity, once set up, shows the phrase at
 * index 1 of the motivation_phrases array.
 */
package com.bellanix.freedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.bellanix.freedom.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheMainScreen() {
        assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView phrase = activity.findViewById(R.id.txtMotivationPhrase);
        assertNotNull(phrase.getText());
        String[] phrases = activity.getResources().getStringArray(R.array.motivation_phrases);
        // The expected text is fixed to index 1, so any change in how the phrase is chosen breaks
        // this check.
        assertEquals(phrases[1], phrase.getText().toString());
    }
}
