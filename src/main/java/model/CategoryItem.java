/*
 * Immutable pairing of a category id with its icon drawable.
 */
package model;

/**
 * A goal category: its id ("1" to "12", stored as the goal's imageKey) and its icon drawable.
 */
public class CategoryItem {

    private final String id;
    private final int icon;

    public CategoryItem(String id, int icon) {
        this.id = id;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    /**
     * getKey mirrors getId, and getIcon, getIconRes and getImageRes all return the same drawable.
     */
    public String getKey() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconRes() {
        return icon;
    }

    public int getImageRes() {
        return icon;
    }
}
