package app.data;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import model.Goal;

import model.GoalModel;

/**
 * Reads and writes goal and reward records through the default Realm. Each public method opens its
 * own instance and closes it before returning.
 */
public class RealmDataHelper {

    public static void saveGoal(final Goal goal) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> copyGoalToRealm(goal, transactionRealm));
        }
    }

    public static void saveReward(final GoalModel reward) {
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> copyRewardToRealm(reward, transactionRealm));
        }
    }

    /**
     * Returns the goals that are not deleted, in ascending position. An empty store gives an
     * empty list.
     */
    public static ArrayList<Goal> getActiveGoals() {
        final ArrayList<Goal> list = new ArrayList<>();
        try (final Realm realm = Realm.getDefaultInstance()) {
            final Iterator<Goal> iterator = realm.where(Goal.class).findAll().iterator();
            while (iterator.hasNext()) {
                final Goal goal = iterator.next();
                if (!goal.isDeleted()) {
                    list.add(goal);
                }
            }
            sortGoals(list);
        }
        return list;
    }

    /**
     * Keeps only rewards that are not deleted and whose idOfGoal equals goalId, ordered by
     * position.
     */
    public static ArrayList<GoalModel> getActiveRewardsFor(String goalId) {
        final ArrayList<GoalModel> list = new ArrayList<>();
        try (final Realm realm = Realm.getDefaultInstance()) {
            final Iterator<GoalModel> iterator = realm.where(GoalModel.class).findAll().iterator();
            while (iterator.hasNext()) {
                final GoalModel reward = iterator.next();
                if (!reward.isDeleted() && reward.getIdOfGoal().equals(goalId)) {
                    list.add(reward);
                }
            }
            sortRewards(list);
        }
        return list;
    }

    public static Goal findGoalById(final String goalId) {
        // A one-element array is used because the lambda can only capture effectively final
        // locals. The result stays null if nothing is stored in it.
        final Goal[] goals = new Goal[1];
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> queryGoalById(goals, goalId, transactionRealm));
        }
        return goals[0];
    }

    public static GoalModel findRewardById(final String rewardId) {
        final GoalModel[] rewards = new GoalModel[1];
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(transactionRealm -> queryRewardById(rewards, rewardId, transactionRealm));
        }
        return rewards[0];
    }

    /**
     * The new goal goes first. Active goals are renumbered from 1 in their sorted order, so
     * positions 0, 1, 2 become 1, 2, 3.
     */
    private static void copyGoalToRealm(Goal goal, Realm realm) {
        final Goal realmGoal = realm.createObject(Goal.class);
        realmGoal.setId(goal.getId());
        realmGoal.setStartTime(goal.getStartTime());
        realmGoal.setAmount(goal.getAmount());
        realmGoal.setDuration(goal.getDuration());
        realmGoal.setCategory(goal.getCategory());
        realmGoal.setName(goal.getName());
        realmGoal.setCurrency(goal.getCurrency());
        // shift the existing entries down so the new one comes first
        final ArrayList<Goal> goals = getActiveGoals();
        for (int i = 0; i < goals.size(); i++) {
            final Goal g = goals.get(i);
            g.setPosition(i + 1);
        }
        realmGoal.setPosition(0);
    }

    /**
     * Copies the given reward's fields into a new record placed at position 0.
     */
    private static void copyRewardToRealm(GoalModel reward, Realm realm) {
        final GoalModel realmReward = realm.createObject(GoalModel.class);
        realmReward.setId(reward.getId());
        realmReward.setName(reward.getName());
        realmReward.setPrice(reward.getPrice());
        realmReward.setIdOfGoal(reward.getIdOfGoal());
        final ArrayList<GoalModel> rewards = getActiveRewardsFor(reward.getIdOfGoal());
        for (int i = 0; i < rewards.size(); i++) {
            final GoalModel rw = rewards.get(i);
            rw.setPosition(i + 1);
        }
        realmReward.setPosition(0);
    }

    private static void queryGoalById(Goal[] goals, String goalId, Realm realm) {
        goals[0] = realm.where(Goal.class).equalTo("id", goalId).findFirst();
    }

    private static void queryRewardById(GoalModel[] rewards, String rewardId, Realm realm) {
        rewards[0] = realm.where(GoalModel.class).equalTo("id", rewardId).findFirst();
    }

    /**
     * Compares rather than subtracts, so large or negative positions cannot overflow int. Equal
     * positions give 0.
     */
    private static int compareRewards(GoalModel firstReward, GoalModel secondReward) {
        if (firstReward.getPosition() > secondReward.getPosition()) {
            return 1;
        }
        if (firstReward.getPosition() < secondReward.getPosition()) {
            return -1;
        }
        return 0;
    }

    private static int compareGoals(Goal firstGoal, Goal secondGoal) {
        if (firstGoal.getPosition() > secondGoal.getPosition()) {
            return 1;
        }
        if (firstGoal.getPosition() < secondGoal.getPosition()) {
            return -1;
        }
        return 0;
    }

    private static void sortRewards(ArrayList<GoalModel> rewards) {
        Collections.sort(rewards, (firstReward, secondReward) -> compareRewards(firstReward, secondReward));
    }

    /**
     * Collections.sort is stable, so goals with equal positions keep their stored order.
     */
    private static void sortGoals(ArrayList<Goal> goals) {
        Collections.sort(goals, (firstGoal, secondGoal) -> compareGoals(firstGoal, secondGoal));
    }

}
