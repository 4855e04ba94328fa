/*
 * Shows a six-week grid of 42 day cells with one day selected, and passes the day the user taps
 * back to the hosting MainPage as the from or the to date of an activity search. onStart finds the
 * views, numbers the cells, wires the arrow buttons and a swipe detector, picks a starting date
 * and calls buildView. Every way of moving (arrows, flings, cell taps) first changes currentMonth
 * and then calls buildView, which lays the days out from the Sunday on or before the first of the
 * month. buildView also stores the shown date in the shared application state, so the grid reopens
 * where it was left.
 */
package com.sytarix.ecommerce.mobile.vw.android.activities;

import android.app.ProgressDialog;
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
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarCellListener;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarCellView;
import com.sytarix.ecommerce.mobile.vw.domain.CalendarDaySummary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ActivitiesCalendar extends Fragment implements
        CalendarCellListener, View.OnClickListener {
    public static final String CALENDAR_START_DAY_TAG = "CALENDAR_START_DAY_TAG";

    /**
     * Swipe limits used by MyGestureDetector.onFling, in pixels and pixels per second: a fling
     * counts only if it drifts at most 250 vertically, travels more than 120 horizontally and
     * moves faster than 200 horizontally.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Indexed by the zero-based Calendar.MONTH value, so January is index 0; used for the title
     * and for the date text given to MainPage.
     */
    private static final String monthName[] = { "January", "February", "March",
            "April", "May", "June", "July", "August", "September", "October",
            "November", "December" };

    /**
     * Values of the "from" argument: with SELECT_FROM_DATE a tapped day becomes the start date;
     * any other value, including 0 when no arguments were given, makes it the end date.
     */
    public static final int SELECT_FROM_DATE = 1;
    public static final int SELECT_TO_DATE = 2;
    private View extraRow;
    private TextView calendarTitleView;
    private Button drawerButton;

    /**
     * Read from the "from" argument in onStart and compared with SELECT_FROM_DATE when a cell is
     * tapped.
     */
    private int from;

    /**
     * Number, from 1 to 42, of the highlighted cell; buildView updates it, and a cell tap uses it
     * to work out how many days to move.
     */
    private int lastCellSelected = 1;

    private ImageView monthButtonNext;
    private ImageView monthButtonPrevious;
    private View monthLayout;

    private ListView monthDailyListView;

    /**
     * Six rows of seven days, filled by getCells and numbered in onStart, so index i holds cell
     * number i + 1.
     */
    private CalendarCellView calendarCells[] = new CalendarCellView[42];
    /**
     * Holds the selected date, not only the month: its day of month is the highlighted day, and
     * every navigation method edits it before redrawing.
     */
    private GregorianCalendar currentMonth = new GregorianCalendar();
    private GestureDetector monthGestureDetector;

    private SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, yyyy");
    TextView helpText;

    VirtualWalletApplication app = VirtualWalletApplication.getInstance();

    /**
     * Set once cell 41 is drawn, so that the next buildView first hides the sixth row and restores
     * bottom-only padding before deciding again whether that row is needed.
     */
    private boolean resetView = false;

    /**
     * Redraws all 42 cells from currentMonth; it must run after onStart has looked up
     * calendarCells, monthDailyListView, helpText and calendarTitleView, because it uses all of
     * them.
     */
    private void buildView() {

        GregorianCalendar todaysDate = new GregorianCalendar();
        // Clears the time fields so today can be compared with the days walked through below.
        DateUtils.zeroTimeElements(todaysDate);
        calendarTitleView
                .setText(new StringBuilder(
                        monthName[currentMonth.get(GregorianCalendar.MONTH)])
                        .append(" ")
                        .append(currentMonth.get(GregorianCalendar.YEAR))
                        .toString());

        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, getActivity().getResources().getDisplayMetrics());

        // Day to highlight; only a cell in the shown month with this day number is selected.
        int currentlySelectedDay = currentMonth
                .get(GregorianCalendar.DAY_OF_MONTH);
        GregorianCalendar tmpCal = new GregorianCalendar();
        tmpCal.setTime(currentMonth.getTime());
        // Rewind to beginning of month
        tmpCal.set(Calendar.DAY_OF_MONTH, 1);
        // If we don't start on Sunday, rewind further
        int firstDayOfMonth = tmpCal.get(GregorianCalendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so stepping back firstDayOfMonth - 1
        // days lands on the Sunday that starts the first row; a month starting on a Wednesday (4)
        // puts the last three days of the previous month in cells 1 to 3.
        if (firstDayOfMonth > GregorianCalendar.SUNDAY) {
            tmpCal.add(Calendar.DAY_OF_MONTH, -(firstDayOfMonth - 1));
        }

        // Walks the cells in grid order and adds one day per cell, so the grid shows 42
        // consecutive days, with days of the next month filling the end.
        for (CalendarCellView ccv : calendarCells) {
            ccv.clearAllValues();
            int currentDayOfMonth = tmpCal.get(Calendar.DAY_OF_MONTH);
            ccv.topDayText = Integer.toString(currentDayOfMonth);
            CalendarDaySummary dailyCalendarSummary = VirtualWalletApplication
                    .getInstance().wallet.dailySummaryMap.get(tmpCal.getTime());

            extraRow = getView().findViewById(R.id.tableRow6);

            // At the first cell of a redraw that follows a full pass, a sixth row left visible by
            // the previous month is hidden, unless the check below shows it again.
            if ((ccv.cellNumber == 1) && resetView) {
                extraRow.setVisibility(View.INVISIBLE);
                monthDailyListView.setPadding(0, 0, 0, 50);
                helpText.setPadding(0, 0, 0, 50);
                resetView = false;
            }
            // Cells 29 and 30 start the fifth row; if the day one week after them still exists in
            // tmpCal's month, the month spills into a sixth row, which is then shown, and the list
            // and help text are pushed down by one cell height. Example: a 31-day month starting
            // on a Saturday puts day 1 in cell 7 and day 23 in cell 29, and 23 + 7 = 30 is within
            // 31, so the row is shown.
            if (((ccv.cellNumber == 29) || (ccv.cellNumber == 30))
                    && ((currentDayOfMonth + 7) <= tmpCal
                            .getActualMaximum(GregorianCalendar.DAY_OF_MONTH))) {
                extraRow.setVisibility(View.VISIBLE);
                monthDailyListView.setPadding(0, ccv.getLayoutParams().height, 0, 50);
                helpText.setPadding(0, ccv.getLayoutParams().height, 0, 50);
                ViewGroup.LayoutParams paramsExtra = extraRow.getLayoutParams();
                paramsExtra.height = ccv.getLayoutParams().height;

            }

            if (ccv.cellNumber == 41) {
                resetView = true;
            }

            // GregorianCalendar.equals also compares the time of day and the calendar settings, so
            // a match needs tmpCal to sit at the same midnight that todaysDate was set to.
            if (tmpCal.equals(todaysDate)) {
                ccv.isToday = true;
            }
            // Comparing MONTH alone is enough, since 42 consecutive days cannot reach the same
            // month of another year.
            if (tmpCal.get(GregorianCalendar.MONTH) == currentMonth
                    .get(GregorianCalendar.MONTH)) {
                ccv.isCurrentMonth = true;
            } else {
                ccv.isCurrentMonth = false;
            }

            // Only one cell can match, since a day number occurs once within the shown month; its
            // number is kept so a later tap can be turned into a day offset.
            if ((ccv.isCurrentMonth)
                    && (currentDayOfMonth == currentlySelectedDay)) {
                ccv.isSelected = true;
                lastCellSelected = ccv.cellNumber;
            }

            ccv.invalidate();
            tmpCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }

        // Saved in shared application state so that a later onStart reopens at this date.
        VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate = currentMonth
                .getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflator.inflate(R.layout.calendar, container, false);
        return v;
    }

    /**
     * Looks up and wires all views here rather than in onCreateView, so this work repeats each
     * time the fragment starts; buildView at the end depends on every lookup before it.
     */
    @Override
    public void onStart() {
        super.onStart();

        boolean isMonth = true;

        Date selectedDate = null;

        drawerButton = (Button) getView().findViewById(R.id.drawer_btn);
        drawerButton.setVisibility(View.GONE);

        Bundle args = getArguments();
        helpText = (TextView) getView().findViewById(R.id.paybillHelpTxt);

        // Without arguments, from keeps its previous value, which is 0 for a new instance, and the
        // tap handler then fills in the end date.
        if (args != null) {
            from = args.getInt("from");
        }

        // Start date, in order of preference: the date shown when the calendar was last drawn,
        // then the wallet's current date, otherwise the time the fragment was created, taken from
        // the field initializer.
        if (isMonth) {
            if (selectedDate != null) {
                currentMonth.setTime(selectedDate);
            } else if (VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate != null) {
                currentMonth.setTime(VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate);
            } else if (VirtualWalletApplication.getInstance().wallet.currentDate != null) {
                currentMonth.setTime(VirtualWalletApplication.getInstance().wallet.currentDate);
            }
        }

        if (isMonth) {
            monthButtonNext = (ImageView) getView().findViewById(
                    R.id.calendarNextButton);
            monthButtonPrevious = (ImageView) getView().findViewById(
                    R.id.calendarPreviousButton);
            monthButtonPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitiesCalendar.this.previousMonth(v);
                }
            });
            monthButtonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitiesCalendar.this.nextMonth(v);
                }
            });
            monthLayout = getView().findViewById(R.id.monthLayout);
            calendarTitleView = (TextView) getView().findViewById(
                    R.id.calendarMonthText);

            // Must come before the numbering loop and buildView, both of which go through
            // calendarCells.
            getCells();

            // Number the cells from 1 and listen for touches on them
            int cellNumber = 1;
            for (CalendarCellView ci : calendarCells) {
                ci.cellNumber = cellNumber;
                ci.calendarCellListener = this;
                cellNumber++;
            }

            monthDailyListView = (ListView) getView().findViewById(
                    R.id.calendarMonthDayList);
            monthDailyListView.setTextFilterEnabled(true);

            // Listens on the whole month layout; with isMonth true, flings change the month rather
            // than the day.
            monthGestureDetector = new GestureDetector(this.new MyGestureDetector(
                    isMonth));
            monthLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return monthGestureDetector.onTouchEvent(event);
                }
            });
        }

        buildView();

    }

    /**
     * Maps the layout ids calendarCell1 to calendarCell42 onto array indices 0 to 41 in grid
     * order; buildView depends on that order to place consecutive days.
     */
    private void getCells() {
        calendarCells[0] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell1);
        calendarCells[1] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell2);
        calendarCells[2] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell3);
        calendarCells[3] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell4);
        calendarCells[4] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell5);
        calendarCells[5] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell6);
        calendarCells[6] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell7);
        calendarCells[7] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell8);
        calendarCells[8] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell9);
        calendarCells[9] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell10);
        calendarCells[10] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell11);
        calendarCells[11] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell12);
        calendarCells[12] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell13);
        calendarCells[13] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell14);
        calendarCells[14] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell15);
        calendarCells[15] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell16);
        calendarCells[16] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell17);
        calendarCells[17] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell18);
        calendarCells[18] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell19);
        calendarCells[19] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell20);
        calendarCells[20] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell21);
        calendarCells[21] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell22);
        calendarCells[22] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell23);
        calendarCells[23] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell24);
        calendarCells[24] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell25);
        calendarCells[25] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell26);
        calendarCells[26] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell27);
        calendarCells[27] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell28);
        calendarCells[28] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell29);
        calendarCells[29] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell30);
        calendarCells[30] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell31);
        calendarCells[31] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell32);
        calendarCells[32] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell33);
        calendarCells[33] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell34);
        calendarCells[34] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell35);
        calendarCells[35] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell36);
        calendarCells[36] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell37);
        calendarCells[37] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell38);
        calendarCells[38] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell39);
        calendarCells[39] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell40);
        calendarCells[40] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell41);
        calendarCells[41] = (CalendarCellView) getView().findViewById(
                R.id.calendarCell42);
    }

    /**
     * Moves the selection forward one day, possibly into the next month, and redraws; in this
     * class it is reached only from a fling when the detector was built with isMonth false.
     */
    public void nextDay(View v) {
        currentMonth.add(GregorianCalendar.DAY_OF_MONTH, 1);
        buildView();
    }

    /**
     * Adding a month and then setting day 1 always selects the first of the following month,
     * whatever day was selected before.
     */
    public void nextMonth(View v) {
        currentMonth.add(GregorianCalendar.MONTH, 1);
        currentMonth.set(GregorianCalendar.DAY_OF_MONTH, 1);
        buildView();
    }

    /**
     * Turns horizontal flings on the month layout into next or previous moves, by month or by day
     * as chosen at construction.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private boolean isMonth = true;

        public MyGestureDetector(boolean isMonth) {
            this.isMonth = isMonth;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Motion that drifts more than 250 pixels vertically is not treated as a swipe.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                return false;
            }
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (isMonth) {
                    ActivitiesCalendar.this.nextMonth(null);
                } else {
                    ActivitiesCalendar.this.nextDay(null);
                }
            }
            // left to right swipe
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (isMonth) {
                    ActivitiesCalendar.this.previousMonth(null);
                } else {
                    ActivitiesCalendar.this.previousDay(null);
                }
            }
            // The fling is reported as not consumed even after it has changed the date.
            return false;
        }

        /**
         * Returning true claims the gesture from its first event; returning false would make the
         * touch listener return false, and the layout would then stop getting the later events
         * that onFling needs.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }

    /**
     * Moves the selection to the tapped cell by the difference in cell numbers, redraws, then
     * gives the resulting date to MainPage and opens a new search screen. Example: with cell 10
     * selected, tapping cell 12 adds 2 days; tapping a cell of the next month moves currentMonth
     * into that month.
     */
    @Override
    public void onCalendarCellTouchEvent(CalendarCellView ccv, MotionEvent event) {

        if ((calendarCells != null && calendarCells.length >= ccv.cellNumber)
                && lastCellSelected != ccv.cellNumber) { // Don't do anything if
                                                         // they pressed
                                                         // already-selected
                                                         // cell
            currentMonth.add(Calendar.DAY_OF_MONTH, ccv.cellNumber
                    - lastCellSelected);
            buildView();
        }

        Calendar tempCalendar = Calendar.getInstance();
        GregorianCalendar todaysDate = new GregorianCalendar();
        DateUtils.zeroTimeElements(todaysDate);

        GregorianCalendar tmpCal = new GregorianCalendar();
        tmpCal.setTime(currentMonth.getTime());

        mContent = new ActivitySearchFragment();
        fragId = "ActivitySearchFragment";
        MainPage mp = (MainPage) getActivity();
        String strDate;
        // getDate keeps the current time of day, while the text form below is built from the same
        // year, month and day fields.
        Date date = getDate(currentMonth.get(GregorianCalendar.YEAR),
                currentMonth.get(GregorianCalendar.MONTH),
                currentMonth.get(GregorianCalendar.DAY_OF_MONTH));
        // Text form is the full month name, the day, a comma and the year.
        strDate = (new StringBuilder(
                monthName[currentMonth.get(GregorianCalendar.MONTH)]))
                .append(" ")
                .append(currentMonth.get(GregorianCalendar.DAY_OF_MONTH))
                .append(", ")
                .append(currentMonth.get(GregorianCalendar.YEAR)).toString();

        if (from == SELECT_FROM_DATE) {
            mp.setActivitiesFromDate(strDate, date);
        } else {
            mp.setActivitiesToDate(strDate, date);
        }

        // The switch happens on every tap, including a tap on the already selected cell, which
        // skips the redraw above.
        mp.switchContent(mContent, fragId);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fragment and tag that a cell tap hands to MainPage.switchContent.
     */
    private Fragment mContent;
    ProgressDialog dialog;
    private String fragId;

    /**
     * Sets the header and fragmentId of the host on each resume; like the tap handler, it casts
     * the host to MainPage.
     */
    @Override
    public void onResume() {

        super.onResume();
        MainPage mp = (MainPage) getActivity();
        mp.switchHeader("Date");
        mp.fragmentId = "calendar";

    }

    /**
     * Records the interaction with ActivityHelper and then forwards it to the hosting activity.
     */
    public void onUserInteraction() {
        ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
        super.getActivity().onUserInteraction();
    }

    /**
     * Moves the selection back one day, possibly into the previous month, and redraws; reached
     * here only from a fling when isMonth is false.
     */
    public void previousDay(View v) {
        currentMonth.add(GregorianCalendar.DAY_OF_MONTH, -1);
        buildView();
    }

    /**
     * Same pattern as nextMonth: step back one month, then select its first day.
     */
    public void previousMonth(View v) {
        currentMonth.add(GregorianCalendar.MONTH, -1);
        currentMonth.set(GregorianCalendar.DAY_OF_MONTH, 1);
        buildView();
    }

    /**
     * Hands the search request to ActivityHelper with the hosting activity and returns false.
     */
    public boolean onSearchRequested() {

        ActivityHelper.callSearch(ActivitiesCalendar.this.getActivity());
        return false;
    }

    /**
     * Calendar.set(year, month, day) changes only those fields, so the time of day at the moment
     * of the call stays; month is zero-based, as Calendar.MONTH gives it.
     */
    private Date getDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c.getTime();
    }
}
