package app.data;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import model.Goal;

import model.GoalModel;

/**
 * Reads and writes reward and goal records through the default Realm. Each public method opens its
 * own instance and closes it before returning.
 */
public class RealmDataHelper {

    public static void saveReward(final Goal reward) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> copyRewardToRealm(reward, transactionRealm));
        }
    }

    public static void saveGoal(final GoalModel goal) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> copyGoalToRealm(goal, transactionRealm));
        }
    }

    /**
     * Returns the rewards that are not deleted, in ascending position. An empty store gives an
     * empty list.
     */
    public static ArrayList<Goal> getActiveRewards() {
        final ArrayList<Goal> list = new ArrayList<>();
        try (final Realm realm = Realm.getDefaultInstance()) {
            final Iterator<Goal> iterator = realm.where(Goal.class).findAll().iterator();
            while (iterator.hasNext()) {
                final Goal reward = iterator.next();
                if (!reward.isDeleted()) {
                    list.add(reward);
                }
            }
            sortRewards(list);
        }
        return list;
    }

    /**
     * Keeps only goals that are not deleted and whose idOfGoal equals rewardId, ordered by
     * position.
     */
    public static ArrayList<GoalModel> getActiveGoalsFor(String rewardId) {
        final ArrayList<GoalModel> list = new ArrayList<>();
        try (final Realm realm = Realm.getDefaultInstance()) {
            final Iterator<GoalModel> iterator = realm.where(GoalModel.class).findAll().iterator();
            while (iterator.hasNext()) {
                final GoalModel goal = iterator.next();
                if (!goal.isDeleted() && goal.getIdOfGoal().equals(rewardId)) {
                    list.add(goal);
                }
            }
            sortGoals(list);
        }
        return list;
    }

    public static Goal findRewardById(final String rewardId) {
        // A one-element array is used because the lambda can only capture effectively final
        // locals. The result stays null if nothing is stored in it.
        final Goal[] rewards = new Goal[1];
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> queryRewardById(rewards, rewardId, transactionRealm));
        }
        return rewards[0];
    }

    public static GoalModel findGoalById(final String goalId) {
        final GoalModel[] goals = new GoalModel[1];
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> queryGoalById(goals, goalId, transactionRealm));
        }
        return goals[0];
    }

    /**
     * The new reward goes first. Active rewards are renumbered from 1 in their sorted order, so
     * positions 0, 1, 2 become 1, 2, 3.
     */
    private static void copyRewardToRealm(Goal reward, Realm realm) {
        final Goal realmReward = realm.createObject(Goal.class);
        realmReward.setId(reward.getId());
        realmReward.setStartTime(reward.getStartTime());
        realmReward.setAmount(reward.getAmount());
        realmReward.setDuration(reward.getDuration());
        realmReward.setCategory(reward.getCategory());
        realmReward.setName(reward.getName());
        realmReward.setCurrency(reward.getCurrency());
        // shift the existing entries down so the new one comes first
        final ArrayList<Goal> rewards = getActiveRewards();
        for (int i = 0; i < rewards.size(); i++) {
            final Goal rw = rewards.get(i);
            rw.setPosition(i + 1);
        }
        realmReward.setPosition(0);
    }

    /**
     * Copies the given goal's fields into a new record placed at position 0.
     */
    private static void copyGoalToRealm(GoalModel goal, Realm realm) {
        final GoalModel realmGoal = realm.createObject(GoalModel.class);
        realmGoal.setId(goal.getId());
        realmGoal.setName(goal.getName());
        realmGoal.setPrice(goal.getPrice());
        realmGoal.setIdOfGoal(goal.getIdOfGoal());
        final ArrayList<GoalModel> goals = getActiveGoalsFor(goal.getIdOfGoal());
        for (int i = 0; i < goals.size(); i++) {
            final GoalModel gm = goals.get(i);
            gm.setPosition(i + 1);
        }
        realmGoal.setPosition(0);
    }

    private static void queryRewardById(Goal[] rewards, String rewardId, Realm realm) {
        rewards[0] = realm.where(Goal.class).equalTo("id", rewardId).findFirst();
    }

    private static void queryGoalById(GoalModel[] goals, String goalId, Realm realm) {
        goals[0] = realm.where(GoalModel.class).equalTo("id", goalId).findFirst();
    }

    /**
     * Compares rather than subtracts, so large or negative positions cannot overflow int. Equal
     * positions give 0.
     */
    private static int compareGoals(GoalModel firstGoal, GoalModel secondGoal) {
        if (firstGoal.getPosition() > secondGoal.getPosition()) {
            return 1;
        }
        if (firstGoal.getPosition() < secondGoal.getPosition()) {
            return -1;
        }
        return 0;
    }

    private static int compareRewards(Goal firstReward, Goal secondReward) {
        if (firstReward.getPosition() > secondReward.getPosition()) {
            return 1;
        }
        if (firstReward.getPosition() < secondReward.getPosition()) {
            return -1;
        }
        return 0;
    }

    private static void sortGoals(ArrayList<GoalModel> goals) {
        Collections.sort(goals, (firstGoal, secondGoal) -> compareGoals(firstGoal, secondGoal));
    }

    /**
     * Collections.sort is stable, so rewards with equal positions keep their stored order.
     */
    private static void sortRewards(ArrayList<Goal> rewards) {
        Collections.sort(rewards, (firstReward, secondReward) -> compareRewards(firstReward, secondReward));
    }

}
