/*
 * Drives MainActivity with goals saved through RealmDataHelper and checks the goals list: a header
 * row, one card per goal whose time text ticks as the main looper advances, a rate prompt on some
 * starts, the card menu's edit and remove items, and a swipe that springs back. Time moves only
 * when the paused main looper is idled. The card menu's popup is reached through the views the
 * shadow window manager has added.
 */
package app.goals.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.data.RealmDataHelper;
import app.locale.TimePeriods;
import com.bellanix.freedom.R;
import com.bellanix.freedom.activity.*;
import com.bellanix.freedom.service.TimerService;
import com.daimajia.numberprogressbar.NumberProgressBar;
import java.time.Duration;
import java.util.List;
import model.Goal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GoalAdapterTest {

    /**
     * Kept so menu can reach the activity's window manager and the swipe test can pause and resume
     * the same activity.
     */
    private ActivityController<MainActivity> main;

    /**
     * Saves a goal with category "2" that started two hours ago, and returns its id.
     */
    private static String goal(String name) {
        Goal goal = new Goal();
        goal.setName(name);
        goal.setCategory("2");
        goal.setStartTime(System.currentTimeMillis() - 2 * TimePeriods.hour);
        RealmDataHelper.saveGoal(goal);
        return goal.getId();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private RecyclerView start() {
        // The intro flag is written before the activity is built, so MainActivity reads it during
        // setup.
        prefs().edit().putBoolean("intro", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // idle(0) runs only tasks already due, so the list binds without moving the clock.
        idle(0);
        return main.get().findViewById(R.id.recyclerView);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Reads from child 1, the first card, because child 0 is the header row.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(1).findViewById(id)).getText().toString();
    }

    // Taps the item at index in the first card's menu.
    private void menu(RecyclerView list, int index) {
        // findViewById returns the first match, so this opens the first card's menu.
        list.findViewById(R.id.ivMore).performClick();
        idle(0);
        // The popup opened last is the newest view the window manager holds; its list sits two
        // levels down inside it.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.get().getWindowManager())).getViews();
        ListView items = (ListView) ((ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0)).getChildAt(0);
        // index serves as the position and the id the click is reported with.
        items.performItemClick(items.getChildAt(index), index, index);
        idle(0);
    }

    @Test
    public void listShowsHeaderAndCardsWhoseTimeTicks() {
        goal("Smoking");
        RecyclerView list = start();
        assertEquals("Your goals", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Smoking", text(list, R.id.tvTitle));
        ImageView logo = list.findViewById(R.id.ivLogo);
        assertEquals(R.drawable.ic_smoking_rooms_black_24dp, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // A goal two hours old shows the 1 day milestone, and 2 of 24 hours is 8.3 percent, shown
        // as 8.
        assertEquals("1 day", text(list, R.id.tvAchievementsName));
        assertEquals(8, ((NumberProgressBar) list.findViewById(R.id.pbNumb)).getProgress());
        assertTrue(text(list, R.id.tvTime).startsWith("2 h"));
        Goal stored = RealmDataHelper.getActiveGoals().get(0);
        // The start time is changed on the object the helper returned; one second of looper time
        // later the card reads 3 h.
        stored.setStartTime(stored.getStartTime() - TimePeriods.hour);
        idle(1);
        assertTrue(text(list, R.id.tvTime).startsWith("3 h"));
    }

    @Test
    public void cardsPastTheMilestoneCountTickToo() {
        // Forty goals make the list scroll, so the last card is bound only after scrolling and
        // must still show the ticking 2 h.
        for (int i = 0; i < 40; i++) goal("G" + i);
        RecyclerView list = start();
        list.scrollToPosition(40);
        idle(1);
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tvTime);
        assertTrue(last.getText().toString().startsWith("2 h"));
    }

    @Test
    public void ratePromptShowsEveryTenthStartAndEachButtonHidesAndCountsIt() {
        goal("A");
        for (int button : new int[] {R.id.tvNeedsImprovement, R.id.tvLike, R.id.tvNoThnk}) {
            // Each round sets appReloaded to 9: the start makes it 10, which adds the prompt as a
            // third item, and the button press raises it to 11.
            prefs().edit().putInt("appReloaded", 9).commit();
            RecyclerView list = start();
            assertEquals(3, list.getAdapter().getItemCount());
            list.findViewById(button).performClick();
            idle(0);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(11, prefs().getInt("appReloaded", 0));
        }
        // A plain start from 11 shows no prompt row.
        assertEquals(2, start().getAdapter().getItemCount());
    }

    @Test
    public void cardMenuEditsAndRemovesAndTheLastRemovalStopsTheService() {
        goal("A");
        String newest = goal("B");
        RecyclerView list = start();
        // Item 0 is edit: it opens CreateGoalActivity for the newest goal, which the first card
        // shows.
        menu(list, 0);
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CreateGoalActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(newest, edit.getStringExtra("item_id"));
        // Item 1 removes the card's goal; with one goal left, no service has been stopped yet.
        menu(list, 1);
        assertEquals("A", text(list, R.id.tvTitle));
        assertEquals(1, RealmDataHelper.getActiveGoals().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // Removing the last goal stops TimerService.
        menu(list, 1);
        assertTrue(RealmDataHelper.getActiveGoals().isEmpty());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TimerService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void swipedCardComesBackAlsoAfterTheScreenResumes() {
        goal("A");
        goal("B");
        RecyclerView list = start();
        // C is saved while the activity is stopped, so the resumed list must pick it up and show
        // it first.
        main.pause().stop();
        goal("C");
        main.restart().start().resume();
        idle(0);
        float y = list.getChildAt(1).getTop() + 10;
        // Drags right from x 10 to 610 in 60-pixel steps about 10 ms apart, starting with a DOWN,
        // 10 pixels below the first card's top.
        for (int x = 10; x <= 610; x += 60) {
            int action = x == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, x / 6, action, x, y, 0));
        }
        // Drawing the list lets the swipe handling apply the card's translation, which is then
        // checked.
        list.draw(new android.graphics.Canvas());
        assertTrue(list.getChildAt(1).getTranslationX() > 0);
        // The UP ends the drag; two seconds of looper time let the card settle back to translation
        // 0 with no goal deleted.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 610, y, 0));
        idle(2);
        assertEquals("C", text(list, R.id.tvTitle));
        assertEquals(0f, list.getChildAt(1).getTranslationX(), 0f);
        assertEquals(3, RealmDataHelper.getActiveGoals().size());
    }
}
