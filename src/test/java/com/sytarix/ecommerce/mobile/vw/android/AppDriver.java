package com.sytarix.ecommerce.mobile.vw.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarCellView;
import com.sytarix.ecommerce.mobile.vw.requests.BaseRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import bankserver.BankServer;

/**
 * Drives the app as a user does, from the launcher, against the bank server stand-in: each
 * AsyncTask runs at once on the calling thread and the main looper is idled after each step.
 */
public class AppDriver extends ExternalResource {

	public BankServer server;

	/** Before each test: a fresh bank server on a free port, with the app's requests pointed at it. */
	@Override
	protected void before() throws Exception {
		server = new BankServer().start(0);
		BaseRequest.BASE_URL = server.baseUrl();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
		ActivityHelper.isLoggingOff = false;
		ActivityHelper.isInactive = false;
		ActivityHelper.manualSignOff = false;
	}

	@Override
	protected void after() {
		server.stop();
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Opens the activity that the manifest's launcher filter names, as Android does. */
	public Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			// Android makes the activity the outer context of its base context; receivers get it.
			ReflectionHelpers.callInstanceMethod(controller.get().getBaseContext(), "setOuterContext",
					ClassParameter.from(Context.class, controller.get()));
			controller.start().postCreate(null).resume().visible();
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the next activity that the given one started. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
		return start(intent);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	public static void click(View v) {
		v.performClick();
		idle();
	}

	/** The fragment shown in the content frame of MainPage or LogOnFragmentActivity. */
	public static Fragment content(Activity a) {
		return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps an entry of the side menu (positions as in MenuListFragment); returns the content shown. */
	public static Fragment openMenu(Activity host, int position) {
		ListView list = (ListView) host.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
		return content(host);
	}

	/** The message of the dialog shown last. */
	public static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog was shown", d);
		return shadowOf(d).getMessage().toString();
	}

	/** Signs on through the launcher: user id, challenge question, then password; returns what opens. */
	public Activity signOn(String userId, String answer, String password) {
		Activity step = signOnSteps(userId, answer);
		type(step, R.id.password, password);
		click(step, R.id.signon_button);
		return next(step);
	}

	/** User id, then the challenge question if asked; returns the security image and password screen. */
	public Activity signOnSteps(String userId, String answer) {
		Activity logOn = launch();
		type(logOn, R.id.user_id, userId);
		click(logOn, R.id.signon_button);
		Activity step = next(logOn);
		if (step instanceof ChallengeQuestion) {
			type(step, R.id.QuestionAnswer_txt, answer);
			click(step, R.id.signon_button);
			step = next(step);
		}
		return step;
	}

	/** Alice has one wallet: signing on opens MainPage. */
	public MainPage signOnAlice() {
		return (MainPage) signOn("alice", "rex", "spend2go");
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL) of the dialog shown last. */
	public static void clickDialogButton(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog was shown", d);
		d.getButton(which).performClick();
		idle();
	}

	/** Taps a row of a list. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Touches a day on the calendar (layout calendar) shown, turning to its month first. */
	public static void tapCalendarDay(Activity a, LocalDate day) {
		DateTimeFormatter title = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US);
		TextView month = (TextView) a.findViewById(R.id.calendarMonthText);
		for (int i = 0; i < 3 && !YearMonth.from(day).equals(YearMonth.parse(month.getText(), title)); i++) {
			click(a, YearMonth.from(day).isAfter(YearMonth.parse(month.getText(), title))
					? R.id.calendarNextButton : R.id.calendarPreviousButton);
		}
		for (int i = 1; i <= 42; i++) {
			CalendarCellView cell = (CalendarCellView) a.findViewById(
					a.getResources().getIdentifier("calendarCell" + i, "id", a.getPackageName()));
			if (cell.isCurrentMonth && cell.topDayText.equals("" + day.getDayOfMonth())) {
				long now = SystemClock.uptimeMillis();
				cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
				idle();
				return;
			}
		}
		throw new AssertionError("no cell for " + day);
	}

	/**
	 * Taps a button whose background task is still running when its activity is destroyed, as a
	 * configuration change does: the task ends after the activity is gone.
	 */
	public static void destroyWhileRunning(Activity a, int id) {
		final List<Runnable> running = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		click(a, id);
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(a), "controller");
		controller.pause().stop();
		for (Runnable task : running) {
			task.run();
		}
		controller.destroy();
		idle();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Robolectric's own TabHost shadow puts the tab indicators in the TabHost and never shows a
	 * tab's content; these two, named in robolectric.properties, run the framework's TabHost as on
	 * a device.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
