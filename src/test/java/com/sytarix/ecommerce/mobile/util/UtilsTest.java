/*
 * JUnit tests of NumberUtils, DateUtils and ValidationUtils, each checking results for fixed
 * inputs. The business-day test adds holidays to the application's shared ApplicationState.
 * tearDown clears the application's values after every test, so these holidays do not reach the
 * next one.
 */
package com.sytarix.ecommerce.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The formatting and date rules the screens and XML handlers rest on.
 */
public class UtilsTest {

	@After
	public void tearDown() {
		VirtualWalletApplication.getInstance().clearAllValues();
	}

	@Test
	public void currencyIsUsDollarsWithGroupingAndTwoDecimals() {
		assertEquals("$1,234.50", NumberUtils.formatCurrency(1234.5));
		assertEquals("$0.00", NumberUtils.formatCurrency(0));
	}

	@Test
	public void convertYmdGivesLocalMidnightOrNull() {
		GregorianCalendar day = new GregorianCalendar(2013, Calendar.MAY, 17, 10, 42, 7);
		// Every time field, milliseconds included, is given a non-zero value, so the test shows
		// that zeroTimeElements clears all of them.
		day.set(Calendar.MILLISECOND, 321);
		DateUtils.zeroTimeElements(day);
		// Parsed dates are map keys compared against zeroed calendars.
		assertEquals(day.getTime(), DateUtils.convertYMD("2013-05-17"));

		assertNull(DateUtils.convertYMD(null));
		// Both a different pattern and an impossible day give null rather than a date.
		assertNull(DateUtils.convertYMD("05/17/2013"));
		assertNull(DateUtils.convertYMD("2013-02-30"));
		assertEquals("", DateUtils.formatDate(null, "MM/dd/yyyy"));
		assertEquals("05/17/2013", DateUtils.formatDate(day.getTime(), "MM/dd/yyyy"));
	}

	@Test
	public void nthBusinessDaySkipsWeekendsAndBankHolidays() {
		ApplicationState state = VirtualWalletApplication.getInstance().applicationState;
		// The first three weekdays after today are holidays, so the third business day is the
		// sixth weekday after today, which always lies beyond a weekend.
		List<Date> weekdays = new ArrayList<Date>();
		GregorianCalendar day = new GregorianCalendar();
		DateUtils.zeroTimeElements(day);
		// Collects the next six days that are not Saturday or Sunday, starting tomorrow, each at
		// midnight.
		while (weekdays.size() < 6) {
			day.add(Calendar.DAY_OF_MONTH, 1);
			int dow = day.get(Calendar.DAY_OF_WEEK);
			if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) {
				weekdays.add(day.getTime());
			}
		}
		for (int i = 0; i < 3; i++) {
			state.addPncHoliday(weekdays.get(i));
		}

		// Both sides are formatted as days, so only the calendar day is compared and any time of
		// day in the result is ignored.
		assertEquals(DateUtils.formatDate(weekdays.get(5), "yyyy-MM-dd"),
				DateUtils.formatDate(DateUtils.calculateNthBusinessDay(3), "yyyy-MM-dd"));
	}

	@Test
	public void daysBetweenCountsCalendarDaysIgnoringTime() {
		Date lateEvening = new GregorianCalendar(2013, Calendar.MAY, 17, 23, 30).getTime();
		Date earlyMorning = new GregorianCalendar(2013, Calendar.MAY, 18, 0, 15).getTime();
		Date sameDayLater = new GregorianCalendar(2013, Calendar.MAY, 17, 23, 59).getTime();
		Date nextMonth = new GregorianCalendar(2013, Calendar.JUNE, 16, 8, 0).getTime();

		// Only 45 minutes apart, but across midnight, so they count as one day.
		assertEquals(1, DateUtils.daysBetween(lateEvening, earlyMorning));
		assertEquals(0, DateUtils.daysBetween(lateEvening, sameDayLater));
		// Fourteen days remain in the first month and sixteen more reach the second date, making
		// 30.
		assertEquals(30, DateUtils.daysBetween(lateEvening, nextMonth));
	}

	@Test
	public void phoneNumbersNeedTenUsDigits() {
		assertTrue(ValidationUtils.isValidPhoneNumber("(412) 555-0100"));
		assertTrue(ValidationUtils.isValidPhoneNumber("412-555-0100"));
		assertTrue(ValidationUtils.isValidPhoneNumber("4125550100"));
		// Nine digits fail; the three passing forms show that brackets, spaces and hyphens may
		// surround the ten digits.
		assertFalse(ValidationUtils.isValidPhoneNumber("412555010"));
		assertFalse(ValidationUtils.isValidPhoneNumber("jo@example.com"));
		assertFalse(ValidationUtils.isValidPhoneNumber(null));
	}

	@Test
	public void emailNeedsLocalPartAndDottedDomain() {
		assertTrue(ValidationUtils.isValidEmailAddress("jo.smith@mail.example.com"));
		// A domain without a dot, an empty local part and a space each make the address invalid.
		assertFalse(ValidationUtils.isValidEmailAddress("jo@example"));
		assertFalse(ValidationUtils.isValidEmailAddress("@example.com"));
		assertFalse(ValidationUtils.isValidEmailAddress("jo example@example.com"));
	}
}
