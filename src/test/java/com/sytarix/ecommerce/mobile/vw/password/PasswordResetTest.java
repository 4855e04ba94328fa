/*
 * Tests the password reset reached from the forgot-password link on the screen after the challenge
 * question: identity, a PIN entered twice, then a new password, each step a fragment in one
 * activity. The tests check which fragment shows after each Continue, the dialog for a wrong SSN
 * or unmatched PINs, and that the new password then signs on at the server. One test destroys the
 * screen while the identity request is still running.
 */
package com.sytarix.ecommerce.mobile.vw.password;

import static org.junit.Assert.*;

import android.app.Activity;
import android.text.Html;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.LogOnScreen;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password reset from the security image screen's link: identity, PIN twice, new password,
 * against the bank server stand-in (alice: SSN 111223333, debit card 4000001234560001, PIN 2468).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
	/**
	 * The four one-digit fields in entry order; enterPin types one PIN character into each.
	 */
	private static final int[] PIN_FIELDS = {R.id.resetPIN1, R.id.resetPIN2, R.id.resetPIN3, R.id.resetPIN4};

	@Rule
	public final AppDriver app = new AppDriver();



	/** Signs on as far as the security image, taps "forgot password" and types alice's identity. */
	private Activity fillIdentity(String ssn) {
		// signOnSteps stops before the password, on the screen that holds the forgot-password
		// link.
		Activity image = app.signOnSteps("alice", "rex");
		AppDriver.click(image, R.id.forgotPassword);
		Activity reset = AppDriver.next(image);
		assertTrue(AppDriver.content(reset) instanceof PasswordReset);
		AppDriver.type(reset, R.id.userid_field, "alice");
		AppDriver.type(reset, R.id.ssn_field, ssn);
		AppDriver.type(reset, R.id.debit_field, "4000001234560001");
		return reset;
	}

	/** Enters alice's identity and taps Continue. */
	private Activity identify(String ssn) {
		Activity reset = fillIdentity(ssn);
		AppDriver.click(reset, R.id.continueBtn);
		return reset;
	}

	/** Types a PIN digit by digit, as the screen moves from field to field, then taps Continue. */
	private static void enterPin(Activity a, String pin) {
		for (int i = 0; i < PIN_FIELDS.length; i++) {
			// substring(i, i + 1) takes the i-th character, so the PIN must have at least four
			// characters or this throws.
			AppDriver.type(a, PIN_FIELDS[i], pin.substring(i, i + 1));
		}
		AppDriver.click(a, R.id.continueBtn);
	}

	@Test
	public void resetThenSignOnWithTheNewPassword() {
		Activity reset = identify("111223333");
		assertTrue(AppDriver.content(reset) instanceof PasswordResetPIN);
		// The second entry confirms the first; only after both does the new password form open.
		enterPin(reset, "2468");
		enterPin(reset, "2468");
		assertTrue(AppDriver.content(reset) instanceof PasswordResetNewPassword);
		AppDriver.type(reset, R.id.newPassword_field, "fresh2day");
		AppDriver.type(reset, R.id.confirmPassword_field, "fresh2day");
		AppDriver.click(reset, R.id.continueBtn);
		// A finished reset returns to the log-on screen, and the next sign-on uses the new
		// password.
		assertTrue(AppDriver.content(reset) instanceof LogOnScreen);

		assertTrue(app.signOn("alice", "rex", "fresh2day") instanceof MainPage);
		assertTrue(app.server.isSignedOn("alice"));
	}

	@Test
	public void wrongSsnShowsTheFirstStrike() {
		Activity reset = identify("999999999");
		assertTrue(AppDriver.content(reset) instanceof PasswordReset);
		// The expected text comes from the string resource through Html.fromHtml, which drops its
		// markup, so the check follows the resource.
		String strikeOne = Html.fromHtml(reset.getString(R.string.pwResetStrikeOne)).toString();
		assertEquals(strikeOne, AppDriver.dialogMessage());
	}

	@Test
	public void resetRequestEndingAfterItsScreenIsDestroyedIsDropped() {
		Activity reset = fillIdentity("111223333");
		// The identity request is held, the screen destroyed, then the request let end; the
		// activity must be destroyed with nothing failing.
		AppDriver.destroyWhileRunning(reset, R.id.continueBtn);
		assertTrue(reset.isDestroyed());
	}

	@Test
	public void differentPinsAreRefusedBeforeSending() {
		Activity reset = identify("111223333");
		enterPin(reset, "2468");
		enterPin(reset, "1357");
		// Unmatched PINs keep the PIN form shown along with the mismatch dialog.
		assertTrue(AppDriver.content(reset) instanceof PasswordResetPIN);
		assertEquals("The PIN numbers you have entered do not match. Try again.", AppDriver.dialogMessage());
	}
}
