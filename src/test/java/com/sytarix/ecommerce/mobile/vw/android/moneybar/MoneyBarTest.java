/*
 * Drives the Money Bar screen of a signed-on app under Robolectric and checks each result both in
 * wallet W100 on the driver's server and on screen. openMoneyBar opens the menu entry and draws
 * the screen, so the bar view has been measured and drawn before drag reads its startingX,
 * avilablecap and avilableWidth to place the touch. drag then moves the thumb and returns the
 * wheel activity that the bar starts. dial sets the six digit wheels directly and dialled reads
 * them back.
 */
package com.sytarix.ecommerce.mobile.vw.android.moneybar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.wishlist.WishListTabActivity;
import com.sytarix.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import bankserver.Wallet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyBarTest {
	/**
	 * Menu position handed to AppDriver.openMenu to reach the Money Bar screen.
	 */
	private static final int MONEY_BAR = 3;
	/**
	 * Menu position of the wish list; theMenuOpensTheChosenScreenInMainPage also expects it back
	 * as the idNo extra.
	 */
	private static final int WISH_LIST = 11;
	/** Alice's wallet holds 2,358.14 in Spend and 500.00 in Reserve, so the wheel has four whole digits. */
	private static final int[] DIGIT_WHEELS = {R.id.view_1, R.id.view_2, R.id.view_3, R.id.view_4, R.id.view_6, R.id.view_7};
	/**
	 * JUnit builds a new instance of the test class for each test, so each test gets its own
	 * AppDriver and server.
	 */
	@Rule
	public final AppDriver app = new AppDriver();
	private Wallet wallet;

	@Before
	public void setUp() throws Exception {
		// The server's wallet is kept so tests can compare server-side balances with what the
		// screen shows.
		wallet = app.server.bank().wallet("W100");
	}


	private Activity openMoneyBar() {
		MainPage main = app.signOnAlice();
		AppDriver.openMenu(main, MONEY_BAR);
		// AppDriver.next returns the activity that main started, here the Money Bar screen.
		Activity bar = AppDriver.next(main);
		draw(bar);
		return bar;
	}

	/** Lays out and draws the screen, as a frame on the device does. */
	private static void draw(Activity a) {
		View v = a.getWindow().getDecorView();
		// EXACTLY specs at a fixed 800 by 480 give the same layout on every run, so the touch
		// coordinates that drag computes are repeatable.
		v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 800, 480);
		// The bitmap is thrown away; drawing only runs the views' drawing code, which the class's
		// native graphics mode lets render for real.
		v.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	private static void touch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state, so one helper serves down,
		// move and up alike.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Drags the bar's thumb by dx pixels (less than 0 towards Spend) and opens the wheel that follows. */
	private static Activity drag(Activity bar, int dx) {
		MoneyBarView mv = (MoneyBarView) bar.findViewById(R.id.moneyBarview);
		// All three events stay on startingY, so only the horizontal offset dx moves the thumb.
		int x = mv.startingX + mv.avilablecap + mv.avilableWidth;
		touch(mv, MotionEvent.ACTION_DOWN, x, mv.startingY);
		touch(mv, MotionEvent.ACTION_MOVE, x + dx, mv.startingY);
		touch(mv, MotionEvent.ACTION_UP, x + dx, mv.startingY);
		// Lifting the finger makes the bar start the wheel activity, which next returns.
		return AppDriver.next(bar);
	}

	private static String dialled(Activity wheel) {
		StringBuilder digits = new StringBuilder();
		for (int id : DIGIT_WHEELS) {
			// Each wheel's item index is its digit, so the six indices joined give the amount
			// without a point, e.g. 050000 for 0500.00.
			digits.append(((WheelView) wheel.findViewById(id)).getCurrentItem());
		}
		return digits.toString();
	}

	/** Turns the wheels to the digits given, e.g. "010000" for 0100.00. */
	private static void dial(Activity wheel, String digits) {
		// Character i goes to DIGIT_WHEELS[i], and subtracting '0' gives the item index, so the
		// string must hold exactly six decimal digits.
		for (int i = 0; i < DIGIT_WHEELS.length; i++) {
			((WheelView) wheel.findViewById(DIGIT_WHEELS[i])).setCurrentItem(digits.charAt(i) - '0');
		}
	}

	@Test
	public void aMoveChosenOnTheWheelChangesBothBalancesOnTheServerAndOnScreen() {
		Activity bar = openMoneyBar();
		Activity wheel = drag(bar, -40);
		assertEquals("Transfer from Spend to Reserve?", ((TextView) wheel.findViewById(R.id.trasfertext1)).getText().toString());
		// 010000 dials 0100.00, which moves Spend from 2,358.14 to 2,258.14 and Reserve from
		// 500.00 to 600.00.
		dial(wheel, "010000");
		AppDriver.click(wheel, R.id.Transfer1);

		assertTrue(wheel.isFinishing());
		assertEquals("2258.14", wallet.balance(Wallet.SPEND).toPlainString());
		assertEquals("600.00", wallet.balance(Wallet.RESERVE).toPlainString());
		// The bar started the wheel for a result. The test hands the wheel's result intent back to
		// the bar itself, and idling then lets the bar show its success dialog.
		Intent request = shadowOf(bar).getNextStartedActivityForResult().intent;
		shadowOf(bar).receiveResult(request, Activity.RESULT_OK, shadowOf(wheel).getResultIntent());
		AppDriver.idle();
		assertEquals("You have successfully transferred $100.00 from Spend to Reserve.", AppDriver.dialogMessage());
		// The bar is drawn again before its total text and the bar view's reserve field are read.
		draw(bar);
		assertEquals("Total Available: $2,258.14", ((TextView) bar.findViewById(R.id.totalamt)).getText().toString());
		assertEquals(600.00, ((MoneyBarView) bar.findViewById(R.id.moneyBarview)).reserve, 0.001);
	}

	@Test
	public void theServerRefusesMoreThanTheSourceHolds() {
		Activity wheel = drag(openMoneyBar(), -40);
		// 999999 dials 9999.99, more than the 2,358.14 in Spend, so the server refuses, the wheel
		// stays open and Spend is unchanged.
		dial(wheel, "999999");
		AppDriver.click(wheel, R.id.Transfer1);

		assertFalse(wheel.isFinishing());
		assertEquals("You have attempted to transfer more money than is in your Spend account.", AppDriver.dialogMessage());
		assertEquals("2358.14", wallet.balance(Wallet.SPEND).toPlainString());
	}

	@Test
	public void aGoodTransferAfterARefusedOneShowsNoErrorAgain() {
		Activity wheel = drag(openMoneyBar(), -40);
		dial(wheel, "999999");
		AppDriver.click(wheel, R.id.Transfer1);
		// The neutral button closes the error and leaves the same wheel open to be dialled again;
		// the last assertion checks that the earlier dialog is gone.
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		dial(wheel, "010000");
		AppDriver.click(wheel, R.id.Transfer1);

		assertTrue(wheel.isFinishing());
		assertEquals("2258.14", wallet.balance(Wallet.SPEND).toPlainString());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void turningTheWheelPastTheSourceBalanceStopsAtIt() {
		// A positive drag sets up the opposite direction, Reserve to Spend, so the source balance
		// is Reserve's 500.00.
		Activity wheel = drag(openMoneyBar(), 40);
		assertEquals("Transfer from Reserve to Spend?", ((TextView) wheel.findViewById(R.id.trasfertext1)).getText().toString());
		WheelView thousands = (WheelView) wheel.findViewById(R.id.view_1);
		// The flick starts from the middle of the thousands wheel, at x 10 inside it, and moves up
		// a third of its height.
		int y = thousands.getHeight() / 2;
		touch(thousands, MotionEvent.ACTION_DOWN, 10, y);
		touch(thousands, MotionEvent.ACTION_MOVE, 10, y - thousands.getHeight() / 3);
		touch(thousands, MotionEvent.ACTION_UP, 10, y - thousands.getHeight() / 3);
		// Idling lets the scroll settle before the digits are read. Reserve holds 0500.00, so the
		// wheels stop at 050000.
		AppDriver.idle();

		assertEquals("050000", dialled(wheel));
	}

	@Test
	public void theMenuOpensTheChosenScreenInMainPage() {
		Activity bar = openMoneyBar();
		AppDriver.openMenu(bar, WISH_LIST);

		// A menu choice made on the Money Bar finishes it and starts MainPage, which carries the
		// chosen position as idNo and shows the wish list as its content.
		assertTrue(bar.isFinishing());
		MainPage main = (MainPage) AppDriver.next(bar);
		assertEquals(WISH_LIST, main.getIntent().getIntExtra("idNo", -1));
		assertTrue(AppDriver.content(main) instanceof WishListTabActivity);
	}
}
