/*
 * Defines period lengths in milliseconds and builds the ordered milestone list from them. Each
 * Milestone pairs a localized label, one of these lengths, a trophy icon and a key. findPeriod
 * scans that list for the first milestone longer than an elapsed time. Months count as four weeks
 * and years as 48 weeks, so these lengths differ from calendar months and years.
 */
package app.locale;

import android.content.Context;

import com.bellanix.freedom.App;
import com.bellanix.freedom.R;

import java.util.ArrayList;

import model.Milestone;

public class TimePeriods {
	/**
	 * minute*60 is computed in int as 3,600,000, within range, before it widens to long. Every
	 * later product involves a long, so none overflows.
	 */
	public static int minute = 1000 * 60;
	public static long hour = minute * 60;
	public static long day = hour * 24;
	public static long twoDays = day * 2;
	public static long threeDays = day * 3;
	public static long fourDays = day * 4;
	public static long fiveDays = day * 5;
	public static long sixDays = day * 6;
	public static long week = day * 7;
	public static long tenDays = day*10;
	public static long twoWeeks = week * 2;
	public static long threeWeeks = week * 3;
	/**
	 * month is 28 days, so twoMonths is 56 days and sixMonths is 168 days.
	 */
	public static long month = week * 4;
	public static long monthAndAHalf = week * 6;
	public static long twoMonths = month * 2;
	public static long threeMonths = month * 3;
	public static long sixMonths = month * 6;
	/**
	 * year is 48 weeks, which is 336 days rather than 365; fiveYears is therefore 1680 days.
	 */
	public static long year = (12 * 4 * week);
	public static long fiveYears = year * 5;
	public static long tenYears = year * 10;
	
	public static ArrayList<Milestone> buildTimePeriods(Context c) {
		ArrayList<Milestone> goals = new ArrayList<Milestone>();

		Context context = c;

		// Without a caller context, labels are resolved through the application context.
		if(c == null){
			context = App.getAppContext();
		}

		// Milestones are added in strictly ascending duration, and findPeriod depends on that
		// order to stop at the first longer one.
		goals.add(new Milestone("1", context.getString(R.string.one_hour), hour, R.drawable.ic_trophy_award, "HOUR"));
		goals.add(new Milestone("2", context.getString(R.string.one_day), day, R.drawable.ic_trophy_award, "DAY"));
		goals.add(new Milestone("3", context.getString(R.string.two_days), twoDays, R.drawable.ic_trophy_award, "TWODAYS"));
		goals.add(new Milestone("4", context.getString(R.string.three_days), threeDays, R.drawable.ic_trophy_award, "THREEDAYS"));
		goals.add(new Milestone("5", context.getString(R.string.four_days), fourDays, R.drawable.ic_trophy_award, "FOURDAYS"));
		goals.add(new Milestone("6", context.getString(R.string.five_days), fiveDays, R.drawable.ic_trophy_award, "FIVEDAYS"));
		goals.add(new Milestone("7", context.getString(R.string.six_days), sixDays, R.drawable.ic_trophy_award, "SIXDAYS"));
		goals.add(new Milestone("8", context.getString(R.string.week), week, R.drawable.ic_trophy_award, "WEEK"));
		goals.add(new Milestone("9", context.getString(R.string.ten_days), tenDays, R.drawable.ic_trophy_award, "TENDAYS"));
		goals.add(new Milestone("10", context.getString(R.string.two_weeks), twoWeeks, R.drawable.ic_trophy_award, "TWOWEEKS"));
		goals.add(new Milestone("11", context.getString(R.string.three_weeks), threeWeeks, R.drawable.ic_trophy_award, "THREEWEEKS"));
		goals.add(new Milestone("12", context.getString(R.string.month), month, R.drawable.ic_trophy_award, "MONTH"));
		goals.add(new Milestone("14", context.getString(R.string.month_and_a_half), monthAndAHalf, R.drawable.ic_trophy_award, "MONTH_AND_A_HALF"));
		goals.add(new Milestone("15", context.getString(R.string.two_months), twoMonths, R.drawable.ic_trophy_award, "TWO_MONTHS"));
		goals.add(new Milestone("16", context.getString(R.string.three_months), threeMonths, R.drawable.ic_trophy_award, "THREEMONTHS"));
		goals.add(new Milestone("17", context.getString(R.string.six_months), sixMonths, R.drawable.ic_trophy_award, "SIXMONTHS"));
		goals.add(new Milestone("18", context.getString(R.string.year), year, R.drawable.ic_trophy_award, "YEAR"));
		goals.add(new Milestone("19", context.getString(R.string.five_years), fiveYears, R.drawable.ic_trophy_award, "FIVEYEARS"));
		goals.add(new Milestone("20", context.getString(R.string.ten_years), tenYears, R.drawable.ic_trophy_award, "TENYEARS"));
		// Twenty-five years is five times the 48-week-based fiveYears, the same value
		// DateUtils.getIntervalForPeriod matches with 5*fiveYears.
		goals.add(new Milestone("21", context.getString(R.string.twenty_five_years), fiveYears*5, R.drawable.ic_trophy_award, "TWENTYFIVEYEARS"));
		
		return goals;
	}
	
	/**
	 * Find the smallest time period larger than the given time; the first period if none is larger.
	 */
	public static Milestone findPeriod(final long time, Context c) {
		// The list is rebuilt and its strings resolved on every call.
		ArrayList<Milestone> milestones = buildTimePeriods(c);
		Milestone match = milestones.get(0);

		for (int i = 0; i < milestones.size(); i++) {
			// The comparison is strict, so a time equal to a duration moves on to the next
			// milestone. Exactly one day matches the two-day milestone.
			if (time < milestones.get(i).getDuration()) {
				match = milestones.get(i);
				break;
			}
		}

		return match;
	}
}
