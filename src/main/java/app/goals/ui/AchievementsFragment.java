/*
 * Inflates the achievements layout and finds the goal named by the "item_id" argument. It lists
 * that goal in a vertical RecyclerView through AchievementAdapter. When the view is destroyed, the
 * adapter is detached before super.onDestroyView runs.
 */
package app.goals.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellanix.freedom.R;

import app.data.RealmDataHelper;
import model.Goal;

/**
 * The milestones of one goal, a row each (AchievementAdapter).
 */
public class AchievementsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        // requireArguments throws if the fragment has no arguments. GoalPagerAdapter always sets
        // them, through withItemId.
        Goal goal = RealmDataHelper.findGoalById(requireArguments().getString("item_id"));
        RecyclerView achievementsList = view.findViewById(R.id.rvAchievements);
        achievementsList.setLayoutManager(new LinearLayoutManager(getContext()));
        achievementsList.setAdapter(new AchievementAdapter(goal, getContext()));
        return view;
    }

    /**
     * Letting go of the adapter recycles the rows, which stops their tickers.
     */
    @Override
    public void onDestroyView() {
        ((RecyclerView) requireView().findViewById(R.id.rvAchievements)).setAdapter(null);
        super.onDestroyView();
    }
}
