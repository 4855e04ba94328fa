/*
 * Exercises sign-on, wallet choice, sign-off and the keepalive through the real activities,
 * checking both what the screens show and what the server recorded. Each test signs on through the
 * AppDriver rule, whose server field exposes the bank state. tickKeepalive does by hand what
 * Android's alarm would do: it fires the scheduled PendingIntent, then runs the service that this
 * started. The keepalive tests then poll the server, because its counts can change after
 * startCommand returns.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignOnTest {
	@Rule
	public final AppDriver app = new AppDriver();



	/**
	 * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
	 * activity has no such view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void signOnReachesMainPageWithServerBalances() {
		MainPage main = app.signOnAlice();
		assertTrue(AppDriver.content(main) instanceof MainLandingPage);
		assertTrue(text(main, R.id.totalamt).contains("2,358.14"));
		assertTrue(app.server.isSignedOn("alice"));
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		// signOnSteps stops on the password screen, so the test can type a wrong password itself.
		Activity password = app.signOnSteps("alice", "rex");
		AppDriver.type(password, R.id.password, "wrong");
		AppDriver.click(password, R.id.signon_button);
		// No started activity means the app stayed on the password screen. The server counts one
		// strike, and the app shows the server's error in a dialog.
		assertNull(shadowOf(password).getNextStartedActivity());
		assertEquals(1, app.server.bank().customer("alice").strikes());
		assertFalse(AppDriver.dialogMessage().isEmpty());
	}

	@Test
	public void twoWalletsOpenTheOnePicked() {
		Activity select = app.signOn("bob", "springfield", "save4later");
		assertTrue(select instanceof SelectWallet);
		ListView list = (ListView) select.findViewById(R.id.WalletList_list);
		// Picks the row whose map has "nick" equal to the wanted name. getView with a null
		// convertView builds a fresh row view for the click, and a name that is not in the list
		// selects nothing.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("Side Business".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("nick"))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		AppDriver.click(select, R.id.SelectWalletButton);
		MainPage main = (MainPage) AppDriver.next(select);
		assertTrue(text(main, R.id.totalamt).contains("5,890.00"));
	}

	@Test
	public void backOnTheMainPageSignsOff() {
		MainPage main = app.signOnAlice();
		// Back opens a confirm dialog whose negative button is the one that signs off. idle lets
		// the resulting sign-off and the start of the next activity run before the checks.
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		Activity logOn = AppDriver.next(main);
		assertTrue(logOn instanceof LogOnFragmentActivity);
		assertFalse(app.server.isSignedOn("alice"));
		assertEquals("You have successfully signed off.", text(logOn, R.id.signedOffMessage));
	}

	/** Runs the service that the sign-on's alarm starts, as Android would on its next tick. */
	private void tickKeepalive() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		shadowOf(am).getNextScheduledAlarm().operation.send();
		AppDriver.idle();
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(KeepaliveService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(KeepaliveService.class, service).create().startCommand(0, 1);
	}

	@Test
	public void keepaliveReachesTheServerWhileActive() throws Exception {
		app.signOnAlice();
		tickKeepalive();
		// Waits at most 100 × 20 ms = 2 s for the server to count the keepalive, then requires
		// exactly one.
		for (int i = 0; i < 100 && app.server.keepalives("alice") == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(1, app.server.keepalives("alice"));
	}

	@Test
	public void inactivitySignsOffAtTheNextKeepalive() throws Exception {
		MainPage main = app.signOnAlice();
		// Backdates the last activity by 10 × 60 × 1000 = 600,000 ms, stored as Date.toString, so
		// the next keepalive finds the session idle.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString("lastUserActivity", "" + new Date(System.currentTimeMillis() - 10 * 60 * 1000)).commit();
		tickKeepalive();
		for (int i = 0; i < 100 && app.server.isSignedOn("alice"); i++) {
			Thread.sleep(20);
		}
		// Once the server shows the sign-off, the extra sleep and idle let the app's main-thread
		// reaction post and run, so next(main) finds the log-on screen.
		Thread.sleep(100);
		AppDriver.idle();
		assertFalse(app.server.isSignedOn("alice"));
		Activity logOn = AppDriver.next(main);
		assertEquals("You have been signed off due to inactivity.", text(logOn, R.id.signedOffMessage));
	}
}
