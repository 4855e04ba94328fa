/*
 * Tests check deposit through Mobile Deposit, menu entry 7: accepting the terms, picking the Spend
 * account and an amount, photographing front and back, and uploading. The camera's preview surface
 * is created by hand, and the front image save service is run directly from the intent the app
 * started, between the two pictures. Results are checked on the screen reached and on wallet
 * W100's posted transactions and Spend balance at the server. Two tests use up the day's remaining
 * allowance while the pictures are taken to reach the invalid-amount screen, one of them under a
 * UK default locale.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;

import bankserver.Txn;
import bankserver.Wallet;

@RunWith(RobolectricTestRunner.class)
public class MobileDepositTest {
	@Rule
	public final AppDriver app = new AppDriver();
	private MainPage main;
	private Wallet wallet;

	@Before
	public void setUp() throws Exception {
		// The device reports a camera for each test, so the flow can reach the camera screen.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// The deposit steps are static, as for the app's process; each test starts a new deposit.
		VirtualWalletRdcHelper.rdcType = RdcActionTypes.RDCTAKEFRONTACTION;
		VirtualWalletRdcHelper.saveFrontImageService = null;
		main = app.signOnAlice();
		wallet = app.server.bank().wallet("W100");
	}


	/** Mobile Deposit from the menu: terms accepted, Spend picked and the amount typed; returns the camera. */
	private Activity depositDetails(String amount) {
		AppDriver.openMenu(main, 7);
		assertTrue(AppDriver.content(main) instanceof TermsAndConditions);
		AppDriver.click(main, R.id.agree);
		AppDriver.click(main, R.id.toField);
		ListView accounts = (ListView) main.findViewById(R.id.accountList);
		accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
		AppDriver.idle();
		// The amount is typed in cents: 12500 becomes $125.00, as the success test checks.
		AppDriver.type(main, R.id.transferAmount_txt, amount);
		AppDriver.click(main, R.id.Continue);
		return AppDriver.next(main);
	}

	/** The preview surface appears, the shutter is pressed, and the picture's confirm screen opens. */
	private static Activity photograph(Activity camera) {
		CameraSurfaceView cv = ((VirtualWalletCamera) camera).cv;
		// Robolectric creates no real surface; calling each registered surfaceCreated makes the
		// view act as if its surface exists before the shutter is pressed.
		for (SurfaceHolder.Callback c : shadowOf(cv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(cv.getHolder());
		}
		AppDriver.click(camera, R.id.capture_image);
		return AppDriver.next(camera);
	}

	/** Front and back photographed and confirmed; returns what the upload of the back opens. */
	private Activity photographBothSides(Activity camera) {
		Activity front = photograph(camera);
		AppDriver.click(front, R.id.continuebutton);
		// Robolectric records started services without running them, so FrontImageSaveService is
		// built and its onHandleIntent run here before the back picture.
		Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(FrontImageSaveService.class, save).create().get().onHandleIntent(save);
		Activity back = photograph(AppDriver.next(front));
		AppDriver.click(back, R.id.continuebutton);
		return AppDriver.next(back);
	}

	private BigDecimal lastDeposit() {
		// The last posted transaction must be a Mobile Deposit; its amount is returned for
		// comparison.
		Txn last = wallet.posted().get(wallet.posted().size() - 1);
		assertEquals("Mobile Deposit", last.description);
		return last.amount;
	}

	@Test
	public void depositReachesTheSuccessPageAndTheServer() {
		BigDecimal spend = wallet.balance(Wallet.SPEND);
		Activity done = photographBothSides(depositDetails("12500"));
		assertTrue(AppDriver.content(done) instanceof SuccessfulSubmission);
		assertTrue(((TextView) done.findViewById(R.id.confirmText)).getText().toString().contains("$125.00"));
		assertEquals(0, new BigDecimal("125.00").compareTo(lastDeposit()));
		// The Spend balance rose by exactly the $125.00 deposited.
		assertEquals(0, spend.add(new BigDecimal("125.00")).compareTo(wallet.balance(Wallet.SPEND)));
	}

	@Test
	public void cancellingAPictureDeletesItsFile() {
		Activity front = photograph(depositDetails("12500"));
		// The front picture is saved in the app's files dir under the helper's file name; cancel
		// must delete it.
		File picture = new File(front.getFilesDir(), VirtualWalletRdcHelper.FILE_NAME_FRONT);
		assertTrue(picture.exists());
		AppDriver.click(front, R.id.cancel);
		assertFalse(picture.exists());
	}

	@Test
	public void amountOverWhatIsLeftTodayOpensInvalidAmountThenACorrectedOneIsDeposited() {
		// 150000 is $1500.00 in cents.
		Activity camera = depositDetails("150000");
		// The day's allowance is used elsewhere while the pictures are taken.
		wallet.post(new Txn(wallet.nextId("T"), Txn.Kind.DEPOSIT, LocalDate.now(), new BigDecimal("500.00"),
				Wallet.SPEND, Wallet.OUTSIDE, "Mobile Deposit"));
		// The $500.00 posted meanwhile leaves less than $1500.00 for today, so the upload leads to
		// RDCInvalidAmount.
		Activity refused = photographBothSides(camera);
		assertTrue(AppDriver.content(refused) instanceof RDCInvalidAmount);
		// Nothing was posted for the refused amount: the last Mobile Deposit is still the test's
		// $500.00.
		assertEquals(0, new BigDecimal("500.00").compareTo(lastDeposit()));

		// 140000 cents is $1400.00, which the server then accepts.
		AppDriver.type(refused, R.id.depositAmount, "140000");
		AppDriver.click(refused, R.id.useCorrectedAmt);
		assertTrue(AppDriver.content(AppDriver.next(refused)) instanceof SuccessfulSubmission);
		assertEquals(0, new BigDecimal("1400.00").compareTo(lastDeposit()));
	}

	@Test
	public void onADeviceSetToPoundsACheckAndACorrectedAmountAreDepositedInDollars() {
		Locale before = Locale.getDefault();
		// Under the UK locale the default currency is the pound; the old locale is restored in
		// finally.
		Locale.setDefault(Locale.UK);
		try {
			Activity camera = depositDetails("150000");
			wallet.post(new Txn(wallet.nextId("T"), Txn.Kind.DEPOSIT, LocalDate.now(), new BigDecimal("500.00"),
					Wallet.SPEND, Wallet.OUTSIDE, "Mobile Deposit"));
			Activity refused = photographBothSides(camera);
			AppDriver.type(refused, R.id.depositAmount, "140000");
			AppDriver.click(refused, R.id.useCorrectedAmt);
			assertTrue(AppDriver.content(AppDriver.next(refused)) instanceof SuccessfulSubmission);
			// The server gets $1400.00, so amounts typed under the UK locale are still taken as
			// dollars.
			assertEquals(0, new BigDecimal("1400.00").compareTo(lastDeposit()));
		} finally {
			Locale.setDefault(before);
		}
	}
}
