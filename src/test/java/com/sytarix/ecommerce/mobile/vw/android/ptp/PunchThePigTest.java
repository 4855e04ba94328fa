/*
 * Exercises the punch-the-pig screen, where taps or shakes add whole dollars to move from Spend to
 * Growth, and its sound settings. setUp adds a shadow accelerometer to the sensor manager, gives
 * every media source a 300 ms duration with no preparation delay, and records each shadow media
 * player in players for played to search. accelerate pushes one accelerometer reading with a
 * chosen timestamp to every listener, so tests build a shake from exact times.
 */
package com.sytarix.ecommerce.mobile.vw.android.ptp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sytarix.ecommerce.mobile.vw.android.AppDriver;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import bankserver.Wallet;

@RunWith(RobolectricTestRunner.class)
public class PunchThePigTest {
	/**
	 * Menu positions passed to AppDriver.openMenu.
	 */
	private static final int PUNCH_THE_PIG = 12;
	private static final int SETTINGS = 15;
	/**
	 * Each test instance gets its own AppDriver and its own players list.
	 */
	@Rule
	public final AppDriver app = new AppDriver();
	private Wallet wallet;
	private SensorManager sensors;
	private Sensor accelerometer;
	/** Every media player the app creates, with the sound resource it plays. */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws Exception {
		wallet = app.server.bank().wallet("W100");
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before any test opens the screen, so it is there when the
		// screen looks for one.
		shadowOf(sensors).addSensor(accelerometer);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Every player created afterwards, on any screen, is kept for played to inspect.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}


	private MainPage openPig() {
		MainPage main = app.signOnAlice();
		AppDriver.openMenu(main, PUNCH_THE_PIG);
		return main;
	}

	private static String amount(MainPage main) {
		return ((TextView) main.findViewById(R.id.amount)).getText().toString();
	}

	/** Whether the sound was started since its player was created. */
	private boolean played(int sound) {
		for (ShadowMediaPlayer p : players) {
			// A player still in PREPARED was set up but never started; any other state counts as
			// played.
			if (p.getSourceResId() == sound && p.getState() != ShadowMediaPlayer.State.PREPARED) {
				return true;
			}
		}
		return false;
	}

	private void accelerate(float x, long nanos) {
		// Only the x axis changes, and the timestamp is in nanoseconds.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, 0, 0}).setTimestamp(nanos).build());
		AppDriver.idle();
	}

	@Test
	public void threePunchesMoveThreeDollarsFromSpendToGrowth() {
		MainPage main = openPig();
		for (int i = 0; i < 3; i++) {
			// Each tap on the pig adds one dollar, so three taps give $3.00.
			AppDriver.click(main, R.id.ptppig);
		}
		assertEquals("$3.00", amount(main));
		assertTrue(played(R.raw.punch_tap));

		AppDriver.click(main, R.id.transferfunds);
		assertEquals("Transfer $3 from Spend to Growth?", AppDriver.dialogMessage());
		// In this dialog the negative button is the one that carries out the transfer.
		AppDriver.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("You have successfully transferred $3.00 from Spend to Growth.", AppDriver.dialogMessage());
		assertTrue(played(R.raw.complete_xfr));
		// Spend falls from 2,358.14 to 2,355.14, and Growth rises by the same 3.00 to 2,506.12.
		assertEquals("2355.14", wallet.balance(Wallet.SPEND).toPlainString());
		assertEquals("2506.12", wallet.balance(Wallet.GROWTH).toPlainString());
	}

	@Test
	public void aShakeAddsADollar() {
		MainPage main = openPig();
		// Two sharp changes 20 ms apart make one shake.
		accelerate(0, 1000000000L);
		// In seconds, the readings fall at 1.000, 1.020 and 1.040.
		accelerate(20, 1020000000L);
		accelerate(0, 1040000000L);
		assertEquals("$1.00", amount(main));
	}

	@Test
	public void aShakeAfterTheScreenWasStoppedAndStartedTwiceAddsOneDollar() {
		MainPage main = openPig();
		Fragment pig = AppDriver.content(main);
		// The app sent to the background and brought back, twice.
		for (int i = 0; i < 2; i++) {
			// Each stop and start pair must leave only one active listener; otherwise the single
			// shake that follows would add more than $1.00.
			pig.onStop();
			pig.onStart();
		}
		accelerate(0, 1000000000L);
		accelerate(20, 1020000000L);
		accelerate(0, 1040000000L);
		assertEquals("$1.00", amount(main));
	}

	@Test
	public void noPunchTakesTheCountBeyondSpend() {
		// Setting Spend to 2.50 on the server allows two whole dollars, so the third tap is
		// refused with the maximum message.
		wallet.account(Wallet.SPEND).balance = new BigDecimal("2.50");
		MainPage main = openPig();
		for (int i = 0; i < 3; i++) {
			AppDriver.click(main, R.id.ptp);
		}
		assertEquals("$2.00", amount(main));
		assertEquals("You have reached the maximum transfer amount against your SPEND account", AppDriver.dialogMessage());
	}

	@Test
	public void theTapSoundSettingSurvivesARestartAndSilencesTheTap() {
		MainPage main = app.signOnAlice();
		AppDriver.openMenu(main, SETTINGS);
		AppDriver.click(main, R.id.ptpButton);
		// Tap sound is turned off, then init is run again on applicationState, so the toggles
		// shown next must come from the stored setting.
		AppDriver.click(main, R.id.ptpsoundontap);
		// The app reads its settings when it starts.
		VirtualWalletApplication.getInstance().applicationState.init(RuntimeEnvironment.getApplication());
		AppDriver.openMenu(main, SETTINGS);
		AppDriver.click(main, R.id.ptpButton);
		assertFalse(((ToggleButton) main.findViewById(R.id.ptpsoundontap)).isChecked());
		// Only the tap sound changed; the shake sound stays on.
		assertTrue(((ToggleButton) main.findViewById(R.id.ptpsoundonshake)).isChecked());

		AppDriver.openMenu(main, PUNCH_THE_PIG);
		// The tap still adds a dollar but starts no punch_tap player.
		AppDriver.click(main, R.id.ptppig);
		assertEquals("$1.00", amount(main));
		assertFalse(played(R.raw.punch_tap));
	}
}
