/*
 * Realm-persisted reward record tied to a goal by the goal's id string, with its price, list
 * position and deleted and purchased flags.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

/**
 * A reward item of a goal, bought from the money the goal saves. Stored as "RewardModel";
 * idOfGoal (also called goalId) is the id of the goal it belongs to.
 */
@RealmClass(name = "RewardModel")
public class GoalModel extends RealmObject {

    private String id;
    private String name;
    private double price;
    private String idOfGoal;
    private int position;
    private boolean deleted;
    /**
     * Stored under the column name sold.
     */
    @RealmField(name = "sold")
    private boolean purchased;

    /**
     * Ids come from Goal's sequence, so a reward and a goal made in one process never get the same
     * id.
     */
    public GoalModel() {
        this.id = Goal.newId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getIdOfGoal() {
        return idOfGoal;
    }

    public void setIdOfGoal(String idOfGoal) {
        this.idOfGoal = idOfGoal;
    }

    /**
     * Same field as idOfGoal, under a second name.
     */
    public String getGoalId() {
        return idOfGoal;
    }

    public void setGoalId(String goalId) {
        this.idOfGoal = goalId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * There is no setter for deleted here, so it holds its stored value or false.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
