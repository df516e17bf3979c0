/*
 * Shows one goal's summary. The values are computed in onResume, not once in onCreateView, so
 * every return to the page shows current figures. The four TextViews are looked up once, when the
 * view is made. Money uses the currency preferences that BaseFragment loads on attach. Durations
 * go through TimeFormatUtils.
 */
package app.goals.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellanix.freedom.R;

import org.joda.time.Interval;
import org.joda.time.Period;

import app.data.RealmDataHelper;
import app.locale.CurrencyUtils;
import app.locale.DateUtils;
import app.locale.TimeFormatUtils;
import base.BaseFragment;
import model.Goal;

/**
 * Time since the start, money and time saved, and the start date of one goal. Filled each time
 * the page comes to the front.
 */
public class OverviewFragment extends BaseFragment {
    private TextView timeView;
    private TextView moneyView;
    private TextView timeSavedView;
    private TextView startDateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        timeView = view.findViewById(R.id.tvOverviewTime);
        moneyView = view.findViewById(R.id.tvOverviewMoney);
        timeSavedView = view.findViewById(R.id.tvOverviewTimeSaved);
        startDateView = view.findViewById(R.id.tvOverviewStartDate);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Goal goal = RealmDataHelper.findGoalById(requireArguments().getString("item_id"));
        // No interval while the start lies in the future.
        Interval sinceStart = DateUtils.getIntervalSinceStart(goal);
        // A null interval becomes Period.ZERO, so the time line shows a zero period instead of
        // failing.
        Period period = sinceStart != null ? sinceStart.toPeriod() : Period.ZERO;
        timeView.setText(getString(R.string.overview_time_since_start,
                TimeFormatUtils.formatPeriodDetailed(period, true)));
        // The cost total minus what was spent: 50 minus 12.5 gives 37.5. The result goes negative
        // when more was spent than the cost total.
        float saved = DateUtils.getCostPrimary(goal) - (float) goal.getSpentAmount();
        moneyView.setText(getString(R.string.overview_money_saved, CurrencyUtils.formatPrice(saved, currency)));
        // getCostSecondary is milliseconds (time per day times days); split into days, hours, minutes.
        Period timeSaved = new Period((long) DateUtils.getCostSecondary(goal)).normalizedStandard();
        // new Period(long) fills only hours and smaller fields, so 90,000,000 ms becomes 25 hours.
        // normalizedStandard then turns that into 1 day 1 hour.
        timeSavedView.setText(getString(R.string.overview_time_saved,
                TimeFormatUtils.formatPeriodDetailed(timeSaved, true)));
        startDateView.setText(getString(R.string.overview_start_date,
                TimeFormatUtils.formatLongDate(goal.getStartTime())));
    }
}
