/*
 * Exercises DetailActivity's four pages (overview, rewards, achievements and statistics) over
 * goals written straight to Realm with fixed ages. Helpers store a goal whose start lies a given
 * time back, store rewards tied to it, open the screen on a chosen bottom-navigation tab and run
 * the main looper so posted page work completes. Shown values depend on elapsed wall-clock time,
 * so checks use prefixes where minutes or seconds can tick over. Purchases are cleared after each
 * test because one test buys Premium.
 */
package com.bellanix.freedom.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellanix.freedom.R;
import com.bellanix.freedom.TestPurchases;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.data.RealmDataHelper;
import app.goals.ui.AchievementsFragment;
import app.goals.ui.OverviewFragment;
import app.goals.ui.StaticsFragment;
import app.locale.TimeFormatUtils;
import app.rewards.RewardsFragment;
import io.realm.Realm;
import model.Goal;
import model.GoalModel;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * One day and one hour in milliseconds, used for goal ages and for the one-hour duration.
     */
    public static final long DAY = 86400000L, HOUR = 3600000L;

    @After
    public void forget() {
        TestPurchases.forget();
    }

    /** A goal stored the way the create screen stores it, saving perDay money and an hour a day. */
    public static Goal goal(long ago, double perDay) {
        Goal g = new Goal();
        g.setName("Smoking");
        // The start is taken from the current clock, so the goal's age keeps growing while the
        // test runs.
        g.setStartTime(System.currentTimeMillis() - ago);
        g.setAmount(perDay);
        g.setDuration(HOUR);
        g.setCurrency("USD");
        RealmDataHelper.saveGoal(g);
        return g;
    }

    /**
     * Ties the reward to the goal through its id, with the price in the same money as the goal's
     * saved amount.
     */
    public static void reward(Goal g, String name, double price) {
        GoalModel m = new GoalModel();
        m.setName(name);
        m.setPrice(price);
        m.setIdOfGoal(g.getId());
        RealmDataHelper.saveReward(m);
    }

    /**
     * "item_id" selects the goal and ARG_SELECTED_ITEM the first tab, 0 to 3 in the order
     * overview, rewards, achievements, statistics; the controller is returned so tests can drive
     * later lifecycle steps.
     */
    public static ActivityController<DetailActivity> open(Goal g, int tab) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("item_id", g.getId()).putExtra(DetailActivity.ARG_SELECTED_ITEM, tab);
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, i).setup();
        idle();
        return c;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id must name a TextView under root; otherwise the cast fails or a null lookup throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only meaningful right after a click that showed an AlertDialog; otherwise the cast fails or
     * the result is stale or null.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void type(AlertDialog d, String name, String price) {
        ((TextView) d.findViewById(R.id.etName)).setText(name);
        ((TextView) d.findViewById(R.id.etPrice)).setText(price);
    }

    @Test
    public void titleAndPagesFollowTheBottomNavigation() {
        DetailActivity a = open(goal(DAY, 10), 0).get();
        assertEquals("Smoking", a.getSupportActionBar().getTitle());
        ViewPager pager = a.findViewById(R.id.viewPager);
        BottomNavigationView nav = a.findViewById(R.id.bottomNavigation);
        View fab = a.findViewById(R.id.fab);
        // The add button belongs to the rewards page only, so it is hidden on the overview page.
        assertFalse(fab.isShown());
        int[] tabs = {R.id.navigation_overview, R.id.navigation_rewards, R.id.navigation_achievements, R.id.navigation_statics};
        Class<?>[] pages = {OverviewFragment.class, RewardsFragment.class, AchievementsFragment.class, StaticsFragment.class};
        // Visits rewards, achievements, statistics, then back to overview and rewards again, so
        // every page is both entered and left.
        for (int i : new int[]{1, 2, 3, 0, 1}) {
            nav.setSelectedItemId(tabs[i]);
            idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], a.getPagerAdapter().getItem(i).getClass());
            assertTrue(a.getPagerAdapter().getItem(i).isAdded());
            assertEquals(i == 1, fab.getVisibility() == View.VISIBLE);
        }
        // Moving the pager directly must carry the selection back to the navigation bar and hide
        // the add button.
        pager.setCurrentItem(3);
        idle();
        assertEquals(R.id.navigation_statics, nav.getSelectedItemId());
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void overviewAndStaticsShowTheGoalsValues() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("currency_pref", "EUR").commit();
        // Worked example: 3 d 1 h is 73/24 days, so 10 a day earns about 30.42, and minus the 5
        // spent that leaves 25.42 in euro, from the "EUR" preference; one hour a day over 73/24
        // days gives about 3 h 2.5 min, shown as "3 h 2 min".
        Goal g = goal(3 * DAY + HOUR, 10);
        Realm realm = Realm.getDefaultInstance();
        Goal stored = RealmDataHelper.findGoalById(g.getId());
        // Managed Realm objects may change only inside a transaction; stored is the managed copy
        // found by id.
        realm.executeTransaction(r -> {
            stored.setSpentAmount(5);
            // A usage 2 days ago splits the span into 1 d 1 h before it and 2 d after it, which
            // gives two streaks, the longest 2 days.
            stored.getUsageTimes().add(System.currentTimeMillis() - 2 * DAY);
        });
        DetailActivity a = open(g, 0).get();
        View overview = a.getPagerAdapter().getItem(0).getView();
        assertTrue(text(overview, R.id.tvOverviewTime).startsWith("Time since start: 3 d  1 h"));
        assertEquals("Money saved: €25.42", text(overview, R.id.tvOverviewMoney));
        assertTrue(text(overview, R.id.tvOverviewTimeSaved).startsWith("Time saved: 3 h  2 min"));
        assertEquals("Started: " + TimeFormatUtils.formatLongDate(g.getStartTime()), text(overview, R.id.tvOverviewStartDate));
        ((BottomNavigationView) a.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_statics);
        idle();
        View statics = a.getPagerAdapter().getItem(3).getView();
        // 3 d 1 h is shown as 4 days, so a day that has begun counts as a whole day.
        assertEquals("Days since start: 4", text(statics, R.id.tvStaticsDays));
        assertEquals("Streaks: 2", text(statics, R.id.tvStaticsStreaks));
        assertTrue(text(statics, R.id.tvStaticsLongest).startsWith("Longest streak: 2 d"));
    }

    @Test
    public void rewardsAreAddedEditedAndClaimed() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("currency_pref", "EUR").commit();
        Goal g = goal(2 * DAY, 10);
        DetailActivity a = open(g, 0).get();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        // Two days at 10 a day shows €20, a whole amount without decimals.
        assertEquals("€20", text(a.getWindow().getDecorView(), R.id.tvMoneySaved));
        // The spending is changed in Realm from outside the screen; a one-second idle lets the
        // page's ticker refresh the value to 20 − 2 = 18.
        Realm.getDefaultInstance().executeTransaction(r -> RealmDataHelper.findGoalById(g.getId()).setSpentAmount(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("€18", text(a.getWindow().getDecorView(), R.id.tvMoneySaved));
        a.findViewById(R.id.fab).performClick();
        AlertDialog d = dialog();
        View ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until both fields are valid: a price with a trailing dot and an empty
        // name are each refused.
        assertFalse(ok.isEnabled());
        type(d, "Book", "5.");
        assertFalse(ok.isEnabled());
        type(d, "", "5");
        assertFalse(ok.isEnabled());
        type(d, "Book", "5");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle();
        RecyclerView list = a.findViewById(R.id.rvRewards);
        View row = list.getChildAt(0);
        assertEquals("Book", text(row, R.id.tvRewardName));
        assertEquals("€5", text(row, R.id.tvRewardPrice));

        // Tapping a row reopens the dialog filled with that reward; the price returns as "5.0",
        // the double's text form.
        row.performClick();
        d = dialog();
        assertEquals("Book", text(d.getWindow().getDecorView(), R.id.etName));
        assertEquals("5.0", text(d.getWindow().getDecorView(), R.id.etPrice));
        type(d, "Novel", "7.5");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        row = list.getChildAt(0);
        assertEquals("Novel", text(row, R.id.tvRewardName));
        assertEquals("€7.5", text(row, R.id.tvRewardPrice));

        // Claiming adds the price to the spent amount, 2 + 7.5 = 9.5, so saved falls from 20 to
        // 10.5, and the row replaces its claim button with the status text.
        row.findViewById(R.id.btnClaim).performClick();
        idle();
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvRewardStatus).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnClaim).getVisibility());
        assertEquals(9.5, RealmDataHelper.findGoalById(g.getId()).getSpentAmount(), 0);
        assertEquals("€10.5", text(a.getWindow().getDecorView(), R.id.tvMoneySaved));
    }

    @Test
    public void aFourthRewardNeedsPremium() {
        Goal g = goal(DAY, 10);
        // Three rewards fill the free allowance, so the add button opens PremiumActivity instead
        // of a dialog.
        for (int i = 0; i < 3; i++) reward(g, "R" + i, 1);
        DetailActivity a = open(g, 1).get();
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rvRewards)).getAdapter().getItemCount());
        a.findViewById(R.id.fab).performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        // A fresh screen built after buying sees Premium, so the add button now shows the dialog
        // and starts no activity.
        TestPurchases.buyPremium();
        a = open(g, 1).get();
        a.findViewById(R.id.fab).performClick();
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void achievementRowsShowProgressAndReached() {
        // At 2 d 1 h the 1 hour, 1 day and 2 days rows are full, and the 3 days row is at 49/72 h,
        // about 68 percent.
        DetailActivity a = open(goal(2 * DAY + HOUR, 10), 2).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = a.findViewById(R.id.rvAchievements);
        String[] names = {"1 hour", "1 day", "2 days", "3 days"};
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.tvTitle));
            assertEquals(i < 3, text(row, R.id.tvStatus).equals("Reached"));
            assertEquals(i < 3 ? 100 : 68, ((NumberProgressBar) row.findViewById(R.id.pbNumb)).getProgress());
        }
        assertTrue(text(list.getChildAt(3), R.id.tvStatus).startsWith("in "));
        // Position 18 is the 10 years entry, which is off-screen until scrolled; its view holder
        // exists only after the scroll and the idle layout pass.
        list.scrollToPosition(18);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View tenYears = list.findViewHolderForAdapterPosition(18).itemView;
        assertEquals("10 years", text(tenYears, R.id.tvTitle));
        assertTrue(text(tenYears, R.id.tvStatus).startsWith("in "));
    }

    @Test
    public void closingTheScreenStopsItsTickersAndClosesItsRealms() throws Exception {
        open(goal(DAY, 10), 1).pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextScheduledTaskTime is zero when nothing is queued, so no ticker posts itself again
        // after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Reads Realm's private static openCounts map, keyed by canonical file path; a null entry
        // for default.realm means every instance opened on that file has been closed.
        java.lang.reflect.Field open = Realm.class.getDeclaredField("openCounts");
        open.setAccessible(true);
        String path = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm").getCanonicalPath();
        assertNull(((java.util.Map<?, ?>) open.get(null)).get(path));
    }

    @Test
    public void adsGoThroughTheStandInAndBackFinishes() {
        ActivityController<DetailActivity> c = open(goal(DAY, 10), 0);
        // no fill from the stand-in: the banner stays out
        assertEquals(0, ((android.view.ViewGroup) c.get().findViewById(R.id.adContainer)).getChildCount());
        // The action bar's home item finishes the screen and counts one visit under
        // "cnt_detail_activity".
        shadowOf(c.get()).clickMenuItem(android.R.id.home);
        assertTrue(c.get().isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(c.get()).getInt("cnt_detail_activity", 0));
        // Tearing the screen down keeps its realms and tickers from outliving the test.
        c.pause().stop().destroy();
    }
}
