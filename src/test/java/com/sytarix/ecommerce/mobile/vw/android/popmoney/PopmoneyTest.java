/*
 * Walks the Pay Other People flows reached from menu position 8: sending money, which by amount
 * and contact goes straight to review, through a phone code and a PIN, or through knowledge
 * questions. It also covers resuming a held payment, adding contacts and cancelling a scheduled
 * payment. sendMoney and addGinaPark replay the landing's taps; pick clicks a list row by
 * position, pin fills the four PIN fields twice, and activity switches tabs on the activity
 * screen. Each of these idles the looper afterwards, so the server's answer reaches the screen
 * before the next tap or assertion.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.PopTransaction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Pay Other People from the side menu of a signed-on app, against the bank server stand-in, where
 * alice's contacts are Dan Ortiz (phone), Carol Reed (email and phone) and Erin Walsh (bank).
 */
@RunWith(RobolectricTestRunner.class)
public class PopmoneyTest {
	/**
	 * Row positions in the contact list, passed to pick.
	 */
	private static final int DAN = 0;
	private static final int CAROL = 1;
	/**
	 * Each test instance gets its own AppDriver, so held payments and added contacts do not carry
	 * over between tests.
	 */
	@Rule
	public final AppDriver app = new AppDriver();
	private MainPage main;

	@Before
	public void setUp() throws Exception {
		main = app.signOnAlice();
	}


	@Test
	public void menuSignsOnToTheLanding() {
		// openMenu returns the fragment it shows, so the landing is checked by type; with no held
		// payment, the on-hold row is hidden.
		assertTrue(AppDriver.openMenu(main, 8) instanceof PopmoneySignOnActivity);
		assertTrue(main.findViewById(R.id.p2pSignOnSendMoney).isShown());
		assertTrue(main.findViewById(R.id.p2pSignOnActivity).isShown());
		assertFalse(main.findViewById(R.id.p2pTransactionOnHold).isShown());
	}

	@Test
	public void paymentUnder100IsConfirmedWithTheServersTransactionId() {
		sendMoney(DAN, "50.00");
		assertTrue(AppDriver.content(main) instanceof PopmoneySendMoneyReviewActivity);
		AppDriver.click(main, R.id.popmoneyReviewSubmit);
		assertEquals("You sent $50.00 to Dan Ortiz.", text(R.id.popConfirmRecipient));
		// The id shown at confirmation is kept and looked up in the history tab, where the sent
		// payment reads -50.00 and Pending.
		String transactionId = text(R.id.popConfirmTransId);

		AppDriver.click(main, R.id.popmoneyConfirmDone);
		AppDriver.click(main, R.id.p2pSignOnActivity);
		PopTransaction sent = find(activity(0), transactionId);
		assertEquals("-50.00", sent.amount);
		assertEquals("Pending", sent.paymentStatus);
	}

	@Test
	public void paymentOver100GoesThroughThePhoneCodeAndThePin() {
		sendMoney(CAROL, "150.00");
		assertTrue(AppDriver.content(main) instanceof Popmoney2FAActivity);
		// Picks the first phone offered to receive the code before submitting it.
		pick(R.id.popmoney2FAPhoneTokenList, 0);
		AppDriver.click(main, R.id.popmoney2FASubmit);
		AppDriver.click(main, R.id.popmoneyReviewSubmit);
		assertTrue(AppDriver.content(main) instanceof PopmoneyPINVerificationActivity);
		// 2468 is the PIN these tests expect the server to accept; 1357 in
		// wrongPinPutsTheAccountOnHold is refused.
		pin("2468");
		assertEquals("You sent $150.00 to Carol Reed.", text(R.id.popConfirmRecipient));
		assertTrue(text(R.id.popConfirmTransId).startsWith("PM"));
	}

	@Test
	public void largePaymentAsksTheQuestionsAndASecondRound() {
		// A 600.00 payment goes from review to the knowledge-question intro.
		sendMoney(DAN, "600.00");
		AppDriver.click(main, R.id.popmoneyReviewSubmit);
		AppDriver.click(main, R.id.popmoneyKBAIntroContinue);
		// The answers are row positions in the answer list, one for each of the first three
		// questions.
		for (int answer : new int[] {0, 2, 0}) {
			pick(R.id.p2pKBAAnswerList, answer);
			AppDriver.click(main, R.id.popmoneyKBANext);
		}
		// Two of three right: the server asks one more question.
		assertEquals("4. ", text(R.id.p2pKBAQuestionNumberLabel));
		// Position 3 answers the fourth question, after which the payment is confirmed.
		pick(R.id.p2pKBAAnswerList, 3);
		AppDriver.click(main, R.id.popmoneyKBANext);
		assertEquals("You sent $600.00 to Dan Ortiz.", text(R.id.popConfirmRecipient));
		// The 90 seconds given to answer end with the questions.
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		assertFalse(AppDriver.dialogMessage().contains("time limit"));
	}

