/*
 * Date helpers built on SimpleDateFormat and GregorianCalendar in the device's default time zone,
 * where a day is its local midnight. convertYMD parses a day and zeroTimeElements truncates a
 * calendar to midnight. calculateNthBusinessDay and daysBetween both truncate first, so their
 * counts compare whole days.
 */
package com.sytarix.ecommerce.mobile.util;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date parsing, formatting and day arithmetic. Dates are handled in the device's time zone, and a
 * day is represented by its local midnight.
 */
public final class DateUtils {

	private static final String YMD = "yyyy-MM-dd";
	/**
	 * The nominal day length, which daysBetween divides by.
	 */
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	private DateUtils() {
	}

	/**
	 * Parses "yyyy-MM-dd" to local midnight of that day, so the result equals a calendar of the
	 * same day after zeroTimeElements. Null or text that is not such a date gives null.
	 */
	public static Date convertYMD(String ymd) {
		if (ymd == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(YMD, Locale.US);
		// Non-lenient, so out-of-range fields such as "2023-02-30" raise ParseException and give
		// null instead of rolling over to March 2.
		format.setLenient(false);
		try {
			// Trimmed, so surrounding whitespace does not fail the parse. parse(String) accepts
			// trailing text after a full date, so "2024-03-05x" still gives March 5.
			return format.parse(ymd.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Formats with a SimpleDateFormat pattern in US English, e.g. "MM/dd/yyyy" or "EEEE, MMMM d".
	 * A null date gives "".
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A new formatter is built on each call because SimpleDateFormat instances are not
		// thread-safe. An invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * Sets the calendar to midnight of its day, in place.
	 */
	public static void zeroTimeElements(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * The day n business days after today. Saturdays, Sundays and bank holidays are not business
	 * days.
	 */
	public static Date calculateNthBusinessDay(int n) {
		GregorianCalendar day = new GregorianCalendar();
		// Starting from today's midnight means the returned Date carries no time of day.
		zeroTimeElements(day);
		int found = 0;
		// Today itself is never counted, because the day advances before each test. With n = 1 on
		// a Friday, Saturday and Sunday are skipped and Monday is returned, or Tuesday if Monday
		// is a holiday. An n of 0 or less returns today's midnight.
		while (found < n) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY
					&& !VirtualWalletApplication.getInstance().applicationState.isPncHoliday(day.getTime())) {
				found++;
			}
		}
		return day.getTime();
	}

	/**
	 * Whole calendar days from earlier to later, ignoring the time of day: today 23:59 to tomorrow
	 * 00:01 is 1. Negative when later is before earlier.
	 */
	public static int daysBetween(Date earlier, Date later) {
		GregorianCalendar from = new GregorianCalendar();
		from.setTime(earlier);
		// Truncating both ends in the default zone makes the difference a count of local calendar
		// days.
		zeroTimeElements(from);
		GregorianCalendar to = new GregorianCalendar();
		to.setTime(later);
		zeroTimeElements(to);
		// Rounded, because a day across a daylight saving change is 23 or 25 hours long.
		return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) MILLIS_PER_DAY);
	}
}
