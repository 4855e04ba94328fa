/*
 * Checks wallet switching for a user who owns several wallets: choosing one at sign-on, switching
 * to another from Settings, and signing on again straight into the switched wallet. The pick
 * helper taps a wallet by its nickname, and total reads the main page's total amount. The test
 * keeps the first wallet's total to prove that the reload after the switch really changed the
 * figures.
 */
package com.sytarix.ecommerce.mobile.vw.android.settings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Menu positions for AppDriver.openMenu: the quick view and the settings screen.
	 */
	private static final int QUICK_VIEW = 0;
	private static final int SETTINGS = 15;
	@Rule
	public final AppDriver app = new AppDriver();



	/** Taps the row of a wallet list whose nickname is given. */
	private static void pick(ListView list, String nick) {
		// Each adapter item is a Map whose "nick" entry is the wallet nickname; every matching row
		// is tapped, and a missing nickname taps nothing without failing.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (nick.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("nick"))) {
				AppDriver.tapRow(list, i);
			}
		}
	}

	private static String total(Activity main) {
		return ((TextView) main.findViewById(R.id.totalamt)).getText().toString();
	}

	@Test
	public void switchingTheWalletReloadsTheMainPageAndTheNextSignOnOpensIt() {
		// For this user signOn ends on the wallet selection activity, and choosing Household there
		// leads to MainPage.
		Activity select = app.signOn("bob", "springfield", "save4later");
		pick((ListView) select.findViewById(R.id.WalletList_list), "Household");
		AppDriver.click(select, R.id.SelectWalletButton);
		MainPage main = (MainPage) AppDriver.next(select);
		String household = total(main);

		AppDriver.openMenu(main, SETTINGS);
		AppDriver.click(main, R.id.accountView);
		assertTrue(AppDriver.content(main) instanceof VirtualWalletSettings);
		ListView wallets = (ListView) main.findViewById(R.id.WalletList_list);
		String householdRow = null;
		// In the settings list each row map also has an "account" entry whose last line is the
		// shortened card name and its last four digits.
		for (int i = 0; i < wallets.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) wallets.getAdapter().getItem(i);
			if ("Household".equals(row.get("nick"))) {
				householdRow = row.get("account").toString();
			}
		}
		assertTrue(householdRow, householdRow.endsWith("\nEveryday Rew... 8765"));
		pick((ListView) main.findViewById(R.id.WalletList_list), "Side Business");
		// Picking another wallet from Settings opens a dialog, and its continue button makes the
		// switch.
		AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.continueSelectWalletButton));
		AppDriver.openMenu(main, QUICK_VIEW);
		// No ProgressDialog is still showing, so the reload that follows the switch has finished.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
		assertTrue(total(main), total(main).contains("5,890.00"));
		assertFalse(total(main).equals(household));

		AppDriver.click(main, R.id.signout);
		// The negative button of the sign-out dialog is the one pressed to leave; signing on again
		// then skips wallet selection and opens the switched wallet with its 5,890.00 total.
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		Activity next = app.signOn("bob", "springfield", "save4later");
		assertTrue(next instanceof MainPage);
		assertTrue(total(next).contains("5,890.00"));
	}
}
