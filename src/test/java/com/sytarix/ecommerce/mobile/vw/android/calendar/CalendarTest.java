package com.sytarix.ecommerce.mobile.vw.android.calendar;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.domain.Transaction;

import org.junit.After;
import org.junit.Before;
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
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** The grid cell of a day, the grid showing the month of today from the Sunday on or before the 1st. */
	private static CalendarCellView cell(MainPage main, LocalDate today, LocalDate day) {
		LocalDate first = today.withDayOfMonth(1);
		long number = first.getDayOfWeek().getValue() % 7 + (day.toEpochDay() - first.toEpochDay()) + 1;
		return (CalendarCellView) main.findViewById(main.getResources().getIdentifier("calendarCell" + number, "id", main.getPackageName()));
	}

	private static void tap(CalendarCellView cell) {
		long now = SystemClock.uptimeMillis();
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppDriver.idle();
	}

	private static List<Transaction> dayList(MainPage main) {
		ListView list = (ListView) main.findViewById(R.id.calendarMonthDayList);
		List<Transaction> items = new ArrayList<Transaction>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add((Transaction) list.getAdapter().getItem(i));
		}
		return items;
	}

	@Test
	public void calendarShowsTheServersTransactionsOnTheirDays() {
		LocalDate today = LocalDate.now();
		Wallet w100 = app.server.bank().wallet("W100");
		w100.schedule(new Txn(w100.nextId("T"), Txn.Kind.PAYMENT, today.plusDays(3), new BigDecimal("3000.00"),
				Wallet.SPEND, Wallet.OUTSIDE, null)).payee = w100.payee("P2");
		MainPage main = app.signOnAlice();
		assertTrue(AppDriver.openMenu(main, 1) instanceof CalendarActivity);

		CalendarCellView todayCell = cell(main, today, today);
		assertTrue(todayCell.isSelected && todayCell.isToday && todayCell.hasTopDeposit);
		List<Transaction> items = dayList(main);
		assertEquals(1, items.size());
		assertEquals("Mobile Deposit", items.get(0).description);

		CalendarCellView paymentDay = cell(main, today, today.plusDays(2));
		assertTrue(paymentDay.hasTopWithdrawal && !paymentDay.isTopDangerDay);
		assertTrue(cell(main, today, today.plusDays(3)).isTopDangerDay);
		tap(paymentDay);
		items = dayList(main);
		assertEquals(1, items.size());
		assertEquals("City Power", ((Payment) items.get(0)).payee.name);
		assertEquals(95.20, items.get(0).amount, 0.001);
	}
}
