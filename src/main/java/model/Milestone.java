/*
 * Immutable description of a time mark a goal can reach: id, label, length in ms, icon drawable
 * and key.
 */
package model;

/**
 * A time a goal can reach, such as one day: its shown text, its duration in ms, its icon and key.
 */
public class Milestone {

    private final String id;
    private final String text;
    private final long duration;
    private final int icon;
    private final String key;

    /**
     * Every value is fixed here; the class has no setters.
     */
    public Milestone(String id, String text, long duration, int icon, String key) {
        this.id = id;
        this.text = text;
        this.duration = duration;
        this.icon = icon;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the same label as getText.
     */
    public String getName() {
        return text;
    }

    public long getDuration() {
        return duration;
    }

    public int getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }
}
