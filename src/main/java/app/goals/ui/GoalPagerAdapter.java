/*
 * Supplies the four goal pages to a pager and keeps each page in the pages array. getItem builds a
 * page on its first request via createPage, which passes the goal id either as an "item_id"
 * argument or through RewardsFragment.newInstance. instantiateItem overwrites the slot with the
 * fragment the manager returns, so the array follows the manager.
 */
package app.goals.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.rewards.RewardsFragment;

/**
 * The four pages of a goal: 0 overview, 1 rewards, 2 achievements, 3 statics. Each page is made
 * once, so getItem hands back the page that is shown.
 */
public class GoalPagerAdapter extends FragmentPagerAdapter {
    private final String itemId;
    private final Fragment[] pages = new Fragment[4];

    public GoalPagerAdapter(FragmentManager fragmentManager, String itemId) {
        // Only the visible page reaches RESUMED; the others stop at STARTED. So the overview and
        // statics pages, which fill themselves in onResume, refresh each time they come to the
        // front.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.itemId = itemId;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (pages[position] == null) {
            pages[position] = createPage(position);
        }
        return pages[position];
    }

    /**
     * After a restore the fragment manager hands back the pages it kept; those are the ones shown.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages[position] = page;
        return page;
    }

    @Override
    public int getCount() {
        // This is always 4, so only positions 0 to 3 are requested and the array index stays in
        // range.
        return pages.length;
    }

    private Fragment createPage(int position) {
        switch (position) {
            case 0:
                return withItemId(new OverviewFragment());
            case 1:
                return RewardsFragment.newInstance(itemId);
            case 2:
                return withItemId(new AchievementsFragment());
            // Position 3 lands here.
            default:
                return withItemId(new StaticsFragment());
        }
    }

    private Fragment withItemId(Fragment page) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        page.setArguments(bundle);
        return page;
    }
}
