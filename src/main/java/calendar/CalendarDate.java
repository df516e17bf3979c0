/*
 * An immutable day value, compared and hashed by year, month and day. of stores the numbers as
 * given, without checking them.
 */
package calendar;

/**
 * A day of the calendar, with no time of day. month runs from 1 to 12.
 */
public final class CalendarDate {

    private final int year;
    private final int month;
    private final int day;

    private CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDate of(int year, int month, int day) {
        return new CalendarDate(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Year 12, month 3, day 5 hashes to (144 + 3) * 31 + 5 = 4562.
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        // Zero-padded: year 12, month 3, day 5 prints as 0012-03-05.
        return String.format("%04d-%02d-%02d", year, month, day);
    }
}
