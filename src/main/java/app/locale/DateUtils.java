/*
 * Derives time figures for a Goal from three inputs: its start date, its recorded usage times and
 * the current clock. The figures are elapsed days, calendar dates, Joda intervals between
 * consecutive events, accrued costs, and the interval left until a milestone period ends. Calendar
 * fields are read in the default time zone and rebuilt as Joda DateTimes with milliseconds
 * dropped. Cost values go through parseLocalizedFloat, which turns a locale-formatted two-decimal
 * string back into a float. Period lengths are matched against the millisecond constants in
 * TimePeriods.
 */
package app.locale;

import android.os.Build;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import calendar.CalendarDate;
import model.Goal;

public class DateUtils {
	
	/**
	 * Fractional days from the goal's start to now, as raw milliseconds divided by
	 * TimePeriods.day. For example, a start 36 hours ago gives 1.5. A start in the future gives a
	 * negative value.
	 */
	public static double daysSince(Goal g) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(g.getStartDate());
		
		return (double) (Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / TimePeriods.day;
	}

	/**
	 * Returns one CalendarDate per usage time, plus one for the start and one for now, in
	 * ascending time order. Events on the same date give repeated dates, so two usages today yield
	 * three entries for today.
	 */
	public static List<CalendarDate> getUsageDays(Goal g) {
		Calendar cal = Calendar.getInstance();
		List<CalendarDate> days = new ArrayList<CalendarDate>();
		
		// Copying into a new list keeps the two additions and the sort below off the goal's own
		// usage list.
		List<Long> times = new ArrayList<Long>(g.getUsageTimes());
		// Add the start time to the data set
		times.add(g.getStartDate());
		times.add(System.currentTimeMillis());

		// Start and now are appended at the end and usage times may arrive unordered, so sorting
		// puts every entry in time order.
		Collections.sort(times);
		
		for (int i = 0; i < times.size(); i++) {
			cal.setTimeInMillis(times.get(i));
			// Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 month that
			// CalendarDate.of receives.
			days.add(CalendarDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)));
		}

		return days;
	}
	


	/**
	 * Locale agnostic string to float conversion
	 */
	static float parseLocalizedFloat( final String input) {
		/**
		 * Parse with an English number format so that '.' is read as the decimal separator.
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Locale.forLanguageTag exists only from API 21, hence the version guard; older
			// devices go straight to Float.parseFloat.
			NumberFormat englishFormat = NumberFormat.getInstance(Locale.forLanguageTag("en"));

			try {
				// NumberFormat.parse reads from the start and stops at the first character it
				// cannot use, so "12.5abc" gives 12.5 and "1,234.5" gives 1234.5. A ParseException
				// is only printed, and control then falls through to the plain parse.
				return englishFormat.parse(input).floatValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// Fall back to plain float parsing
		try {
			return Float.parseFloat(input);
		} catch (NumberFormatException e) {
			// Input that neither parser accepts yields 0f instead of an exception.
			return 0f;
		}
	}
	
	/**
	 * Steps one day at a time from the start while the stepped instant is before now, and keeps
	 * the start's time of day. With a start yesterday at 18:00 and now today at 09:00, only
	 * yesterday is listed, because today 18:00 is not before now. A future start gives an empty
	 * list.
	 */
	public static List<CalendarDate> getDaysSinceStart(Goal g) {
		Calendar cal = Calendar.getInstance();
		List<CalendarDate> days = new ArrayList<CalendarDate>();
		
		// Collect each day from the start up to the current date
		cal.setTimeInMillis(g.getStartDate());
		
		while (cal.getTimeInMillis() < System.currentTimeMillis()) {
			days.add(CalendarDate.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)));
			cal.add(Calendar.DATE, 1);
		}

		return days;
	}
	
	public static Interval getIntervalSinceStart(Goal g) {
		return getIntervalFrom(g.getStartDate());
	}
	
	public static Interval getIntervalFrom(long startDate) {

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(startDate);
		
		Calendar nowCal = Calendar.getInstance();
		DateTime start = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND), 0);
		
		DateTime end = new DateTime(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH) + 1,
				nowCal.get(Calendar.DAY_OF_MONTH), nowCal.get(Calendar.HOUR_OF_DAY), nowCal.get(Calendar.MINUTE),
				nowCal.get(Calendar.SECOND), 0);
		
		// This check has to come before the Interval is built, because Joda rejects an end earlier
		// than the start with an IllegalArgumentException.
		if (nowCal.before(cal)) {
			return null;
		}
		
		return new Interval(start, end);
	}
	
	/**
	 * Builds one interval per consecutive pair of the sorted times (start, each usage, now). So n
	 * usage times give n+1 intervals, and a goal with no usages gives a single start-to-now
	 * interval.
	 */
	public static List<Interval> getIntervals(Goal g) {
		Calendar cal = Calendar.getInstance();
		
		List<Long> times = new ArrayList<Long>(g.getUsageTimes());
		List<Interval> intervals = new ArrayList<Interval>();
		
		// Add the start time to the data set
		times.add(g.getStartDate());
		times.add(System.currentTimeMillis());

		Collections.sort(times);

		// One interval between each pair of consecutive times
		for (int i = 0; i < times.size() - 1; i++) {
			cal.setTimeInMillis(times.get(i));

			DateTime start = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND), 0);

			// The same Calendar is reused for the end of the pair, once the start fields have been
			// read.
			cal.setTimeInMillis(times.get(i + 1));

			DateTime end = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND), 0);

			intervals.add(new Interval(start, end));
		}

		return intervals;
	}

	public static float getCostPrimary(Goal g) {
		// Accrued cost is fractional days times the primary daily cost; for example, 1.5 days at
		// 4.0 per day gives 6.0.
		double cost = daysSince(g) * g.getPrimaryCostPerDay();

		// String.format rounds to two decimals in the default locale, which may write ',' or '٫'
		// as the decimal mark. Both are replaced with '.' first, so a German "6,00" becomes "6.00"
		// and parses to 6.0.
		return parseLocalizedFloat(String.format("%.2f", cost).replaceAll(",", ".").replaceAll("٫", "."));
	}


	/**
	 * Same computation as getCostPrimary, using the goal's secondary daily cost.
	 */
	public static float getCostSecondary(Goal g) {
		double cost = daysSince(g) * g.getSecondaryCostPerDay();
		return parseLocalizedFloat(String.format("%.2f", cost).replaceAll(",", ".").replaceAll("٫", "."));
	}

	/**
	 * Return the interval from now until the end of the given period counted from the goal's start,
	 * or null if that end is not after now.
	 */

	public static Interval getIntervalForPeriod(Goal g, long period) {
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(g.getStartDate());
		Calendar now = Calendar.getInstance();

		Calendar plusOne = Calendar.getInstance();
		plusOne.setTimeInMillis(start.getTimeInMillis());

		DateTime nowDate = new DateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
				now.get(Calendar.SECOND), 0);

		// Each constant maps to a calendar step, so month ends follow real month lengths rather
		// than the 28-day TimePeriods.month; one month from 31 January lands on the last day of
		// February. A period matching no branch leaves plusOne at the start, so the result is null
		// unless the start lies in the future.
		if (period == TimePeriods.hour) {
			// 1 hour duration
			plusOne.add(Calendar.HOUR, 1);
		} else if (period == TimePeriods.day) {
			// 1 day duration
			plusOne.add(Calendar.DATE, 1);
		} else if (period == TimePeriods.twoDays) {
			plusOne.add(Calendar.DATE, 2);
		} else if (period == TimePeriods.threeDays) {
			plusOne.add(Calendar.DATE, 3);
		} else if (period == TimePeriods.fourDays) {
			plusOne.add(Calendar.DATE, 4);
		} else if (period == TimePeriods.fiveDays) {
			plusOne.add(Calendar.DATE, 5);
		} else if (period == TimePeriods.sixDays) {
			plusOne.add(Calendar.DATE, 6);
		} else if (period == TimePeriods.week) {
			// Adding one WEEK_OF_MONTH moves the date forward seven days.
			plusOne.add(Calendar.WEEK_OF_MONTH, 1);
		} else if(period == TimePeriods.tenDays) {
			plusOne.add(Calendar.DATE, 10);
		} else if (period == TimePeriods.twoWeeks) {
			plusOne.add(Calendar.DATE, 14);
		} else if (period == TimePeriods.threeWeeks) {
			plusOne.add(Calendar.DATE, 21);
		} else if (period == TimePeriods.month) {
			plusOne.add(Calendar.MONTH, 1);
		} else if (period == TimePeriods.monthAndAHalf) {
			// monthAndAHalf equals six weeks, so 42 days are added.
			plusOne.add(Calendar.DAY_OF_YEAR, 42);
		} else if (period == TimePeriods.twoMonths) {
			plusOne.add(Calendar.MONTH, 2);
		} else if (period == TimePeriods.threeMonths) {
			plusOne.add(Calendar.MONTH, 3);
		} else if (period == TimePeriods.sixMonths) {
			plusOne.add(Calendar.MONTH, 6);
		} else if (period == TimePeriods.year) {
			plusOne.add(Calendar.YEAR, 1);
		} else if (period == TimePeriods.fiveYears) {
			plusOne.add(Calendar.YEAR, 5);
		} else if (period == TimePeriods.tenYears) {
			plusOne.add(Calendar.YEAR, 10);
		} else if(period == 5*TimePeriods.fiveYears) {
			plusOne.add(Calendar.YEAR, 25);
		}

		DateTime plusOneDT = new DateTime(plusOne.get(Calendar.YEAR), plusOne.get(Calendar.MONTH) + 1,
				plusOne.get(Calendar.DAY_OF_MONTH), plusOne.get(Calendar.HOUR_OF_DAY), plusOne.get(Calendar.MINUTE),
				plusOne.get(Calendar.SECOND), 0);

		// An end at or before now means the period has already elapsed, so no interval remains.
		if (!plusOneDT.isAfter(nowDate))
			return null;

		return new Interval(nowDate, plusOneDT);
	}
}
