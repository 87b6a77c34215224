/*
 * Static calendar helpers that convert between day names, Calendar week-day numbers, "yyyy-MM-dd"
 * strings and Timestamp bounds covering a day or month; months are taken 1-based and converted to
 * Calendar's 0-based MONTH.
 */
package com.dortedex.calendar.service.utils;

import com.dortedex.calendar.service.projection.CalendarProjections;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarUtils {
    /**
     * Order matches Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, so list index is
     * that value minus one.
     */
    private static final List<String> WEEK_DAYS = Arrays.asList("sunday", "monday", "tuesday", "wednesday",
            "thursday", "friday", "saturday");
    public static String getCurrentDayOfWeek() {
        return getDayFromDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Fields not set here, such as time of day, keep the current instant's values, which do not
     * affect the week day.
     */
    public static String getDayOfWeek(int date, int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, date);
        cal.set(Calendar.MONTH, (month - 1));
        cal.set(Calendar.YEAR, year);
        return getDayFromDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Expects "yyyy-mm-dd"; any other shape makes Timestamp.valueOf throw
     * IllegalArgumentException, while null passes through as null.
     */
    public static Timestamp convertStringToDate(final String date) {
        if (date == null) return null;
        return Timestamp.valueOf(date + " 00:00:00");
    }

    public static String convertTimestampToString(final Timestamp timestamp) {
        if (timestamp == null) return null;
        // SimpleDateFormat is not thread-safe, so a new one per call avoids sharing it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(timestamp);
    }

    public static CalendarProjections.MonthDates getTodaysStartAndEndDate() {
        return new CalendarProjections.MonthDates() {
            @Override
            public Timestamp getStartDate() {
                // Each getter calls LocalDate.now() again, so a start and end read across midnight
                // belong to different days.
                return Timestamp.valueOf(LocalDate.now() + " 00:00:00");
            }

            @Override
            public Timestamp getEndDate() {
                return Timestamp.valueOf(LocalDate.now() + " 23:59:59");
            }
        };
    }

    public static CalendarProjections.MonthDates getStartAndEndTimestampForDay(final int date, final int month, final int year) {
        return new CalendarProjections.MonthDates() {
            @Override
            public Timestamp getStartDate() {
                // Timestamp.valueOf allows one-digit month and day, so month 3 and date 5 give
                // "-3-5" and still parse.
                return Timestamp.valueOf(year + "-" + month + "-" + date + " 00:00:00");
            }

            @Override
            public Timestamp getEndDate() {
                return Timestamp.valueOf(year + "-" + month + "-" + date + " 23:59:59");
            }
        };
    }
    /**
     * Unlike the day helper, both bounds are built once; month 2 of a leap year gets a maximum of
     * 29, so the end is day 29 at 23:59:59.
     */
    public static CalendarProjections.MonthDates getMonthDates(final int month, final int year) {
        Calendar cal = Calendar.getInstance();
        // start from the first day so a shorter month does not roll over into the next one
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        final Timestamp tStart = Timestamp
                .valueOf(year + "-" + month + "-" + "01" + " " + "00:00:00");
        final Timestamp tEnd = Timestamp.valueOf(year + "-" + month + "-" + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + " " + "23:59:59");
        return new CalendarProjections.MonthDates() {

            @Override
            public Timestamp getStartDate() {
                return tStart;
            }

            @Override
            public Timestamp getEndDate() {
                return tEnd;
            }
        };
    }

    public static int getLastDayOfMonth(final int month, final int year) {
        Calendar cal = Calendar.getInstance();
        // start from the first day so a shorter month does not roll over into the next one
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * "monday" has index 1 and returns 2, matching Calendar.MONDAY; an unknown or differently
     * cased name gives -1 + 1 = 0.
     */
    public static int getDayOfWeekFromDayName(String day) {
        return WEEK_DAYS.indexOf(day) + 1;
    }

    private static String getDayFromDayOfWeek(int dayOfWeek) {
        // A value outside 1 to 7 throws IndexOutOfBoundsException.
        return WEEK_DAYS.get(dayOfWeek - 1);
    }
}
