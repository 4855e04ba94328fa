/*
 * Checks the month calendar against the server: which day cells are marked, the amounts listed for
 * a chosen day, and the detail opened from that list. cell maps a date to the id of its grid cell
 * using the Sunday-first layout, and tap sends a touch to a cell. dayList and onDay read the app's
 * list and the server's wallet as amounts, so the two can be compared directly.
 */
package com.sytarix.ecommerce.mobile.vw.android.calendar;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailActivity;
import com.sytarix.ecommerce.mobile.vw.domain.Transaction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import bankserver.Txn;
import bankserver.Wallet;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	@Rule
	public final AppDriver app = new AppDriver();



	/** The grid cell of a day, the grid showing the month of today from the Sunday on or before the 1st. */
	private static CalendarCellView cell(MainPage main, LocalDate today, LocalDate day) {
		LocalDate first = today.withDayOfMonth(1);
		// getValue runs from Monday 1 to Sunday 7, so % 7 turns Sunday into 0 and gives the number
		// of blank cells before the 1st. If the 1st is a Wednesday, the 1st is cell 4 and the 10th
		// is cell 3 + 9 + 1 = 13. Days past the month's end keep counting on.
		long number = first.getDayOfWeek().getValue() % 7 + (day.toEpochDay() - first.toEpochDay()) + 1;
		// The cells are numbered ids, so the id is looked up by name at run time.
		return (CalendarCellView) main.findViewById(main.getResources().getIdentifier("calendarCell" + number, "id", main.getPackageName()));
	}

	private static void tap(CalendarCellView cell) {
		long now = SystemClock.uptimeMillis();
		// Sends only an ACTION_DOWN at (5, 5) inside the cell, with no matching up event, and
		// idles so the selection's effects have run.
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppDriver.idle();
	}

	/** The amounts listed under the calendar for the day chosen. */
	private static List<Double> dayList(MainPage main) {
		ListView list = (ListView) main.findViewById(R.id.calendarMonthDayList);
		List<Double> amounts = new ArrayList<Double>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			amounts.add(((Transaction) list.getAdapter().getItem(i)).amount);
		}
		return amounts;
	}

	/** The amounts of the server's transactions of a wallet on a day. */
	private static List<Double> onDay(Wallet wallet, LocalDate day) {
		List<Double> amounts = new ArrayList<Double>();
		for (Txn t : wallet.transactions) {
			if (t.date.equals(day)) {
				// Converted to double to match Transaction.amount. The list keeps the wallet's
				// transaction order, which the app's list must match.
				amounts.add(t.amount.doubleValue());
			}
		}
		return amounts;
	}

	@Test
	public void calendarShowsTheServersTransactionsOnTheirDays() {
		LocalDate today = LocalDate.now();
		Wallet w100 = app.server.bank().wallet("W100");
		// Schedules a 3000.00 payment three days out with payee P2. That day must become a danger
		// day, while the withdrawal day two days out must not.
		w100.schedule(new Txn(w100.nextId("T"), Txn.Kind.PAYMENT, today.plusDays(3), new BigDecimal("3000.00"),
				Wallet.SPEND, Wallet.OUTSIDE, null)).payee = w100.payee("P2");
		MainPage main = app.signOnAlice();
		assertTrue(AppDriver.openMenu(main, 1) instanceof CalendarActivity);

		CalendarCellView todayCell = cell(main, today, today);
		assertTrue(todayCell.isSelected && todayCell.isToday && todayCell.hasTopDeposit);
		assertEquals(onDay(w100, today), dayList(main));

		CalendarCellView paymentDay = cell(main, today, today.plusDays(2));
		assertTrue(paymentDay.hasTopWithdrawal && !paymentDay.isTopDangerDay);
		assertTrue(cell(main, today, today.plusDays(3)).isTopDangerDay);
		tap(paymentDay);
		assertEquals(onDay(w100, today.plusDays(2)), dayList(main));

		ListView list = (ListView) main.findViewById(R.id.calendarMonthDayList);
		// The first row of the tapped day opens its detail, whose payee must be the server's.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppDriver.idle();
		assertTrue(AppDriver.content(main) instanceof TransactionDetailActivity);
		assertEquals("City Power", ((TextView) main.findViewById(R.id.payeeValueLabel)).getText().toString());
	}
}
