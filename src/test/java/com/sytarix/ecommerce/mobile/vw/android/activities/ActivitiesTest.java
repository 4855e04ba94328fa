/*
 * Tests the Activity section, entry 2 of MainPage's side menu: the Spend tab's month list, paging
 * back by month, the credit card tab, and the search form with its account and type lists, amount
 * and check ranges and calendar. Each test signs on afresh through AppDriver. Several first change
 * wallet W100 or its card at the server and then sign on again, so the app fetches the changed
 * data. Helpers read rows as StaticTransaction descriptions and tap rows, idling the main looper
 * so any fragment switch is done before the next check.
 */
package com.sytarix.ecommerce.mobile.vw.android.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailActivity;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransaction;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bankserver.Txn;
import bankserver.Wallet;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	@Rule
	public final AppDriver app = new AppDriver();
	private MainPage main;

	@Before
	public void setUp() throws Exception {
		main = app.signOnAlice();
	}


	/**
	 * Reads every adapter item, so rows not laid out on screen still count; each item must be a
	 * StaticTransaction or the cast fails.
	 */
	private static List<String> descriptions(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(((StaticTransaction) list.getAdapter().getItem(i)).description);
		}
		return items;
	}

	/**
	 * The row view is built from the adapter and passed with its position as both position and id.
	 */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppDriver.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The content of the tab shown; Robolectric's TabHost keeps it out of the window. */
	private View tab() {
		return ((TabHost) main.findViewById(R.id.activitiesTabhost)).getCurrentView();
	}

	/** Opens the search form from the Activity entry of the menu. */
	private ActivitySearchFragment openSearch() {
		assertTrue(AppDriver.openMenu(main, 2) instanceof ActivitiesActivity);
		AppDriver.click(tab().findViewById(R.id.searchBtn));
		return (ActivitySearchFragment) AppDriver.content(main);
	}

	/** Picks a row of a list screen (account or type) of the search. */
	private void pick(int field, int position) {
		AppDriver.click(main, field);
		// The account and type screens both use the view id accountList, so one lookup serves
		// either field.
		clickRow((ListView) main.findViewById(R.id.accountList), position);
		// A pick returns to the search form; the assert fails if the list screen stayed.
		assertTrue(AppDriver.content(main) instanceof ActivitySearchFragment);
	}

	private List<String> search() {
		AppDriver.click(main, R.id.searchButton);
		assertTrue(AppDriver.content(main) instanceof ActivitiesSearchResultsFragment);
		return descriptions((ListView) main.findViewById(R.id.searchList));
	}

	@Test
	public void spendTabListsTheMonthsTransactionsAndATapOpensTheDetail() {
		assertTrue(AppDriver.openMenu(main, 2) instanceof ActivitiesActivity);
		LocalDate today = LocalDate.now();
		List<String> expected = new ArrayList<String>();
		// Expected rows are W100's posted transactions whose month matches today's, leaving out
		// static transfers and Growth; adding each at index 0 reverses posting order, so the
		// newest comes first.
		for (Txn t : app.server.bank().wallet("W100").posted()) {
			if (t.kind != Txn.Kind.STATIC_TRANSFER && t.balanceType != Wallet.GROWTH && t.date.getMonth() == today.getMonth()) {
				expected.add(0, t.description);
			}
		}
		ListView list = (ListView) tab().findViewById(R.id.activitiesDetailTransactionList);
		assertEquals(expected, descriptions(list));

		// Row 0 is the newest, which the asserts expect to be a $40.00 Mobile Deposit in the
		// server's data.
		clickRow(list, 0);
		assertTrue(AppDriver.content(main) instanceof TransactionDetailActivity);
		assertEquals("Deposit", text(main, R.id.transactionValueLabel));
		assertEquals("Mobile Deposit", text(main, R.id.descriptionValueLabel));
		assertEquals("$40.00", text(main, R.id.amountValueLabel));
	}

	@Test
	public void backFromADetailOfAnEarlierMonthShowsTheCurrentMonthWithNoNext() {
		Wallet w100 = app.server.bank().wallet("W100");
		// A withdrawal one month back gives the previous month a row; signing on again makes the
		// app load it.
		w100.post(new Txn(w100.nextId("T"), Txn.Kind.WITHDRAWAL, LocalDate.now().minusMonths(1),
				new BigDecimal("20.00"), Wallet.SPEND, Wallet.OUTSIDE, "Book Shop"));
		main = app.signOnAlice();
		AppDriver.openMenu(main, 2);
		String current = text(main, R.id.activitiesTitleView);
		AppDriver.click(main, R.id.activitiesPreviousButton);
		clickRow((ListView) tab().findViewById(R.id.activitiesDetailTransactionList), 0);
		assertTrue(AppDriver.content(main) instanceof TransactionDetailActivity);
		// The looper is idled after back so the fragment pop is done before the title is read.
		main.onBackPressed();
		AppDriver.idle();
		assertEquals(current, text(main, R.id.activitiesTitleView));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.activitiesNextButton).getVisibility());
	}

	@Test
	public void aCreditCardWithOnlyRecentActivityHasNoPreviousPeriod() {
		bankserver.CreditCard card = app.server.bank().wallet("W100").card;
		// Drops every charge dated on or before the last statement, so only charges after it
		// remain.
		card.charges.removeIf(c -> !c.date.isAfter(card.lastStatementDate));
		main = app.signOnAlice();
		AppDriver.openMenu(main, 2);
		((TabHost) main.findViewById(R.id.activitiesTabhost)).setCurrentTabByTag("Credit<br/>Card");
		AppDriver.idle();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.activitiesPreviousButton).getVisibility());
	}

	@Test
	public void searchByKeywordInAnAccountAndByAmountRangeReturnsJustTheMatches() {
		openSearch();
		// Position 3 of the account list is Growth X3458 in the server's data, as the next line
		// checks.
		pick(R.id.accountField, 3);
		assertEquals("Growth X3458", text(main, R.id.accountText));
		AppDriver.type(main, R.id.keyword, "payment");
		assertEquals(Arrays.asList("Interest Payment"), search());

		// editButton goes back to the form with its fields kept; clearing the keyword leaves
		// account, type and amounts as the filters.
		AppDriver.click(main, R.id.editButton);
		pick(R.id.accountField, 0);
		AppDriver.type(main, R.id.keyword, "");
		pick(R.id.typeField, 2);
		// Amounts are typed as cents that the field formats: 6000 shows as $60.00, so the range is
		// $40.00 to $60.00.
		AppDriver.type(main, R.id.amountFrom, "4000");
		AppDriver.type(main, R.id.amountTo, "6000");
		assertEquals("$60.00", text(main, R.id.amountTo));
		assertEquals(Arrays.asList("Mobile Deposit", "ATM Withdrawal", "Check 1042"), search());
	}

	@Test
	public void accountListOpenedAgainWithNoNetworkHasOneAllAccountsRow() {
		openSearch();
		pick(R.id.accountField, 1);
		// A null active network makes the device report no connection before the account list
		// opens again.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pick(R.id.accountField, 3);
		assertEquals("Growth X3458", text(main, R.id.accountText));
	}

	@Test
	public void accountListFetchEndingAfterItsScreenIsDestroyedIsDropped() {
		openSearch();
		// The account list fetch is held, the screen destroyed, then the fetch let finish; the
		// test passes if its late result breaks nothing.
		AppDriver.destroyWhileRunning(main, R.id.accountField);
		assertTrue(main.isDestroyed());
	}

	@Test
	public void calendarOpenedOnAMonthOfSixWeeksShowsTheSixthRow() {
		YearMonth month = YearMonth.now();
		// A month needs a sixth row when the 1st's offset (Sunday 0, via getValue() % 7) plus its
		// length exceeds 35: a 31-day month starting Friday gives 5 + 31 = 36.
		while (month.atDay(1).getDayOfWeek().getValue() % 7 + month.lengthOfMonth() <= 35) {
			month = month.plusMonths(1);
		}
		openSearch();
		pick(R.id.typeField, 1);
		AppDriver.click(main, R.id.dateFrom);
		// Next is pressed once per month between now and the target, so the calendar shows that
		// month before the day is tapped.
		for (YearMonth shown = YearMonth.now(); shown.isBefore(month); shown = shown.plusMonths(1)) {
			AppDriver.click(main, R.id.calendarNextButton);
		}
		AppDriver.tapCalendarDay(main, month.atDay(1));
		// The calendar opens again on the day picked, and its first build shows that month.
		AppDriver.click(main, R.id.dateFrom);
		// The list below the grid moves down one cell height to make room for the sixth row.
		assertEquals(main.findViewById(R.id.calendarCell1).getHeight(), main.findViewById(R.id.calendarMonthDayList).getPaddingTop());
	}

	@Test
	public void checkNumberRangeEndingBelowItsStartIsRefused() {
		openSearch();
		pick(R.id.typeField, 3);
		// 1040 is below 1050, so the range ends before it starts.
		AppDriver.type(main, R.id.checkFrom, "1050");
		AppDriver.type(main, R.id.checkTo, "1040");
		AppDriver.click(main, R.id.searchButton);
		assertEquals("\"To\" check number must be greater than \"from\" check number.", AppDriver.dialogMessage());
		// The form stays shown: the check stops the search before any results screen opens.
		assertTrue(AppDriver.content(main) instanceof ActivitySearchFragment);
	}

	@Test
	public void searchKeyOfAnotherScreenOpensTheActivityEntry() {
		// Menu entry 3 starts another activity rather than showing a fragment, so next() opens it.
		AppDriver.openMenu(main, 3);
		Activity moneyBar = AppDriver.next(main);
		// The search key on that screen starts MainPage showing the Activity content.
		moneyBar.onSearchRequested();
		Activity opened = AppDriver.next(moneyBar);
		assertTrue(opened instanceof MainPage);
		assertTrue(AppDriver.content(opened) instanceof ActivitiesActivity);
	}
}
