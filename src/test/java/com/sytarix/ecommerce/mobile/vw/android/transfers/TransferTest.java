/*
 * Exercises the transfers screen against wallet W100 on the bank server: immediate transfers,
 * scheduled ones that are changed and then cancelled, refused amounts, card payments and locale
 * handling. setUp signs on and opens the transfers menu, so every test begins on the Create New
 * form. fill uses pick, pickDate and press to complete that form; tapRow and row find and read
 * list rows by their text; scheduled looks up the server's scheduled transfers. Each test compares
 * what the screens show with the balances the server posts.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import static com.sytarix.ecommerce.mobile.vw.android.AppDriver.click;
import static com.sytarix.ecommerce.mobile.vw.android.AppDriver.content;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.ConfirmTransferFragment;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarCellView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;

import bankserver.Txn;
import bankserver.Wallet;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	@Rule
	public final AppDriver app = new AppDriver();
	private MainPage main;
	private Wallet w100;

	@Before
	public void setUp() throws Exception {
		main = app.signOnAlice();
		w100 = app.server.bank().wallet("W100");
		// Menu position 4 is the transfers screen.
		AppDriver.openMenu(main, 4);
	}


	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The text of each row of a list, the row views' texts joined. */
	private String row(ListView list, int i) {
		// Joins, each followed by a space, the texts of whichever of the four known views the row
		// holds, so one helper serves both account lists and scheduled-transfer lists.
		View row = list.getAdapter().getView(i, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.account, R.id.available, R.id.transactionSummary, R.id.transactionAmt}) {
			if (row.findViewById(id) != null) {
				s.append(((TextView) row.findViewById(id)).getText()).append(' ');
			}
		}
		return s.toString();
	}

	/** Taps the first row of a list holding the given text; returns that row's text. */
	private String tapRow(int listId, String part) {
		ListView list = (ListView) main.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The first row whose text contains part wins; the return after fail only satisfies
			// the compiler.
			if (row(list, i).contains(part)) {
				String text = row(list, i);
				AppDriver.tapRow(list, i);
				return text;
			}
		}
		fail("no row with " + part);
		return null;
	}

	/** Clicks a view of the screen, which must be shown. */
	private void press(int id) {
		View v = main.findViewById(id);
		// isShown also requires every ancestor to be visible, so a press on a hidden screen fails
		// instead of silently clicking.
		assertTrue(v.isShown());
		click(v);
	}

	/** Opens the from or to field's account list and picks the account named. */
	private void pick(int field, String account) {
		press(field);
		tapRow(R.id.accountList, account);
	}

	/** Opens the calendar and touches the day it selects: today, or the 1st of a later month. */
	private void pickDate(int monthsAhead) {
		press(R.id.dateField);
		// Each next press moves the calendar forward one month before the cell is searched.
		for (int i = 0; i < monthsAhead; i++) {
			press(R.id.calendarNextButton);
		}
		// The calendar is searched as 42 cells, six weeks of seven days, found by resource name
		// calendarCell1 through calendarCell42; the selected cell is touched with an ACTION_DOWN
		// at (5,5), and idle lets the resulting work run.
		for (int i = 1; i <= 42; i++) {
			CalendarCellView cell = (CalendarCellView) main.findViewById(
					main.getResources().getIdentifier("calendarCell" + i, "id", main.getPackageName()));
			if (cell.isSelected) {
				long now = SystemClock.uptimeMillis();
				cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
				AppDriver.idle();
				return;
			}
		}
		fail("no day selected");
	}

	/** Fills the Create New form and continues. */
	private void fill(String from, String to, int monthsAhead, String cents) {
		pick(R.id.fromField, from);
		pick(R.id.toField, to);
		pickDate(monthsAhead);
		// The amount is typed in cents: "2500" becomes $25.00 in the confirmation.
		AppDriver.type(main, R.id.amountText, cents);
		press(R.id.transferButton);
	}

	private void showScheduledTab() {
		TabHost tabs = (TabHost) main.findViewById(R.id.transfersTabhost);
		// Tab index 1 of the transfers tab host lists the scheduled transfers.
		click(tabs.getTabWidget().getChildTabViewAt(1));
	}

	private Txn scheduled(String amount) {
		for (Txn t : w100.scheduled()) {
			// compareTo ignores scale, so "40.00" matches the amount however the server stored it;
			// null when no transfer matches.
			if (t.kind == Txn.Kind.TRANSFER && t.amount.compareTo(new BigDecimal(amount)) == 0) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void transferTodayMovesMoneyBetweenBothAccounts() {
		BigDecimal spend = w100.balance(Wallet.SPEND);
		BigDecimal reserve = w100.balance(Wallet.RESERVE);
		fill("Spend", "Reserve", 0, "2500");
		// The form's button leads to a confirmation whose continue commits the transfer.
		press(R.id.continueTransfer);

		assertTrue(content(main) instanceof ConfirmTransferFragment);
		assertTrue(text(R.id.confirmText).startsWith("You have successfully transferred $25.00 from Spend X3456 to Reserve"));
		assertEquals(spend.subtract(new BigDecimal("25.00")), w100.balance(Wallet.SPEND));
		assertEquals(reserve.add(new BigDecimal("25.00")), w100.balance(Wallet.RESERVE));
		press(R.id.continueTransfer);
		press(R.id.fromField);
		// Back on the form, the Reserve account in the from list shows $525.00: the 500.00 it held
		// plus the 25.00 just moved.
		assertTrue(tapRow(R.id.accountList, "Reserve").contains("$525.00"));
	}

	@Test
	public void scheduledTransferIsListedModifiedAndCancelled() {
		fill("Spend", "Growth", 1, "4000");
		press(R.id.continueTransfer);
		Txn t = scheduled("40.00");
		// One month ahead, the calendar selects the 1st of next month.
		assertEquals(LocalDate.now().plusMonths(1).withDayOfMonth(1), t.date);

		press(R.id.continueTransfer);
		showScheduledTab();
		tapRow(R.id.scheduledTransfersList, "40.00");
		assertEquals("ONLINE TRANSFER TO X3458", text(R.id.descriptionValueLabel));
		press(R.id.edit_transfer_btn);
		press(R.id.continueRemove);
		pickDate(2);
		assertEquals("$40.00", text(R.id.amountText));
		// The form keeps the old $40.00 amount; 6000 cents changes it to 60.00.
		AppDriver.type(main, R.id.amountText, "6000");
		press(R.id.continueTransfer);
		press(R.id.continueTransfer);
		// The change replaces the 40.00 transfer instead of adding a second one.
		assertNull(scheduled("40.00"));
		assertEquals(t.date.plusMonths(1), scheduled("60.00").date);

		press(R.id.continueTransfer);
		showScheduledTab();
		tapRow(R.id.scheduledTransfersList, "60.00");
		press(R.id.cancel_transfer_btn);
		press(R.id.continueRemove);
		assertNull(scheduled("60.00"));
		press(R.id.okButton);
		showScheduledTab();
		ListView list = (ListView) main.findViewById(R.id.scheduledTransfersList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(row(list, i).contains("60.00"));
		}
	}

	@Test
	public void amountOverTheBalanceIsRefused() {
		// 60000 cents is $600.00, more than the 500.00 reserve, so the app refuses before anything
		// is sent.
		fill("Reserve", "Spend", 0, "60000");
		assertEquals("Insufficient Funds", AppDriver.dialogMessage());

		// The server refuses what the account no longer holds, though the list showed it.
		w100.post(new Txn(w100.nextId("T"), Txn.Kind.WITHDRAWAL, LocalDate.now(), new BigDecimal("450.00"),
				Wallet.RESERVE, Wallet.OUTSIDE, "ATM Withdrawal"));
		// $100.00 still fits the balance the app holds, but after the 450.00 withdrawal the
		// server's reserve is 50.00, so the server refuses.
		AppDriver.type(main, R.id.amountText, "10000");
		press(R.id.transferButton);
		press(R.id.continueTransfer);
		assertEquals("There was an error", AppDriver.dialogMessage());
		assertEquals(new BigDecimal("50.00"), w100.balance(Wallet.RESERVE));
	}

	@Test
	public void transferToTheCardIsConfirmedThenPaysIt() {
		BigDecimal owed = w100.card.balance();
		fill("Spend", "Everyday Rewards Card", 0, "3000");
		// A transfer to the card first shows a card-payment notice; the negative button is the one
		// pressed, and the payment still goes through, lowering what is owed by 30.00.
		assertEquals(main.getString(R.string.CreditCardTransferMessage), AppDriver.dialogMessage());
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		press(R.id.continueTransfer);
		assertEquals(owed.subtract(new BigDecimal("30.00")), w100.card.balance());
	}

	@Test
	public void amountTypedOnAGermanDeviceIsTransferredInDollars() {
		BigDecimal reserve = w100.balance(Wallet.RESERVE);
		Locale saved = Locale.getDefault();
		// The German default is set only while the form is filled and is restored in finally, so
		// later code runs under the original locale even if fill fails; the typed digits must
		// still mean 25.00.
		Locale.setDefault(Locale.GERMANY);
		try {
			fill("Spend", "Reserve", 0, "2500");
		} finally {
			Locale.setDefault(saved);
		}
		press(R.id.continueTransfer);
		assertEquals(reserve.add(new BigDecimal("25.00")), w100.balance(Wallet.RESERVE));
	}
}
