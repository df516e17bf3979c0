/*
 * Holds a fixed table of twelve categories, each pairing a string id from "1" to "12" with a
 * drawable icon, and looks one up by id.
 */
package app.locale;

import com.bellanix.freedom.R;

import java.util.ArrayList;

import model.CategoryItem;

public class CategoryIcons {
    public static ArrayList<CategoryItem> getCategories(){

        // The list is rebuilt on every call, so callers get a fresh list they may change, and each
        // findCategory lookup builds all twelve items again.
        ArrayList<CategoryItem> category = new ArrayList<>();
        category.add(new CategoryItem("1", R.drawable.ic_call_split));
        category.add(new CategoryItem("2", R.drawable.ic_smoking_rooms_black_24dp));
        category.add(new CategoryItem("3", R.drawable.ic_shopping));
        category.add(new CategoryItem("4", R.drawable.ic_gamepad_variant));
        category.add(new CategoryItem("5", R.drawable.ic_food));
        category.add(new CategoryItem("6", R.drawable.ic_youtube_play));
        category.add(new CategoryItem("7", R.drawable.ic_facebook_box));
        category.add(new CategoryItem("8", R.drawable.ic_cards_playing_outline));
        category.add(new CategoryItem("9", R.drawable.ic_instagram));
        category.add(new CategoryItem("10", R.drawable.ic_spoon_sugar));
        category.add(new CategoryItem("11", R.drawable.ic_food_drumstick));
        category.add(new CategoryItem("12", R.drawable.ic_bottle_wine));

        return category;
    }

    public static CategoryItem findCategory(final String id) {
        ArrayList<CategoryItem> category = getCategories();
        for (CategoryItem c: category) {
            if (c.getId().equals(id)) {
                return c;
            }
        }
        // An unknown id yields a sentinel item with id "-1" and icon -1 instead of null, so a
        // caller that uses the icon must check for it first.
        return new CategoryItem("-1", -1);
    }
}
