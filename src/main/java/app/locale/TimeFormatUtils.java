/*
 * Turns dates, Joda-Time periods and millisecond durations into display strings, with short unit
 * names read from string resources through App.getAppContext().
 */
package app.locale;

import com.bellanix.freedom.App;
import com.bellanix.freedom.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.Period;

public class TimeFormatUtils {
    public static String formatDate(Date date){
        // Unpadded day of month, abbreviated month name, year and 24-hour time in the default
        // locale; a new formatter on each call means no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat sf=new SimpleDateFormat("d MMM yyyy, HH:mm");
        return sf.format(date);
    }

    public static long getDefaultInterval(){
        // 15 minutes in milliseconds: 15 × 60 × 1000 = 900000.
        return 15*60*1000;
    }

    public static String formatPeriod(Period period) {
        return formatPeriodDetailed(period, false);
    }

    /**
     * Seconds and milliseconds are ignored, and every part ends in two spaces, the last one
     * included. Weeks fold into days, so 1 week and 2 days prints as 9 days. A period of only
     * seconds gives an empty string unless needLessThanMinute is true, which puts in the
     * less-than-a-minute text.
     */
    public static String formatPeriodDetailed(Period period, boolean needLessThanMinute) {
        String res = "";

        if (period.getYears() != 0) {
            res = period.getYears()+ " " + App.getAppContext().getString(R.string.short_year) + "  ";
        }
        if (period.getMonths() != 0) {
            res += period.getMonths() + " "+ App.getAppContext().getString(R.string.short_month)+ "  ";
        }
        if (period.getDays() != 0 || period.getWeeks() != 0) {
            res += (period.getWeeks() * 7) + period.getDays() + " "+ App.getAppContext().getString(R.string.short_day) + "  ";
        }
        if (period.getHours() != 0) {
            res += period.getHours() + " "+ App.getAppContext().getString(R.string.short_h) + "  ";
        }
        if (period.getMinutes() != 0) {
            res += period.getMinutes() + " "+ App.getAppContext().getString(R.string.short_minutes) + "  ";
        }

        if (needLessThanMinute && res.isEmpty()) {
            res += App.getAppContext().getString(R.string.less_then_minute) + "  ";
        }

        return res;
    }

    public static int getHours(Period period) {
        return period.getHours();
    }

    public static int getMinutes(Period period) {
        return period.getMinutes();
    }

    public static String formatPeriodSeconds(Period period) {
        // Seconds follow straight after formatPeriod's trailing spaces and are always added, even
        // when 0.
        return formatPeriod(period) + period.getSeconds() + " "+ App.getAppContext().getString(R.string.short_second);
    }

    public static String formatDuration(long durationMillis) {
        long h = TimeUnit.MILLISECONDS.toHours(durationMillis);
        // For 125 minutes, h = 2 and m = 5.
        long m = TimeUnit.MILLISECONDS.toMinutes(durationMillis) - TimeUnit.HOURS.toMinutes(h);

        String res = String.format("%d "+ App.getAppContext().getString(R.string.short_h)+" %d "+ App.getAppContext().getString(R.string.short_minutes), h, m);
        // Below one hour the hours part is dropped, so 45 minutes prints only the minutes part.
        if (h == 0) {
            res = String.format("%d "+ App.getAppContext().getString(R.string.short_minutes), m);
        }

        return res;
    }

    public static String formatLongDate(long millis) {
        Date date = new Date(millis);
        // Full weekday and month names in the default locale.
        SimpleDateFormat sf=new SimpleDateFormat("EEEE, d MMMM yyyy");
        return sf.format(date);
    }

}
