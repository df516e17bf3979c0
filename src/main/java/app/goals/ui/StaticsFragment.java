/*
 * Fills three values for one goal each time the page is resumed: the number of days since the
 * start, the number of intervals, and the longest interval. The goal comes from the "item_id"
 * argument. DateUtils returns the intervals as a list, which is scanned once for the longest.
 */
package app.goals.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellanix.freedom.R;

import org.joda.time.Interval;

import java.util.List;

import app.data.RealmDataHelper;
import app.locale.DateUtils;
import app.locale.TimeFormatUtils;
import model.Goal;

/**
 * Days since the start of one goal and its streaks, the stretches between uses.
 */
public class StaticsFragment extends Fragment {
    private TextView daysView;
    private TextView streaksView;
    private TextView longestView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statics, container, false);
        daysView = view.findViewById(R.id.tvStaticsDays);
        streaksView = view.findViewById(R.id.tvStaticsStreaks);
        longestView = view.findViewById(R.id.tvStaticsLongest);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Goal goal = RealmDataHelper.findGoalById(requireArguments().getString("item_id"));
        daysView.setText(getString(R.string.statics_days_since_start, DateUtils.getDaysSinceStart(goal).size()));
        // There is always one interval at least: from the start (or the last use) until now.
        List<Interval> intervals = DateUtils.getIntervals(goal);
        // Seeding with the first element needs a non-empty list. The scan then begins by comparing
        // that element with itself.
        Interval longest = intervals.get(0);
        for (Interval interval : intervals) {
            // The strict comparison keeps the earlier interval on a tie: with lengths of 3, 5 and
            // 5 days, the first 5-day interval wins.
            if (interval.toDurationMillis() > longest.toDurationMillis()) {
                longest = interval;
            }
        }
        streaksView.setText(getString(R.string.statics_streaks, intervals.size()));
        longestView.setText(getString(R.string.statics_longest_streak,
                TimeFormatUtils.formatPeriodDetailed(longest.toPeriod(), true)));
    }
}
