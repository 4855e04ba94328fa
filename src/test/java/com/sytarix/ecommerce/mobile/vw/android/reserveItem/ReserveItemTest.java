/*
 * Drives the reserve-items screen of the Robolectric-run app through AppDriver and checks the
 * outcome both on screen and in wallet W100 on the bank server. The shared helper buy opens the
 * list, taps an item's amount, expects TransactionDetailActivity, then presses Buy Now and
 * confirms the dialog. One test pays an item and sees the reserve fall and the list empty; the
 * other adds an item dearer than the reserve and sees the server's refusal with nothing changed.
 */
package com.sytarix.ecommerce.mobile.vw.android.reserveItem;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;

import bankserver.Wallet;

@RunWith(RobolectricTestRunner.class)
public class ReserveItemTest {
	/**
	 * Menu position passed to AppDriver.openMenu to reach the reserve-items list.
	 */
	private static final int RESERVE_ITEMS = 10;
	@Rule
	public final AppDriver app = new AppDriver();
	private Wallet wallet;

	@Before
	public void setUp() throws Exception {
		// Held as the server-side wallet, so the tests check balances the server actually posted,
		// not the app's cached figures.
		wallet = app.server.bank().wallet("W100");
	}


	/** Opens the reserve items, taps the amount of the item in the row given and presses Buy Now, then Continue. */
	private static void buy(MainPage main, int row) {
		ListView list = (ListView) AppDriver.openMenu(main, RESERVE_ITEMS).getView().findViewById(R.id.reserveList);
		// The row view is built from the adapter, and clicking its amount view is what opens the
		// purchase detail.
		AppDriver.click(list.getAdapter().getView(row, null, list).findViewById(R.id.reserveAmt));
		assertTrue(AppDriver.content(main) instanceof TransactionDetailActivity);
		AppDriver.click(main, R.id.buyNow);
		AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void buyNowPaysTheItemFromReserve() {
		MainPage main = app.signOnAlice();
		buy(main, 0);

		// The dialog text doubles as the failure message, so a mismatch shows what the dialog
		// really said.
		assertTrue(AppDriver.dialogMessage(), AppDriver.dialogMessage().contains("Transfer Complete"));
		assertTrue(AppDriver.dialogMessage(), AppDriver.dialogMessage().contains("$180.00 available"));
		// The server reserve matches the "$180.00 available" reported in the dialog above.
		assertEquals("180.00", wallet.balance(Wallet.RESERVE).toPlainString());
		assertEquals("2678.14", wallet.balance(Wallet.SPEND).toPlainString());
		AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		ListView list = (ListView) main.findViewById(R.id.reserveList);
		// After the dialog is dismissed the list is empty, so the paid item was the only one and
		// it is removed once bought.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aPurchaseBeyondReserveShowsTheServersError() {
		wallet.reserveItems.add(new Wallet.ReserveItem("R900", "New sofa", new BigDecimal("900.00"), LocalDate.now().plusDays(3)));
		MainPage main = app.signOnAlice();
		buy(main, 1);

		assertEquals("You have attempted to transfer more money than is in your Reserve account.", AppDriver.dialogMessage());
		assertEquals("500.00", wallet.balance(Wallet.RESERVE).toPlainString());
		// The refused item stays, so the list still holds both entries.
		assertEquals(2, wallet.reserveItems.size());
	}
}
