/*
 * Exercises RealmDataHelper against the on-disk default Realm: goals and rewards are saved through
 * the helper and read back by id, as the active list, and per owning goal. Other tests change the
 * store directly and then check what the helper reports: they flag a goal removed in a raw
 * transaction, plant a version-0 JSON store, or copy a backup over the configured path.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellanix.freedom.App;

import io.realm.Realm;

import model.Goal;
import model.GoalModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealmDataHelperTest {

    /**
     * Saves a goal started one hour ago with a fixed amount, currency and category, and returns
     * the same object so its id can be compared with what is read back.
     */
    private static Goal saveGoal(String name) {
        Goal goal = new Goal();
        goal.setName(name);
        goal.setStartTime(System.currentTimeMillis() - 3600000L);
        goal.setAmount(4.5);
        goal.setCurrency("EUR");
        goal.setCategory("2");
        RealmDataHelper.saveGoal(goal);
        return goal;
    }

    // Every helper call closes its instance, so each read below loads the file again, as a new process does.
    @Test
    public void savedGoalsAndRewardAreReadBackFromTheFile() {
        Goal first = saveGoal("Smoking");
        Goal second = saveGoal("Coffee");
        GoalModel reward = new GoalModel();
        reward.setName("Bike");
        reward.setPrice(300);
        reward.setIdOfGoal(first.getId());
        RealmDataHelper.saveReward(reward);

        List<Goal> goals = RealmDataHelper.getActiveGoals();
        assertEquals(2, goals.size());
        // Active goals come newest first: second was saved after first, so it is at index 0.
        assertEquals(second.getId(), goals.get(0).getId());
        assertEquals(first.getId(), goals.get(1).getId());
        Goal stored = RealmDataHelper.findGoalById(first.getId());
        assertEquals("Smoking", stored.getName());
        assertEquals(first.getStartTime(), stored.getStartTime());
        assertEquals(4.5, stored.getAmount(), 0);
        assertEquals("EUR", stored.getCurrency());
        assertEquals("2", stored.getCategory());
        assertEquals("Bike", RealmDataHelper.getActiveRewardsFor(first.getId()).get(0).getName());
        // Adds a second reward through another test's helper; it is then listed ahead of the
        // earlier Bike reward.
        com.bellanix.freedom.activity.DetailActivityTest.reward(first, "Book", 0);
        List<GoalModel> rewards = RealmDataHelper.getActiveRewardsFor(first.getId());
        assertEquals("Book", rewards.get(0).getName());
        assertEquals("Bike", rewards.get(1).getName());
        // Rewards belong to one goal: the reward on first does not appear for second.
        assertTrue(RealmDataHelper.getActiveRewardsFor(second.getId()).isEmpty());
        assertEquals(300, RealmDataHelper.findRewardById(reward.getId()).getPrice(), 0);
        // An unknown id gives null rather than an exception.
        assertNull(RealmDataHelper.findGoalById("404"));
    }

    @Test
    public void removedGoalIsNoLongerListed() {
        Goal kept = saveGoal("Kept");
        Goal removed = saveGoal("Removed");
        // Marks the goal removed in Realm itself, without the helper, to show that getActiveGoals
        // filters on the stored flag; try-with-resources closes the instance afterwards.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.where(Goal.class).equalTo("id", removed.getId()).findFirst().setRemoved(true);
            realm.commitTransaction();
        }
        List<Goal> goals = RealmDataHelper.getActiveGoals();
        assertEquals(1, goals.size());
        assertEquals(kept.getId(), goals.get(0).getId());
    }

    @Test
    public void storeOfVersionZeroIsMigratedOnOpen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm");
        // Plants a version-0 store with one record that has only id, name and milestoneId, before
        // any helper call opens the file.
        Files.write(file.toPath(), ("{\"version\":0,\"schema\":{\"GoalModel\":{\"id\":\"String\",\"name\":\"String\","
                + "\"milestoneId\":\"String\"}},\"objects\":{\"GoalModel\":[{\"id\":\"7\",\"name\":\"Old\","
                + "\"milestoneId\":\"\"}]}}").getBytes());

        // The first read migrates the store: the old record comes back as an active Goal with an
        // empty usage-times list.
        Goal old = RealmDataHelper.getActiveGoals().get(0);
        assertEquals("Old", old.getName());
        assertTrue(old.getUsageTimes().isEmpty());
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath())));
        // After migration the file is rewritten at version 2, and its schema has gained
        // RewardModel.sold, GoalModel.moneySpent and GoalModel.droppedDays with the types shown.
        assertEquals(2, json.getInt("version"));
        JSONObject schema = json.getJSONObject("schema");
        assertEquals("boolean", schema.getJSONObject("RewardModel").getString("sold"));
        assertEquals("double", schema.getJSONObject("GoalModel").getString("moneySpent"));
        assertEquals("RealmList<Long>", schema.getJSONObject("GoalModel").getString("droppedDays"));
    }

    @Test
    public void backupCopiedBackOverThePathRestoresTheData() throws Exception {
        Goal kept = saveGoal("Kept");
        File backup = new File(RuntimeEnvironment.getApplication().getCacheDir(), "backup.realm");
        // The copy is taken with the app's own configuration, so the backup matches the file the
        // helper reads.
        Realm realm = Realm.getInstance(App.Companion.buildRealmConfiguration());
        realm.writeCopyTo(backup);
        realm.close();
        // Saved after the backup, so it must be gone once the backup is restored.
        saveGoal("Later");

        // The store is deleted first, then the backup is copied to the path taken from the closed
        // instance.
        Realm.deleteRealm(App.Companion.buildRealmConfiguration());
        Files.copy(backup.toPath(), new File(realm.getPath()).toPath());
        List<Goal> goals = RealmDataHelper.getActiveGoals();
        assertEquals(1, goals.size());
        assertEquals(kept.getId(), goals.get(0).getId());
    }
}
