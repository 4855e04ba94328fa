/*
 * Records a written check through the CheckYouWrote form and follows it to the server, onto the
 * calendar, and out again through removal. addCheck fills the recipient, number and amount in
 * cents and taps Add; positionOf finds the uncashed check to a given payee in the day list. Each
 * step checks both which fragment AppDriver.content reports and the matching state, either the
 * server's WrittenCheck or the app's VirtualWallet. The second test covers the form's local
 * refusal of a zero amount and the server's refusal of a check number it will not take.
 */
package com.sytarix.ecommerce.mobile.vw.check;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailActivity;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarActivity;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.domain.Transaction;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import bankserver.Wallet;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {
	@Rule
	public final AppDriver app = new AppDriver();
	private MainPage main;

	@Before
	public void setUp() throws Exception {
		main = app.signOnAlice();
	}


	/** Fills in the Add Check form and taps Add. */
	private void addCheck(String to, String number, String amount) {
		// The amount is typed in cents; "2500" is stored by the server as 25.00.
		AppDriver.type(main, R.id.toField, to);
		AppDriver.type(main, R.id.checkNo, number);
		AppDriver.type(main, R.id.amount, amount);
		AppDriver.click(main, R.id.addCheckButton);
	}

	/** The position of the check to a recipient in the calendar's list of today; -1 when absent. */
	private static int positionOf(ListView day, String recipient) {
		// Only uncashed-check Payments to the named payee count; other items in the day list are
		// skipped, and -1 means none matched.
		for (int i = 0; i < day.getAdapter().getCount(); i++) {
			Object item = day.getAdapter().getItem(i);
			if (item instanceof Payment && ((Payment) item).isUncashedCheck() && recipient.equals(((Payment) item).payee.name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void checkRecordedShowsOnTheCalendarAndRemovingItTakesItAway() {
		// Menu position 6 opens CheckYouWrote with the next check number, 1043, already filled in.
		assertTrue(AppDriver.openMenu(main, 6) instanceof CheckYouWrote);
		assertEquals("1043", ((TextView) main.findViewById(R.id.checkNo)).getText().toString());
		addCheck("Sam Lee", "1043", "2500");
		assertTrue(AppDriver.content(main) instanceof CheckConfirmationFragment);
		// The server keeps the check as checks.get(0), and the same object is checked again after
		// removal.
		Wallet.WrittenCheck check = app.server.bank().wallet("W100").checks.get(0);
		assertEquals(1043, check.number);
		// compareTo ignores scale, so 25.00 matches however the amount was stored.
		assertEquals(0, new BigDecimal("25.00").compareTo(check.amount));

		AppDriver.click(main, R.id.okButton);
		assertTrue(AppDriver.content(main) instanceof CalendarActivity);
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		// The calendar summary for the wallet's current date now shows checks.
		assertTrue(wallet.dailySummaryMap.get(wallet.currentDate).hasChecks);
		ListView day = (ListView) main.findViewById(R.id.calendarMonthDayList);
		int position = positionOf(day, "Sam Lee");
		assertTrue(position >= 0);

		// The item click is given a freshly built row view; idle lets the click's queued work run
		// before the fragment is checked.
		day.performItemClick(day.getAdapter().getView(position, null, day), position, position);
		AppDriver.idle();
		assertTrue(AppDriver.content(main) instanceof TransactionDetailActivity);
		AppDriver.click(main, R.id.removeButton);
		assertTrue(AppDriver.content(main) instanceof RemoveCheckVerify);
		// Confirming the removal shows the removal confirmation text and marks the server's check
		// removed.
		AppDriver.click(main, R.id.continueRemove);
		assertEquals(main.getString(R.string.removeCheckConfirmationText),
				((TextView) main.findViewById(R.id.confirmText)).getText().toString());
		assertTrue(check.removed);
		// The app's scheduled list no longer holds any uncashed check.
		for (Transaction t : wallet.getScheduledTransactions()) {
			assertFalse(t instanceof Payment && ((Payment) t).isUncashedCheck());
		}
	}

	@Test
	public void zeroAmountCannotBeAddedAndAPostedCheckNumberIsRefused() {
		AppDriver.openMenu(main, 6);
		// An amount of 0 leaves the Add button disabled.
		AppDriver.type(main, R.id.amount, "0");
		assertFalse(main.findViewById(R.id.addCheckButton).isEnabled());
		// Number 1042 is refused by the server: the form stays on CheckYouWrote with an error
		// dialog, and no check is recorded.
		addCheck("Sam Lee", "1042", "2500");
		assertTrue(AppDriver.content(main) instanceof CheckYouWrote);
		assertEquals("There was an error", AppDriver.dialogMessage());
		assertTrue(app.server.bank().wallet("W100").checks.isEmpty());
	}
}