	@Test
	public void heldPaymentIsResumedFromTheLandingWithThePin() {
		sendMoney(DAN, "150.00");
		AppDriver.click(main, R.id.popmoneyReviewSubmit);
		// Leaving the PIN unanswered and reopening the landing shows the held-payment row. Send
		// Money then raises a dialog whose neutral button leads on to the PIN.
		AppDriver.openMenu(main, 8);
		assertTrue(main.findViewById(R.id.p2pTransactionOnHold).isShown());
		AppDriver.click(main, R.id.p2pSignOnSendMoney);
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		pin("2468");
		assertEquals("You sent $150.00 to Dan Ortiz.", text(R.id.popConfirmRecipient));

		// Once the held payment is sent, the landing hides the on-hold row again.
		AppDriver.openMenu(main, 8);
		assertFalse(main.findViewById(R.id.p2pTransactionOnHold).isShown());
	}

	@Test
	public void pinTypedAfterTheScreenWasStoppedAndStartedIsSentOnce() {
		sendMoney(DAN, "150.00");
		AppDriver.click(main, R.id.popmoneyReviewSubmit);
		Fragment pinScreen = AppDriver.content(main);
		// The app sent to the background and brought back.
		pinScreen.onStop();
		pinScreen.onStart();
		pin("2468");
		assertEquals("You sent $150.00 to Dan Ortiz.", text(R.id.popConfirmRecipient));
		// The latest dialog has no p2pErrorDlgMsg view, so no error followed the one submission.
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.p2pErrorDlgMsg));
	}

	@Test
	public void wrongPinPutsTheAccountOnHold() {
		sendMoney(DAN, "150.00");
		AppDriver.click(main, R.id.popmoneyReviewSubmit);
		// 1357 is refused. Closing the dialog returns to the landing, where a second dialog shows
		// the account-on-hold text from resources.
		pin("1357");
		assertTrue(AppDriver.dialogMessage().startsWith("You have failed to enter the correct PIN."));
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(AppDriver.content(main) instanceof PopmoneySignOnActivity);
		assertEquals(main.getString(R.string.p2pAccountOnHoldErrorMsg),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.p2pErrorDlgMsg)).getText().toString());
	}

	@Test
	public void contactIsAddedByEmailOnceTheAddressIsWellFormed() {
		// An address with no part after a dot is refused, and the add-contact form stays open to
		// be corrected in place.
		addGinaPark("gina@example");
		assertTrue(AppDriver.dialogMessage().startsWith("The email is invalid."));
		assertTrue(AppDriver.content(main) instanceof PopmoneyAddContactActivity);

		AppDriver.type(main, R.id.popAddContactInfo, "gina@example.com");
		AppDriver.click(main, R.id.popAddContactSendToButton);
		assertEquals("Gina Park", text(R.id.p2pRecipientName));
		assertEquals("gina@example.com", text(R.id.p2pRecipientToken));
		AppDriver.openMenu(main, 8);
		AppDriver.click(main, R.id.p2pSignOnSendMoney);
		// The three contacts plus the new one make four rows.
		assertEquals(4, ((ListView) main.findViewById(R.id.popContactList)).getAdapter().getCount());
	}

	@Test
	public void addContactLinkTakesTheNameOfASearchThatBeginsWithASpace() {
		AppDriver.openMenu(main, 8);
		AppDriver.click(main, R.id.p2pSignOnSendMoney);
		// The leading space is part of the search text, and the link must still give a first name
		// and a last name.
		AppDriver.type(main, R.id.popContactSearchBox, " Gina Park");
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN, at 5,5 inside the link, is sent; that alone opens the add-contact form
		// with both names filled.
		main.findViewById(R.id.popAddContactLink).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppDriver.idle();
		assertEquals("Gina", text(R.id.popAddContactFirst));
		assertEquals("Park", text(R.id.popAddContactLast));
	}

	@Test
	public void contactIsAddedWithThePhoneCorrectedAfterTheServerRefusedTheFirst() {
		// Dan's phone, typed with dashes: only the server finds it taken.
		addGinaPark("412-555-0178");
		assertEquals("This phone number already exists for another Popmoney contact.", AppDriver.dialogMessage());
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);

		// The same form is corrected and sent again, and the token comes back formatted as (412)
		// 555-0199.
		AppDriver.type(main, R.id.popAddContactInfo, "412-555-0199");
		AppDriver.click(main, R.id.popAddContactSendToButton);
		assertEquals("Gina Park", text(R.id.p2pRecipientName));
		assertEquals("(412) 555-0199", text(R.id.p2pRecipientToken));
	}

	@Test
	public void cancelledScheduledPaymentLeavesTheScheduledList() {
		AppDriver.openMenu(main, 8);
		AppDriver.click(main, R.id.p2pSignOnActivity);
		// The scheduled tab holds two payments in no fixed order, so the named recipient's row is
		// worked out from item 0.
		ListView scheduled = activity(1);
		assertEquals(2, scheduled.getAdapter().getCount());
		int carol = "Carol Reed".equals(((PopTransaction) scheduled.getAdapter().getItem(0)).to) ? 0 : 1;
		// performItemClick with a null view selects by position, passing the same value as the row
		// id.
		scheduled.performItemClick(null, carol, carol);
		AppDriver.idle();
		AppDriver.click(main, R.id.p2pCancelPayment);
		// The positive button confirms the cancel prompt.
		AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("This payment has been cancelled", AppDriver.dialogMessage());

		AppDriver.openMenu(main, 8);
		AppDriver.click(main, R.id.p2pSignOnActivity);
		// Reopening the landing and the tab reloads the list, which now holds only the other
		// payment.
		Adapter left = activity(1).getAdapter();
		assertEquals(1, left.getCount());
		assertEquals("Erin Walsh", ((PopTransaction) left.getItem(0)).to);
	}

	/** From the landing: Send Money, a contact, the first (Spend) account, the amount, Continue. */
	private void sendMoney(int contact, String amount) {
		AppDriver.openMenu(main, 8);
		AppDriver.click(main, R.id.p2pSignOnSendMoney);
		pick(R.id.popContactList, contact);
		// The account row opens the account list, whose first row is Spend.
		AppDriver.click(main, R.id.p2pSendMoneyAccountInfoRow);
		pick(R.id.popmoneyAccountList, 0);
		AppDriver.type(main, R.id.p2pSendMoneyAmount, amount);
		((EditText) main.findViewById(R.id.p2pSendMoneyAmount)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppDriver.click(main, R.id.popmoneySendMoneySubmit);
	}

	/** Types the PIN, then again to confirm it. */
	/** From the landing: Send Money, Add Contact, Gina Park with the given email or phone, Send To. */
	private void addGinaPark(String token) {
		AppDriver.openMenu(main, 8);
		AppDriver.click(main, R.id.p2pSignOnSendMoney);
		AppDriver.click(main, R.id.popAddContactButton);
		AppDriver.type(main, R.id.popAddContactFirst, "Gina");
		AppDriver.type(main, R.id.popAddContactLast, "Park");
		AppDriver.type(main, R.id.popAddContactInfo, token);
		AppDriver.click(main, R.id.popAddContactSendToButton);
	}

	private void pin(String pin) {
		int[] fields = {R.id.popmomeyPIN1, R.id.popmoneyPIN2, R.id.popmoneyPIN3, R.id.popmoneyPIN4};
		// The four digits go into the four fields, and then the same again for the confirmation
		// round; idling afterwards lets the request finish.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 4; i++) {
				AppDriver.type(main, fields[i], pin.substring(i, i + 1));
			}
		}
		AppDriver.idle();
	}

	/** The list of the activity screen's tab: 0 history, 1 scheduled. */
	private ListView activity(int tab) {
		TabHost tabs = (TabHost) main.findViewById(R.id.popmoneyActivityTabhost);
		// Idling after switching tabs lets the tab's content be built before its list is looked up
		// in the current view.
		tabs.setCurrentTab(tab);
		AppDriver.idle();
		return (ListView) tabs.getCurrentView().findViewById(R.id.popActivityDetailTransactionList);
	}

	/**
	 * Matches by reference and fails the test with an AssertionError when no row has it.
	 */
	private static PopTransaction find(ListView list, String reference) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			PopTransaction t = (PopTransaction) list.getAdapter().getItem(i);
			if (t.reference.equals(reference)) {
				return t;
			}
		}
		throw new AssertionError("no payment " + reference);
	}

	private void pick(int listId, int position) {
		ListView list = (ListView) main.findViewById(listId);
		// A null view is passed, with the position also used as the row id.
		list.performItemClick(null, position, position);
		AppDriver.idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
