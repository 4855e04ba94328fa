/*
 * Shows a six-week calendar grid of 42 cells marked from the wallet's daily summaries, with a list
 * for the selected day below it. The user changes the selected day by tapping a cell, pressing the
 * arrow buttons or swiping sideways. onStart picks the start date, binds the views, numbers the
 * cells 1 to 42 and calls buildView. Every navigation path changes currentMonth, which holds both
 * the month and the selected day, and then calls buildView to redraw every cell and save that date
 * in the application state. A drawer holds buttons that replace this screen through the MainPage
 * host.
 */
package com.sytarix.ecommerce.mobile.vw.android.calendar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailListener;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.paybill.PayBill;
import com.sytarix.ecommerce.mobile.vw.android.transfers.TransferFragment;
import com.sytarix.ecommerce.mobile.vw.check.CheckYouWrote;
import com.sytarix.ecommerce.mobile.vw.domain.Balance;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.CalendarDaySummary;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The type Calendar activity.
 */
public class CalendarActivity extends Fragment
        implements CalendarCellListener, OnClickListener {
    /** 
     * The constant CALENDAR_START_DAY_TAG.
     */
    public static final String CALENDAR_START_DAY_TAG = "CALENDAR_START_DAY_TAG";
    /**
     * Holds reference to the next button.
     */
    private ImageView monthButtonNext;
    /**
     * Holds reference to the previous button.
     */
    private ImageView monthButtonPrevious;
    /**
     * Holds reference to the Sliding drawer.
     */
    private SlidingDrawer slidingDrawer;
    /**
     * Holds reference to previous cell selected.
     */
    private int lastCellSelected = 1;
    /**
     * Holds references to the drawer button and the action buttons.
     */
    private Button slidingButton, payBillButton, checkButton, transferButton;
    /**
     * Holds reference to the fragment to switch to.
     */
    private Fragment mContent;
    /**
     * Progress dialog.
     */
    ProgressDialog dialog;
    /**
     * Holds reference to the cell views.
     */
    private CalendarCellView[] calendarCells = new CalendarCellView[42];
    /**
     * Holds the currently displayed date.
     */
    private GregorianCalendar currentMonth = new GregorianCalendar();
    /**
     * Holds data formats.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
    /**
     * Holds the months.
     */
    private static final String[] monthName = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    /**
     * Holds layout for the month.
     */
    private View monthLayout;
    /**
     * Holds layout for the extra row.
     */
    private View extraRow;
    /**
     * Holds reference to CaldendarTitle view.
     */
    private TextView calendarTitleView;
    /**
     * Holds reference to montly list view.
     */
    private ListView monthDailyListView;
    /**
     * Holds reference to my dailycalendartransaction adapter.
     */
    private DailyCalendarTransactionAdapter monthlyListViewAdapter;

    /**
     * The constant SWIPE_MIN_DISTANCE is used for swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * The constant SWIPE_MAX_OFF_PATH is used for swipe.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * The constant SWIPE_THRESHOLD_VELOCITY is used for swipe.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * The Month gesture detector is used for swipe.
     */
    private GestureDetector monthGestureDetector;



    /**
     * Holds reference to when month view cycles through cell views.
     */
    private boolean resetView = false;

    /**
     * Build view builds out the view for the calendar
     */
    private void buildView() {

        // A time-free copy of now, so that the per-cell equals test below can match a grid date
        // whose time is also midnight.
        GregorianCalendar today = new GregorianCalendar();
        DateUtils.zeroTimeElements(today);
        calendarTitleView.setText(monthName[currentMonth.get(Calendar.MONTH)] + " " + currentMonth.get(Calendar.YEAR));

        String totalAvailable = String.format(getResources().getString(R.string.TotalAvailable), getBalance(BalanceType.AVAILABLE));
        Html.fromHtml(totalAvailable);

        String amountInReserve = String.format(getResources().getString(R.string.WithReserve), (getBalance(BalanceType.RESERVE)
                + getBalance(BalanceType.AVAILABLE)));
        Html.fromHtml(amountInReserve);

        // The adapter gets the full selected date, not just the month, so its list follows the day
        // picked in the grid.
        monthlyListViewAdapter.setToday(currentMonth);
        monthlyListViewAdapter.notifyDataSetChanged();

        // Kept before the loop because the loop compares each current-month cell with this day
        // number to find the selected cell.
        int currentlySelectedDay = currentMonth.get(Calendar.DAY_OF_MONTH);

		/* Start from the first day shown on the calendar display */
        GregorianCalendar tmpCal = new GregorianCalendar();
        // Backs up from the first of the month to the Sunday that starts the grid (Calendar.SUNDAY
        // is 1). A month starting on Wednesday gives DAY_OF_WEEK 4, so the grid starts 3 days
        // earlier; a month starting on Sunday needs no shift.
        tmpCal.setTime(currentMonth.getTime());
        tmpCal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfMonth = tmpCal.get(Calendar.DAY_OF_WEEK);
        if (firstDayOfMonth > 1)
            tmpCal.add(Calendar.DATE, -(firstDayOfMonth - 1));

        /* Go through all calendar cells and set date text and day markers */
        drawerToggle();

        // Walks the cells in array order while tmpCal moves forward one day per cell, so cell k
        // shows the grid's start date plus k-1 days. getCells must therefore fill the array in
        // visual order.
        for (CalendarCellView c : calendarCells) {
            c.clearAllValues();
            int dayOfTheMonth = tmpCal.get(Calendar.DAY_OF_MONTH);
            c.topDayText = Integer.toString(dayOfTheMonth);
            // The summary map is keyed by Date, so a day with no entry gets no markers and keeps
            // the values just cleared.
            CalendarDaySummary day = VirtualWalletApplication.getInstance().wallet.dailySummaryMap.get(tmpCal.getTime());

            extraRow = getView().findViewById(R.id.tableRow6);
            // resetView is set after cell 41 of the previous build, so every rebuild after the
            // first hides the sixth row again at cell 1. Cells 29 and 30 below can then show it
            // again if this month needs it; on the first build the row keeps its layout
            // visibility.
            if (c.cellNumber == 1 && resetView) {
                extraRow.setVisibility(View.INVISIBLE);
                monthDailyListView.setPadding(0, 0, 0, 50);
                resetView = false;
            }

            if (day != null) {

                c.hasTopCreditCard = day.hasCreditCard;
                c.hasTopCreditCardPaid = day.hasCreditCardPayment;
                c.hasTopDeposit = day.hasDeposit;
                c.hasTopReserveItem = day.hasReserveItem;
                c.hasTopUncashedCheck = day.hasChecks;
                c.hasTopWithdrawal = day.hasWithdrawal;
                c.isTopDangerDay = day.isDangerDay;
            }

            // Cell 29 starts the fifth row, and its date decides whether the month runs past that
            // row.
            if ((c.cellNumber == 29) || (c.cellNumber == 30)) {

                // True when the date one week later is still in the month tmpCal is in, so the
                // sixth row is needed. A 31-day month starting on Friday puts day 24 in cell 29,
                // and 24 + 7 = 31 passes; one starting on Thursday puts day 25 there, and 32
                // fails.
                if (dayOfTheMonth + 7 <= tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    extraRow.setVisibility(View.VISIBLE);
                    // The top padding equals one cell height, which moves the day list down to
                    // make room for the sixth row.
                    monthDailyListView.setPadding(0, c.getLayoutParams().height, 0, 50);

                    // Changes the existing layout params object of the row in place so the sixth
                    // row matches the cell height.
                    ViewGroup.LayoutParams paramsExtra = extraRow.getLayoutParams();
                    paramsExtra.height = c.getLayoutParams().height;

                }

            }

            // Marks that the grid has been filled, so the next buildView starts by hiding the
            // sixth row.
            if (c.cellNumber == 41)
                resetView = true;

            // GregorianCalendar.equals also compares the time, so this holds only when tmpCal's
            // time is midnight like today's.
            if (tmpCal.equals(today)) {
                c.isToday = true;
            }
            // Comparing only the month number is enough, because the 42-day span reaches at most
            // the months on either side, and those never share a month number with the shown
            // month.
            if (tmpCal.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH)) {
                c.isCurrentMonth = true;
            } else {
                c.isCurrentMonth = false;
            }

            // Only a current-month cell can be selected, so a leading or trailing day with the
            // same day number is not marked. The cell number saved here is the base for the offset
            // in onCalendarCellTouchEvent.
            if (c.isCurrentMonth) {
                if (dayOfTheMonth == currentlySelectedDay) {
                    c.isSelected = true;
                    lastCellSelected = c.cellNumber;
                }
            }

            // Requests a redraw because the cell's fields were changed directly and not through
            // setters.
            c.invalidate();
            tmpCal.add(Calendar.DATE, 1);
        }

        // Saved on every rebuild so that onStart can reopen on this date when no start date is
        // passed in.
        VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate = currentMonth.getTime();

    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflator.inflate(R.layout.calendar, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start-date order: a Date passed in the arguments under CALENDAR_START_DAY_TAG, then the
        // date saved by the last buildView, then the wallet's current date. If none is set,
        // currentMonth keeps the time from when the fragment was created.
        Serializable obj = null;
        Bundle b = this.getArguments();
        if (b != null)
            obj = b.getSerializable(CALENDAR_START_DAY_TAG);

        if (obj != null) {
            currentMonth.setTime((Date) obj);
        } else if (VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate != null) {
            currentMonth.setTime(VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate);
        } else if (VirtualWalletApplication.getInstance().wallet.currentDate != null) {
            currentMonth.setTime(VirtualWalletApplication.getInstance().wallet.currentDate);
        }

        // Views are bound here rather than in onCreateView because they are found through
        // getView(), which returns the inflated view only after onCreateView has returned it.
        slidingDrawer = (SlidingDrawer) getView().findViewById(R.id.slidingDrawer1);
        slidingButton = (Button) getView().findViewById(R.id.drawer_btn);

        // Also called when the user closes the drawer by dragging, so the drawer is hidden and the
        // button label is reset the same way as in onClick.
        slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

            public void onDrawerClosed() {
                slidingDrawer.setVisibility(View.GONE);
                slidingButton.setText("Add to Calendar");
            }

        });
        // The drawer and action buttons all share this fragment's onClick, which tells them apart
        // by comparing the view.
        slidingButton.setOnClickListener(this);

        payBillButton = (Button) getView().findViewById(R.id.bill_btn);
        checkButton = (Button) getView().findViewById(R.id.check_btn);
        transferButton = (Button) getView().findViewById(R.id.trnsf_btn);
        payBillButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);

        monthButtonNext = (ImageView) getView().findViewById(R.id.calendarNextButton);
        monthButtonPrevious = (ImageView) getView().findViewById(R.id.calendarPreviousButton);

        monthButtonPrevious.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CalendarActivity.this.previousMonth(v);
            }
        });

        monthButtonNext.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                CalendarActivity.this.nextMonth(v);
            }
        });

        monthLayout = getView().findViewById(R.id.monthLayout);
        calendarTitleView = (TextView) getView().findViewById(R.id.calendarMonthText);

        // Must run before the numbering loop, which walks the array this call fills.
        getCells();

        // Numbers cells from 1 in array order. buildView's row logic (cells 1, 29, 30, 41) and the
        // day-offset arithmetic in onCalendarCellTouchEvent depend on this numbering.
        int cellNumber = 1;
        for (CalendarCellView c : calendarCells) {
            c.cellNumber = cellNumber;
            c.calendarCellListener = this;
            cellNumber++;
        }

        // The adapter gets the same currentMonth object that buildView later updates, and each
        // rebuild passes it again and calls notifyDataSetChanged.
        monthDailyListView = (ListView) getView().findViewById(R.id.calendarMonthDayList);
        monthlyListViewAdapter = new DailyCalendarTransactionAdapter(getActivity());
        monthlyListViewAdapter.setToday(currentMonth);
        monthDailyListView.setAdapter(monthlyListViewAdapter);
        monthlyListViewAdapter.notifyDataSetChanged();
        monthDailyListView.setTextFilterEnabled(true);

        // Tapping a list row opens that transaction through a listener that reads rows from the
        // same adapter.
        TransactionDetailListener tdl = new TransactionDetailListener(getActivity(), monthlyListViewAdapter);

        monthDailyListView.setOnItemClickListener(tdl);

		/* Hook up the gesture detector for swiping between months */
        monthGestureDetector = new GestureDetector(new MyGestureDetector(true));

        // Touches on the month layout go to the detector, and its result is returned; onDown
        // returns true so that the move and up events of a fling keep arriving.
        monthLayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                return monthGestureDetector.onTouchEvent(event);
            }
        });
        // Runs last because it uses the title, the cells, the list, its adapter and the drawer
        // bound above.
        buildView();
    }

    /**
     * Gets balance.
     *
     * @param type the type
     * @return the balance
     */
    private double getBalance(BalanceType type) {
        // Gives 0 when the wallet has no balance of the given type, so callers can add amounts
        // without a null check.
        VirtualWalletApplication application = VirtualWalletApplication.getInstance();
        double result = 0;
        Balance balance = application.wallet.getBalance(type);
        if (balance != null) {
            result = balance.actualBalance;
        }
        return result;
    }

    /**
     * Record the elements on the calendar view for quick access.
     */
    private void getCells() {
        CalendarCellView c;
        // Index i holds the view with id calendarCell(i+1), so array order matches the order in
        // which cells are laid out.
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell1);
        calendarCells[0] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell2);
        calendarCells[1] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell3);
        calendarCells[2] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell4);
        calendarCells[3] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell5);
        calendarCells[4] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell6);
        calendarCells[5] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell7);
        calendarCells[6] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell8);
        calendarCells[7] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell9);
        calendarCells[8] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell10);
        calendarCells[9] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell11);
        calendarCells[10] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell12);
        calendarCells[11] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell13);
        calendarCells[12] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell14);
        calendarCells[13] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell15);
        calendarCells[14] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell16);
        calendarCells[15] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell17);
        calendarCells[16] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell18);
        calendarCells[17] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell19);
        calendarCells[18] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell20);
        calendarCells[19] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell21);
        calendarCells[20] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell22);
        calendarCells[21] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell23);
        calendarCells[22] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell24);
        calendarCells[23] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell25);
        calendarCells[24] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell26);
        calendarCells[25] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell27);
        calendarCells[26] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell28);
        calendarCells[27] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell29);
        calendarCells[28] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell30);
        calendarCells[29] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell31);
        calendarCells[30] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell32);
        calendarCells[31] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell33);
        calendarCells[32] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell34);
        calendarCells[33] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell35);
        calendarCells[34] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell36);
        calendarCells[35] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell37);
        calendarCells[36] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell38);
        calendarCells[37] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell39);
        calendarCells[38] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell40);
        calendarCells[39] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell41);
        calendarCells[40] = c;
        c = (CalendarCellView) getView().findViewById(R.id.calendarCell42);
        calendarCells[41] = c;
    }

    /**
     * Jump to the next day on the calendar.
     *
     * @param view the view
     */
    public void nextDay(View view) {
        // Adding to DAY_OF_MONTH rolls over into the next month or year, and buildView then
        // redraws the grid for that month.
        currentMonth.add(Calendar.DAY_OF_MONTH, 1);
        buildView();
    }

    /**
     * Jump to the next month on the calendar.
     *
     * @param view the view
     */
    public void nextMonth(View view) {
        currentMonth.add(Calendar.MONTH, 1);
        // Setting the first day after the month step makes the selection land on day 1. Jan 31
        // plus one month gives the end of February, and then this gives Feb 1.
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        buildView();
    }

    /**
     * Moves the selected date by the distance between the touched cell and the previously selected
     * one. With cell 10 selected, touching cell 15 adds 5 days, and touching a trailing cell from
     * the next month moves the grid into that month.
     */
    public void onCalendarCellTouchEvent(CalendarCellView cellView, MotionEvent event) {
        if (calendarCells != null) {
            // Cell numbers run from 1 to 42, so this accepts only numbers that fit the array.
            if (calendarCells.length >= cellView.cellNumber) {
                // Touching the cell that is already selected does nothing, so the grid is not
                // rebuilt for no change.
                if (lastCellSelected != cellView.cellNumber) {
                    currentMonth.add(Calendar.DAY_OF_MONTH, cellView.cellNumber - lastCellSelected);
                    buildView();
                    drawerToggle();
                } else
                    return;

            }
        }
    }

    public void onClick(View v) {

        // When opening, the drawer is made visible before toggle so its opening shows. When
        // closing, it is hidden after toggle, matching the close listener.
        if (v == slidingButton) {
            if (slidingDrawer.isOpened()) {
                slidingDrawer.toggle();
                slidingDrawer.setVisibility(View.GONE);
                slidingButton.setText("Add to Calendar");
            } else {
                slidingButton.setText("Close");
                slidingDrawer.setVisibility(View.VISIBLE);
                slidingDrawer.toggle();

            }
        }
        // Each action button builds a new fragment and passes it to the host with a tag; the cast
        // requires the host activity to be MainPage.
        if (v == transferButton) {
            mContent = new TransferFragment();
            MainPage mp = (MainPage) getActivity();
            mp.switchContent(mContent, "transfer");

        }
        if (v == checkButton) {
            mContent = new CheckYouWrote();
            MainPage mp = (MainPage) getActivity();
            mp.switchContent(mContent, "check");
        }
        if (v == payBillButton) {
            mContent = new PayBill();
            MainPage mp = (MainPage) getActivity();
            mp.switchContent(mContent, "paybill");
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host's header and fragment id each time this fragment returns to the
        // foreground, not only when it is first created.
        MainPage mp = (MainPage) getActivity();
        mp.switchHeader("Calendar");
        mp.fragmentId = "calendar";
    }

    /**
     * Drawer toggle closes the sliding drawer associated with the calendar view if it is open
     */
    private void drawerToggle() {
        // Only ever closes the drawer: it does nothing when the drawer is already closed.
        if (slidingDrawer.isOpened()) {
            slidingDrawer.toggle();
            slidingDrawer.setVisibility(View.GONE);
            slidingButton.setText("Add to Calendar");

        }
    }

    public void onUserInteraction() {
        // Reports the interaction to ActivityHelper with the application context, then passes it
        // on to the host activity.
        ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
        super.getActivity().onUserInteraction();
    }

    public boolean onSearchRequested() {
        // Starts the search through ActivityHelper and returns false.
        ActivityHelper.callSearch(getActivity());
        return false;
    }



    /**
     * Previous day will refresh the calendar view by one day to the 'left'
     *
     * @param view takes a view as an argument
     */
    public void previousDay(View view) {
        // Subtracting from DAY_OF_MONTH rolls back into the previous month or year, and buildView
        // redraws the grid for that month.
        currentMonth.add(Calendar.DAY_OF_MONTH, -1);
        buildView();
    }

    /**
     * Previous month will refresh the calendar view by one month 'left'
     *
     * @param view takes a view as an argument
     */
    public void previousMonth(View view) {
        // As in nextMonth, the day is forced to 1 after the step. Mar 31 minus one month gives the
        // end of February, and then this gives Feb 1.
        currentMonth.add(Calendar.MONTH, -1);
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        buildView();
    }

    /**
     * Detects horizontal swipes to move between months or days.
     */
    class MyGestureDetector extends SimpleOnGestureListener {
        /**
         * Chooses whether a swipe moves by a month or by a day. onStart creates it with true, so
         * the month layout steps by month.
         */
        private boolean isMonth = true;

        public MyGestureDetector(boolean isMonth) {
            this.isMonth = isMonth;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling that drifts more than SWIPE_MAX_OFF_PATH pixels vertically is not treated as
            // a horizontal swipe.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // A right-to-left fling moves forward and a left-to-right one moves back; each needs
            // more than SWIPE_MIN_DISTANCE pixels and more than SWIPE_THRESHOLD_VELOCITY pixels
            // per second. Going from x 400 to x 200 at 800 px/s is 200 > 120 and 800 > 200, so it
            // moves forward.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (isMonth) {
                    nextMonth(null);
                } else {
                    nextDay(null);
                }
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (isMonth) {
                    previousMonth(null);
                } else {
                    previousDay(null);
                }
            }
            // Returns false whether or not the date moved.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets the GestureDetector follow the gesture far
            // enough to report a fling.
            return true;
        }
    }
}
