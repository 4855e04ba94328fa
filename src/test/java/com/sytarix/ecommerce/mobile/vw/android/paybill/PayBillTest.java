/*
 * Exercises bill payment, payee search and add, and credit-card payment through MainPage's menu,
 * and compares what the screens show with wallet W100 on the driver's server. setUp signs on once
 * per test. tapRow, payMetroWater and fillLakesideCable replay a user's taps, and scheduledTo
 * reads back from the server the payment that a flow left. Tests that change global state (the
 * request base URL, the network info or the default locale) do so after the screens are filled and
 * before the taps that send.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import static com.sytarix.ecommerce.mobile.vw.android.AppDriver.click;
import static com.sytarix.ecommerce.mobile.vw.android.AppDriver.content;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.CreditCardPayeeScreen;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailActivity;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.requests.BaseRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Locale;

import bankserver.Txn;
import bankserver.Wallet;
import bankserver.Xml;

@RunWith(RobolectricTestRunner.class)
public class PayBillTest {
	/**
	 * Each test instance gets its own AppDriver, and so its own server and app state.
	 */
	@Rule
	public final AppDriver app = new AppDriver();
	private MainPage main;
	private Wallet w100;

	@Before
	public void setUp() throws Exception {
		// Every test starts on the MainPage that signOnAlice returns, and w100 is the server
		// wallet that its balances are checked against.
		main = app.signOnAlice();
		w100 = app.server.bank().wallet("W100");
	}


	/**
	 * Reads a view of whatever MainPage currently shows; the id must resolve to a TextView or the
	 * cast fails.
	 */
	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Taps the first row of a list whose view textId shows the given text. */
	private void tapRow(int listId, int textId, String rowText) {
		ListView list = (ListView) main.findViewById(listId);
		// Each row is built through getView with no recycled view, so rows off screen are searched
		// too. The first match is tapped and the method returns; if nothing matches, the test
		// fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (rowText.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				AppDriver.tapRow(list, i);
				return;
			}
		}
		fail("no row " + rowText);
	}

	private Txn scheduledTo(String payeeId) {
		// Returns the first scheduled transaction whose payee id matches and skips those without a
		// payee; null means nothing was scheduled, which the refused-payment test relies on.
		for (Txn t : w100.scheduled()) {
			if (t.payee != null && t.payee.id.equals(payeeId)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * From the menu's Pay Bill: Metro Water on its earliest pay date, the amount typed in cents,
	 * then Pay Bill and Continue.
	 */
	private LocalDate payMetroWater(String digits) {
		AppDriver.openMenu(main, 5);
		// toAccount opens the payee list where the row is chosen by name, and dateField opens the
		// calendar that the day is tapped on.
		click(main, R.id.toAccount);
		tapRow(R.id.accountList, R.id.account, "Metro Water");
		click(main, R.id.dateField);
		// The day comes from the server's payee P3 for today, so the date tapped is one the server
		// accepts. It is returned for comparison with the scheduled payment.
		LocalDate day = w100.payee("P3").earliestPayDate(LocalDate.now());
		AppDriver.tapCalendarDay(main, day);
		// The digits are cents: 4250 becomes 42.50 and 500000 becomes 5000.00.
		AppDriver.type(main, R.id.paybillAmount_txt, digits);
		click(main, R.id.PayBillButton);
		click(main, R.id.continueBillpay);
		return day;
	}

	@Test
	public void billPaidShowsTheConfirmationAndThePaymentOnTheCalendar() {
		LocalDate day = payMetroWater("4250");

		// The server's scheduled transaction supplies the date, amount and confirmation id that
		// the screen must match.
		Txn paid = scheduledTo("P3");
		assertEquals(day, paid.date);
		assertEquals("42.50", Xml.amount(paid.amount));
		assertTrue(content(main) instanceof PaybillConfirmation);
		assertEquals("Confirmation Number: " + paid.confirmationId, text(R.id.confirmNumber));

		// Menu position 1 brings up the calendar, whose day list holds Payment items. The loop ORs
		// every row, so the payment may sit anywhere in that day.
		AppDriver.openMenu(main, 1);
		AppDriver.tapCalendarDay(main, day);
		ListView list = (ListView) main.findViewById(R.id.calendarMonthDayList);
		boolean shown = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			shown |= item instanceof Payment && paid.confirmationId.equals(((Payment) item).confirmation);
		}
		assertTrue(shown);
	}

	@Test
	public void paymentBeyondTheSpendBalanceIsRefusedWithTheServersMessage() {
		// 5000.00 is above the 2,358.14 in Spend, so the server's refusal is shown word for word
		// and nothing is scheduled to P3.
		payMetroWater("500000");
		assertEquals("The amount must be more than zero and no more than your Spend balance of $2358.14.",
				AppDriver.dialogMessage());
		assertNull(scheduledTo("P3"));
	}

	@Test
	public void creditCardStatementBalanceIsPaidToTheCardsPayeeAndShownAsScheduled() {
		AppDriver.openMenu(main, 1);
		// The card's due date comes from the server, so the calendar day tapped holds the due
		// entry.
		AppDriver.tapCalendarDay(main, w100.card.paymentDueDate());
		tapRow(R.id.calendarMonthDayList, R.id.transactionSummary, "Credit Card Payment Due");
		assertTrue(content(main) instanceof TransactionDetailActivity);
		assertEquals("Credit Card Due", text(R.id.transactionValueLabel));
		click(main, R.id.paybill);
		assertTrue(content(main) instanceof CreditCardPayeeScreen);
		assertEquals("Everyday Rewards Card", text(R.id.accountName));
		click(main, R.id.amountField);
		// lastAmount picks the statement balance. Asserting that it exceeds the minimum payment
		// shows that the displayed amount cannot be the minimum instead.
		click(main, R.id.lastAmount);
		String statement = Xml.amount(w100.card.statementBalance());
		assertTrue(w100.card.statementBalance().compareTo(w100.card.minimumPaymentDue()) > 0);
		assertEquals("$" + statement, text(R.id.paybillAmount));
		click(main, R.id.dateText);
		// Card payments go to payee P4, whose earliest pay date is taken from the server as for
		// P3.
		LocalDate day = w100.payee("P4").earliestPayDate(LocalDate.now());
		AppDriver.tapCalendarDay(main, day);
		click(main, R.id.payBillButton);
		click(main, R.id.continueBillpay);

		Txn paid = scheduledTo("P4");
		assertEquals(statement, Xml.amount(paid.amount));
		assertEquals(day, paid.date);
		assertEquals("Confirmation Number: " + paid.confirmationId, text(R.id.confirmNumber));

		// After scheduling, the due date shows a scheduled entry instead, with the statement
		// amount as its next scheduled payment.
		AppDriver.openMenu(main, 1);
		AppDriver.tapCalendarDay(main, w100.card.paymentDueDate());
		tapRow(R.id.calendarMonthDayList, R.id.transactionSummary, "Credit Card Scheduled");
		assertEquals("Credit Card Scheduled", text(R.id.transactionValueLabel));
		assertEquals("$" + statement, text(R.id.nextSchedPmtValueLabel1));
	}

	/** From the menu's Pay Bill: finds Lakeside Cable by name and fills its details, not yet added. */
	private void fillLakesideCable() {
		AppDriver.openMenu(main, 5);
		click(main, R.id.toAccount);
		click(main, R.id.addNewBtn);
		AppDriver.type(main, R.id.searchBox, "cable");
		click(main, R.id.searchBtn);
		// The name search fills payeeList, and the account number goes into both its field and the
		// re-entry field.
		tapRow(R.id.payeeList, R.id.account, "Lakeside Cable");
		AppDriver.type(main, R.id.payeePhoneNumber, "2165550100");
		AppDriver.type(main, R.id.payeeAccountNumber, "5566778899");
		AppDriver.type(main, R.id.payeeAccountNumberRe, "5566778899");
		AppDriver.type(main, R.id.payeeSoloZip, "44101");
	}

	@Test
	public void payeeFoundByNameAndAddedIsInThePayeeList() {
		fillLakesideCable();
		// On success the confirmation screen shows, OK returns to the payment form, and the payee
		// list now has the new payee.
		click(main, R.id.addPayeeButton);
		assertTrue(content(main) instanceof AddPayeeConfirmation);
		click(main, R.id.okButton);
		click(main, R.id.toAccount);
		tapRow(R.id.accountList, R.id.account, "Lakeside Cable");
		assertEquals("Lakeside Cable", text(R.id.accountName));
	}

	@Test
	public void phoneSearchThatIsNotTenDigitsIsRefused() {
		AppDriver.openMenu(main, 5);
		click(main, R.id.toAccount);
		click(main, R.id.addNewBtn);
		// 412-555-01 holds only eight digits, so the search is refused with the ten-digit message.
		AppDriver.type(main, R.id.searchBox, "412-555-01");
		click(main, R.id.searchBtn);
		assertEquals("Phone number must be 10 digits.  Please try again.", AppDriver.dialogMessage());
	}

	@Test
	public void payeeAddedWhileTheServerCannotBeReachedIsNotConfirmed() {
		fillLakesideCable();
		BaseRequest.BASE_URL = "http://localhost:1/vw/"; // nothing listens there
		// The changed base URL applies to the add-payee request sent here, so the form stays and
		// the unavailable message is shown.
		click(main, R.id.addPayeeButton);
		assertFalse(content(main) instanceof AddPayeeConfirmation);
		assertEquals("Service is temporarily unavailable.  Please try again at a later time.",
				AppDriver.dialogMessage());
	}

	@Test
	public void payeeAddedWithNoNetworkShowsTheNoNetworkMessage() {
		fillLakesideCable();
		// With no active network info, tapping add shows ActivityHelper's no-network message.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(main, R.id.addPayeeButton);
		assertEquals(ActivityHelper.NETWORK_CONNECTION_MESSAGE, AppDriver.dialogMessage());
	}

	@Test
	public void creditCardDueDetailStillShowsAfterTheAppLeavesAndComesBack() {
		AppDriver.openMenu(main, 1);
		AppDriver.tapCalendarDay(main, w100.card.paymentDueDate());
		tapRow(R.id.calendarMonthDayList, R.id.transactionSummary, "Credit Card Payment Due");
		Fragment detail = content(main);
		// Stopping and starting the detail fragment replays leaving and returning; the due label
		// must still be filled afterwards.
		detail.onStop();
		detail.onStart();
		assertEquals("Credit Card Due", text(R.id.transactionValueLabel));
	}

	@Test
	public void billTypedDigitByDigitOnAJapaneseDeviceIsPaidInDollars() {
		AppDriver.openMenu(main, 5);
		click(main, R.id.toAccount);
		tapRow(R.id.accountList, R.id.account, "Metro Water");
		click(main, R.id.dateField);
		AppDriver.tapCalendarDay(main, w100.payee("P3").earliestPayDate(LocalDate.now()));
		// The default locale is switched to Japan only for the typing and the taps, and the
		// finally block puts it back even if a step throws, so later tests keep theirs.
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			EditText amount = (EditText) main.findViewById(R.id.paybillAmount_txt);
			// Appending one character at a time gives the field four separate edits, as keystrokes
			// would.
			for (char digit : "4250".toCharArray()) {
				amount.append(String.valueOf(digit));
			}
			click(main, R.id.PayBillButton);
			click(main, R.id.continueBillpay);
		} finally {
			Locale.setDefault(saved);
		}
		// The server must still receive 42.50, so the Japanese locale must not change how the
		// typed cents become dollars.
		assertEquals("42.50", Xml.amount(scheduledTo("P3").amount));
	}
}
