/*
 * Realm-persisted goal record with an id drawn from a process-wide counter, plus start time, daily
 * money and time costs, currency, list position, flags and a list of timestamps. All changes go
 * through setters, and the alias accessors read and write the same fields, so writing through one
 * name changes what the others return.
 */
package model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A goal the user keeps: what is given up, since when, and what it costs per day. Stored as
 * "GoalModel". Several callers use other names for the same values (title, imageId, startDate,
 * price, removed...): those are getter and setter pairs over the same fields.
 */
@RealmClass(name = "GoalModel")
public class Goal extends RealmObject {

    /**
     * Next fresh id: numeric (GoalAdapter parses ids as long) and never below the current time.
     */
    private static final AtomicLong lastId = new AtomicLong();

    /**
     * Set at construction; ids made by newId are decimal digit strings, which keeps them parseable
     * as long.
     */
    private String id;
    private String name;
    /**
     * A category id, "1" to "12".
     */
    private String imageKey = "1";
    private long startTime;
    /**
     * Money per day.
     */
    private double amount;
    /**
     * Time per day, in ms.
     */
    private long duration;
    private String currency;
    private int position;
    private boolean deleted;
    /**
     * Stored under the column name moneySpent, so the Java field name can differ from the stored
     * one.
     */
    @RealmField(name = "moneySpent")
    private double spentAmount;
    /**
     * Stored as droppedDays; it starts as an empty list rather than null, so callers can add to it
     * at once.
     */
    @RealmField(name = "droppedDays")
    private RealmList<Long> usageTimes = new RealmList<>();
    private String milestoneId = "";
    private boolean achieved;

    /**
     * Realm needs a public no-argument constructor; this one draws a fresh id each time, so every
     * new Goal gets a distinct one.
     */
    public Goal() {
        this(newId());
    }

    public Goal(String id) {
        this.id = id;
    }

    /**
     * Atomically takes the larger of the last id plus one and the current time, so ids rise
     * strictly even when two are made in the same millisecond or the clock goes back: with last at
     * 1000 and the clock at 900 the id is 1001; with the clock at 5000 it is 5000. Package-private
     * so GoalModel draws from the same sequence.
     */
    static String newId() {
        return String.valueOf(lastId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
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

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getImageId() {
        return imageKey;
    }

    public void setImageId(String imageId) {
        this.imageKey = imageId;
    }

    /**
     * Returns the category id string, not a drawable resource.
     */
    public String getIcon() {
        return imageKey;
    }

    public String getCategory() {
        return imageKey;
    }

    public void setCategory(String category) {
        this.imageKey = category;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartDate() {
        return startTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return amount;
    }

    public void setPrice(double price) {
        this.amount = price;
    }

    public double getPrimaryCostPerDay() {
        return amount;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns the per-day time in ms, not money.
     */
    public long getSecondaryCostPerDay() {
        return duration;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isRemoved() {
        return deleted;
    }

    /**
     * The only setter for deleted; isDeleted and isRemoved both read it.
     */
    public void setRemoved(boolean removed) {
        this.deleted = removed;
    }

    public double getSpentAmount() {
        return spentAmount;
    }

    public void setSpentAmount(double spentAmount) {
        this.spentAmount = spentAmount;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it change the goal's list.
     */
    public RealmList<Long> getUsageTimes() {
        return usageTimes;
    }

    public String getMilestoneId() {
        return milestoneId;
    }

    public void setMilestoneId(String milestoneId) {
        this.milestoneId = milestoneId;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }
}
