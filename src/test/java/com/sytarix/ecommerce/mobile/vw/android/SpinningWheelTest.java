/*
 * Tests the transfer wheel by opening SpinningWheel over MainPage with a Spend-to-Reserve transfer
 * (available to reserve) in its intent. Each test then calls the page's JavaScript bridge from a
 * separate thread and idles the main looper, so whatever the bridge posts back runs. One test
 * starts the wheel under a German default locale. The other checks that a refused pick leaves the
 * screen open, and that a later smaller pick finishes it and changes the server's reserve balance.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.math.BigDecimal;
import java.util.Locale;

import bankserver.Wallet;

/** The wheel page calls the activity's "android" bridge on its own thread, as a WebView does. */
@RunWith(RobolectricTestRunner.class)
public class SpinningWheelTest {
	@Rule
	public final AppDriver app = new AppDriver();
	private SpinningWheel wheel;

	@Before
	public void setUp() throws Exception {
		// Signing on first opens the session whose wallet W100 the second test reads at the
		// server.
		MainPage main = app.signOnAlice();
		Transfer transfer = new Transfer();
		transfer.balanceType = BalanceType.AVAILABLE;
		transfer.balanceToType = BalanceType.RESERVE;
		Intent intent = new Intent(main, SpinningWheel.class);
		intent.putExtra("transferAmt", 56.7);
		intent.putExtra("totalAmt", 1234.5);
		intent.putExtra("title", "Spend to Reserve");
		intent.putExtra("maxTransferAmt", 1234.5);
		intent.putExtra("com.sytarix.ecommerce.mobile.vw.domain.TRANSFER", transfer);
		wheel = (SpinningWheel) AppDriver.start(intent);
	}

	private void callFromPage(String method, String value) throws InterruptedException {
		// webView is a private field of SpinningWheel, read by reflection; the bridge is the
		// object it registered under the name "android".
		WebView page = ReflectionHelpers.getField(wheel, "webView");
		Object bridge = shadowOf(page).getJavascriptInterface("android");
		// callInstanceMethod invokes the bridge method by name with one String argument; joining
		// before idling makes it return before the main looper runs what it posted.
		Thread bridgeThread = new Thread(() -> ReflectionHelpers.callInstanceMethod(bridge, method, ClassParameter.from(String.class, value)));
		bridgeThread.start();
		bridgeThread.join();
		AppDriver.idle();
	}

	@Test
	public void wheelIsBuiltOnADeviceWithADecimalComma() throws Exception {
		// The default locale is restored in finally so later tests don't inherit German
		// formatting.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			callFromPage("readyForJavascript", "");
			WebView page = ReflectionHelpers.getField(wheel, "webView");
			assertEquals("javascript:SpinningWheel.open();", shadowOf(page).getLastLoadedUrl());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void transferPickedAfterARefusedOneIsMade() throws Exception {
		// Read before any pick, so the final check compares against this value plus 5.
		BigDecimal reserve = app.server.bank().wallet("W100").balance(Wallet.RESERVE);
		// 999999 is more than the Spend balance; the positive button confirms the pick and the
		// refusal dialog follows.
		callFromPage("sendResults", "999999");
		AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("You have attempted to transfer more money than is in your Spend account.", AppDriver.dialogMessage());
		// The neutral button dismisses the refusal and leaves the wheel open for another pick.
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		callFromPage("sendResults", "5");
		assertTrue(wheel.isFinishing());
		assertEquals(2, shadowOf(wheel).getResultIntent().getIntExtra("transfer", 0));
		// compareTo rather than equals, since BigDecimal equals also compares scale: 5 and 5.00
		// differ.
		assertEquals(0, reserve.add(new BigDecimal("5")).compareTo(app.server.bank().wallet("W100").balance(Wallet.RESERVE)));
	}
}
