/*
 * Shows a 42-cell month grid for picking a bill payment date. onStart binds the views, numbers the
 * cells 1 to 42, wires the month arrows and a swipe detector, then calls buildView. buildView
 * fills the cells from a Sunday-aligned start date and flags holidays, days before the payee's
 * earliest pay date, and the selected day. currentMonth holds the selected date, and every
 * navigation method shifts it and rebuilds the grid. A cell tap moves currentMonth by the cell
 * offset, then either shows a red note or passes the date to MainPage and switches to the screen
 * named by the "from" argument.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.CreditCardPayeeScreen;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarCellListener;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarCellView;
import com.sytarix.ecommerce.mobile.vw.domain.CalendarDaySummary;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PayBillCalendar extends Fragment implements CalendarCellListener,
		View.OnClickListener {

	/**
	 * Values of the "from" argument. Any other value, including the 0 that getInt returns when the
	 * key is absent, leads back to PayBill.
	 */
	private static final int FROM_CREDIT_CARD_PAYEE_SCREEN = 1;
	private static final int FROM_PAYBILL = 2;
	/**
	 * Indexed by Calendar.MONTH, which is zero-based, so January is index 0.
	 */
	private static final String[] monthName = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };
	/**
	 * onFling thresholds: the largest vertical drift and the smallest horizontal distance, in
	 * pixels, and the smallest horizontal speed, in pixels per second.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	public static final String CALENDAR_START_DAY_TAG = "CALENDAR_START_DAY_TAG";

	/**
	 * Six weeks of seven days, so any month fits whatever weekday it starts on.
	 */
	private CalendarCellView[] calendarCells;
	/**
	 * cellNumber (1 to 42) of the cell showing currentMonth's day. buildView updates it, and
	 * onCalendarCellTouchEvent subtracts it from the tapped cell to get a day offset.
	 */
	private int lastCellSelected = 1;

	/**
	 * Holds the full selected date, not only a month. The title reads its month and year, and
	 * buildView marks its day of month as selected.
	 */
	private GregorianCalendar currentMonth;
	private Button drawerButton;
	private Date earliestDate;
	private String fragId;
	private int from;
	private Fragment mContent;

	private TextView calendarTitleView;
	private ImageView monthButtonNext;
	private ImageView monthButtonPrevious;
	private GestureDetector monthGestureDetector;
	private ListView monthDailyListView;
	private View monthLayout;
	private SimpleDateFormat sdf;
	/**
	 * Set after cell 41 is processed, so the next buildView first hides the sixth-row spacer and
	 * resets the padding, then decides again at cells 29 and 30.
	 */
	private boolean resetView;
	private View extraRow;
	Payment payment;
	VirtualWalletApplication app;
	ProgressDialog dialog;
	TextView helpText;

	public PayBillCalendar() {
		super();
		calendarCells = new CalendarCellView[42];
		currentMonth = new GregorianCalendar();
		sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
		app = VirtualWalletApplication.getInstance();
		resetView = false;
		// Replaced in buildView by the payment that MainPage holds.
		payment = new Payment();

	}

	/**
	 * Build Paybill calendar view
	 */
	private void buildView() {

		GregorianCalendar today = new GregorianCalendar();
		MainPage mp = (MainPage) this.getActivity();
		payment = mp.getPayment();

		// Cells before this date are marked beforeToday, and a tap on such a date is rejected.
		this.earliestDate = payment.payee.earliestPayDate;

		GregorianCalendar earliestPayDate = new GregorianCalendar();
		earliestPayDate.setTime(earliestDate);

		// Clear some of the values in the Calendar object so they don't
		// interfere with the comparison
		DateUtils.zeroTimeElements(today);
		DateUtils.zeroTimeElements(earliestPayDate);

		// The title is built from monthName rather than sdf, e.g. "March 2024".
		calendarTitleView.setText(new StringBuilder(
				monthName[currentMonth.get(Calendar.MONTH)]).append(" ")
				.append(currentMonth.get(Calendar.YEAR)).toString());

		float padPixels = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getActivity().getResources()
						.getDisplayMetrics());

		int currentlySelectedDay = currentMonth.get(Calendar.DAY_OF_MONTH);

		// Step back to the Sunday on or before the 1st. If the 1st is a Wednesday (DAY_OF_WEEK 4),
		// tmpCal moves back 3 days, so cell 1 is always a Sunday. If the 1st is a Sunday (1),
		// nothing moves.
		GregorianCalendar tmpCal = new GregorianCalendar();
		tmpCal.setTime(currentMonth.getTime());
		tmpCal.set(Calendar.DAY_OF_MONTH, 1);
		int firstDayOfMonth = tmpCal.get(Calendar.DAY_OF_WEEK);
		if (firstDayOfMonth > 1) {
			tmpCal.add(Calendar.DAY_OF_MONTH, -(firstDayOfMonth - 1));
		}

		// Each pass fills one cell and advances tmpCal by one day, so the grid covers 42
		// consecutive days.
		for (CalendarCellView view : calendarCells) {
			view.clearAllValues();
			int dayOfMonth = tmpCal.get(Calendar.DAY_OF_MONTH);
			view.topDayText = Integer.toString(dayOfMonth);

			CalendarDaySummary summary = VirtualWalletApplication.getInstance().wallet.dailySummaryMap
					.get(tmpCal.getTime());

			// extra row logic
			extraRow = this.getView().findViewById(R.id.tableRow6);
			// Runs on the first cell of a rebuild that follows a completed pass, clearing the
			// spacer layout the previous month may have set.
			if (view.cellNumber == 1 && resetView) {
				extraRow.setVisibility(View.INVISIBLE);
				this.monthDailyListView.setPadding(0, 0, 0, 50);
				this.helpText.setPadding(0, 0, 0, 50);
				resetView = false;
			}
			// Cell 29 falls between the 22nd and 28th of the shown month. If a date a week later
			// still exists in that month, a sixth row is needed. Example: a 31-day month starting
			// on a Friday puts the 1st in cell 6 and the 24th in cell 29, and 24 + 7 = 31 <= 31,
			// so the row is shown. The list and help text are then padded down by one cell height.
			if ((view.cellNumber == 29 || view.cellNumber == 30)
					&& dayOfMonth + 7 <= tmpCal
							.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				extraRow.setVisibility(View.VISIBLE);
				this.monthDailyListView.setPadding(0, view.getLayoutParams().height, 0, 50);
				this.helpText.setPadding(0, view.getLayoutParams().height, 0, 50);
				ViewGroup.LayoutParams paramsExtra = extraRow.getLayoutParams();
				paramsExtra.height = view.getLayoutParams().height;

			}
			if (view.cellNumber == 41) {
				resetView = true;
			}

			if (app.applicationState.isPncHoliday(tmpCal.getTime())) {
				view.holiday = true;
			}

			// Compares the full calendar state, so a match needs the same time fields as the
			// zeroed earliestPayDate.
			if (tmpCal.equals(earliestPayDate)) {
				view.isToday = true;
				view.beforeToday = false;
			}

			// Rewrites beforeToday for every cell, so the false set above only survives when
			// tmpCal is not before the earliest date.
			if (tmpCal.before(earliestPayDate)) {
				view.beforeToday = true;
			} else {
				view.beforeToday = false;
			}
			if (tmpCal.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH)) {
				view.isCurrentMonth = true;
			} else {
				view.isCurrentMonth = false;
			}
			// Only in-month cells can be selected, so the matching day number in the trailing or
			// leading days of a neighbouring month is not highlighted.
			if (view.isCurrentMonth)
				if (dayOfMonth == currentlySelectedDay) {
					view.isSelected = true;
					lastCellSelected = view.cellNumber;
				}

			// Forces each cell to redraw with its new flags.
			view.invalidate();
			tmpCal.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Records the displayed date in shared application state after every rebuild.
		VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate = currentMonth
				.getTime();

	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {

		return inflator.inflate(R.layout.calendar, container, false);

	}

	/**
	 * Views are bound here, not in onCreateView, so getView() is non-null. getCells must run
	 * before the numbering loop, and buildView must run last because it uses every bound view.
	 */
	public void onStart() {
		super.onStart();
		drawerButton = (Button) this.getView().findViewById(R.id.drawer_btn);
		drawerButton.setVisibility(View.GONE);

		// getting from and setting starting date
		Bundle bundle = getArguments();

		helpText = (TextView) this.getView().findViewById(R.id.paybillHelpTxt);
		// Without arguments, from stays at its previous value (0 initially), and the help text
		// keeps its layout visibility.
		if (bundle != null) {
			from = bundle.getInt("from");
			if (from == FROM_CREDIT_CARD_PAYEE_SCREEN) {

				helpText.setVisibility(View.VISIBLE);
			}

		}

		// Opens on the wallet's current date when one is set; otherwise currentMonth keeps the
		// time it was constructed with.
		if (VirtualWalletApplication.getInstance().wallet.currentDate != null) {
			currentMonth.setTime(VirtualWalletApplication.getInstance().wallet.currentDate);
		}

		monthButtonNext = (ImageView) this.getView().findViewById(
				R.id.calendarNextButton);

		monthButtonPrevious = (ImageView) this.getView().findViewById(
				R.id.calendarPreviousButton);

		monthButtonPrevious.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				previousMonth(v);
			}
		});

		monthButtonNext.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				nextMonth(v);
			}
		});

		monthLayout = this.getView().findViewById(R.id.monthLayout);

		calendarTitleView = (TextView) this.getView().findViewById(
				R.id.calendarMonthText);

		getCells();

		// Numbers match array index + 1, which buildView's cell 1, 29, 30 and 41 checks and the
		// tap offset rely on.
		int cellNumber = 1;
		for (CalendarCellView view : calendarCells) {
			view.cellNumber = cellNumber;
			view.calendarCellListener = this;
			cellNumber++;
		}

		monthDailyListView = (ListView) this.getView().findViewById(
				R.id.calendarMonthDayList);
		monthDailyListView.setTextFilterEnabled(true);

		// Created with true, so swipes change the month; nextDay and previousDay are reached only
		// when isMonth is false.
		monthGestureDetector = new GestureDetector(new MyGestureDetector(true));
		monthLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return monthGestureDetector.onTouchEvent(event);
			}
		});

		this.buildView();

	}

	// Gets all of the cellViews
	private void getCells() {
		this.calendarCells[0] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell1);
		this.calendarCells[1] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell2);
		this.calendarCells[2] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell3);
		this.calendarCells[3] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell4);
		this.calendarCells[4] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell5);
		this.calendarCells[5] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell6);
		this.calendarCells[6] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell7);
		this.calendarCells[7] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell8);
		this.calendarCells[8] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell9);
		this.calendarCells[9] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell10);
		this.calendarCells[10] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell11);
		this.calendarCells[11] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell12);
		this.calendarCells[12] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell13);
		this.calendarCells[13] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell14);
		this.calendarCells[14] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell15);
		this.calendarCells[15] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell16);
		this.calendarCells[16] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell17);
		this.calendarCells[17] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell18);
		this.calendarCells[18] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell19);
		this.calendarCells[19] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell20);
		this.calendarCells[20] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell21);
		this.calendarCells[21] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell22);
		this.calendarCells[22] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell23);
		this.calendarCells[23] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell24);
		this.calendarCells[24] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell25);
		this.calendarCells[25] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell26);
		this.calendarCells[26] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell27);
		this.calendarCells[27] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell28);
		this.calendarCells[28] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell29);
		this.calendarCells[29] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell30);
		this.calendarCells[30] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell31);
		this.calendarCells[31] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell32);
		this.calendarCells[32] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell33);
		this.calendarCells[33] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell34);
		this.calendarCells[34] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell35);
		this.calendarCells[35] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell36);
		this.calendarCells[36] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell37);
		this.calendarCells[37] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell38);
		this.calendarCells[38] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell39);
		this.calendarCells[39] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell40);
		this.calendarCells[40] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell41);
		this.calendarCells[41] = (CalendarCellView) this.getView().findViewById(
				R.id.calendarCell42);
	}

	public void onClick(View v) {

	}

	public void nextDay(View view) {
		this.currentMonth.add(Calendar.DAY_OF_MONTH, 1);
		buildView();
	}

	/**
	 * This method will be invoked when the user clicks on next button to
	 * display next month
	 * 
	 * @param view
	 */
	public void nextMonth(View view) {
		// add clamps the day first (the 31st plus one month can become the 28th), and day 1 is
		// then set explicitly, so the new month always opens on its 1st.
		this.currentMonth.add(Calendar.MONTH, 1);
		this.currentMonth.set(Calendar.DAY_OF_MONTH, 1);
		buildView();
	}

	/**
	 * Example: with lastCellSelected 10 and cell 24 tapped, currentMonth moves 14 days forward and
	 * buildView recomputes lastCellSelected. A tap on a neighbouring month's cell therefore moves
	 * into that month.
	 */
	public void onCalendarCellTouchEvent(CalendarCellView view, MotionEvent event) {

		if (this.calendarCells != null
				&& this.calendarCells.length >= view.cellNumber) {
			if (lastCellSelected != view.cellNumber) {
				currentMonth.add(Calendar.DAY_OF_MONTH, view.cellNumber
						- lastCellSelected);
				this.buildView();
			}
		}
		Calendar cal = Calendar.getInstance();
		GregorianCalendar today = new GregorianCalendar();
		DateUtils.zeroTimeElements(today);
		GregorianCalendar tmpCal = new GregorianCalendar();
		tmpCal.setTime(currentMonth.getTime());
		GregorianCalendar earliestPayDate = new GregorianCalendar();
		earliestPayDate.setTime(earliestDate);

		// The check runs on the already shifted currentMonth. The earliest-date message takes
		// priority, and weekends and holidays share the second message.
		if (tmpCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
				|| tmpCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| tmpCal.before(earliestPayDate)
				|| app.applicationState.isPncHoliday(tmpCal.getTime())) {

			helpText.setVisibility(View.VISIBLE);
			helpText.setTextColor(Color.RED);
			if (tmpCal.before(earliestPayDate)) {
				helpText.setText("Note: Please Select a valid date.");

			} else {
				helpText.setText("Note: Bills cannot be paid on weekends or holidays");
			}
		} else {
			// switch to the screen that opened the calendar

			if (from == FROM_CREDIT_CARD_PAYEE_SCREEN) {
				mContent = new CreditCardPayeeScreen();
				fragId = "creditCardPayeeScreen";
			} else {
				mContent = new PayBill();
				fragId = "paybill";
			}

			
			MainPage mp = (MainPage) getActivity();
			// Passes the chosen day with the current time of day (see getDate), plus a text form
			// such as "March 5, 2024".
			Date date = getDate(currentMonth.get(Calendar.YEAR),
					currentMonth.get(Calendar.MONTH),
					currentMonth.get(Calendar.DAY_OF_MONTH));
			String strDate = new StringBuilder(
					monthName[currentMonth.get(Calendar.MONTH)]).append(" ")
					.append(currentMonth.get(Calendar.DAY_OF_MONTH))
					.append(", ").append(currentMonth.get(Calendar.YEAR))
					.toString();
			mp.setDate(date, strDate);
			mp.switchContent(mContent, fragId);
		}
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Sets the header and the fragment id each time the calendar becomes visible.
		MainPage mp = (MainPage) this.getActivity();
		mp.switchHeader("Date");
		mp.fragmentId = "calendar";
	}

	/**
	 * Reports activity through ActivityHelper, then forwards to the host activity's handler.
	 */
	public void onUserInteraction() {
		ActivityHelper.onUserInteraction(this.getActivity()
				.getApplicationContext());
		super.getActivity().onUserInteraction();
	}

	public void previousDay(View view) {
		this.currentMonth.add(Calendar.DAY_OF_MONTH, -1);
		buildView();
	}

	public void previousMonth(View view) {
		this.currentMonth.add(Calendar.MONTH, -1);
		this.currentMonth.set(Calendar.DAY_OF_MONTH, 1);
		buildView();
	}


	/**
	 * Delegates to ActivityHelper and returns false to the caller.
	 */
	public boolean onSearchRequested() {
		ActivityHelper.callSearch(this.getActivity());
		return false;
	}

	/***
	 * Helper method to create a date for the given day; the time of day is
	 * taken from the current time
	 * 
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	private Date getDate(int year, int monthOfYear, int dayOfMonth) {
		// set(year, month, day) leaves the hour, minute, second and millisecond of the current
		// moment in place.
		Calendar c = Calendar.getInstance();
		c.set(year, monthOfYear, dayOfMonth);
		return c.getTime();
	}

	/**
	 * This class detects the swipe in specific direction and invoke the
	 * corresponding methods
	 * 
	 * 
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Chooses whether a swipe moves by a month or by a day.
		 */
		private boolean isMonth = true;

		public MyGestureDetector(boolean isMonth) {
			this.isMonth = isMonth;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Flings that drift more than 250 px vertically are ignored as not horizontal.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if (isMonth) {
					nextMonth(null);
				} else {
					nextDay(null);
				}
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// left to right swipe
				if (isMonth) {
					previousMonth(null);
				} else {
					previousDay(null);
				}
			}
			return false;
		}

		/**
		 * Returning true on the down event lets GestureDetector keep receiving the rest of the
		 * gesture through the touch listener, so onFling can fire.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}

}
