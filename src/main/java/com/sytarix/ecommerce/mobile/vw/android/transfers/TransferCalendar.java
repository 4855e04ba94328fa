/*
 * Shows a six-week month grid for choosing a transfer date and hands the chosen date to the
 * transfer screen. onStart looks up the views, numbers the 42 cells and attaches the arrow and
 * swipe handlers, then calls buildView to fill the grid. The field currentMonth is the one date
 * cursor that the arrows, swipes and cell taps all move, and each move ends in buildView. A tap on
 * a cell moves the cursor to that cell's day. A day not before today is written into the MainPage
 * transfer, and the screen then switches to the modify or create transfer fragment.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TransferCalendar extends Fragment implements CalendarCellListener, View.OnClickListener{
	public static final String CALENDAR_START_DAY_TAG = "CALENDAR_START_DAY_TAG";
	
	/**
	 * Fling limits in MotionEvent pixels: a swipe must travel more than 120 sideways, drift no
	 * more than 250 vertically and move faster than 200 pixels per second sideways.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * One-based number of the cell that holds the selected day. buildView sets it, and a tap works
	 * out how many days to move from it.
	 */
	private int lastCellSelected=1;
	
	/**
	 * 42 cells make six weeks of seven days; getCells fills index 0 to 41 from calendarCell1 to
	 * calendarCell42.
	 */
	private CalendarCellView[] calendarCells = new CalendarCellView[42];
	/**
	 * Holds a full date, not just a month: its day of month is the selected day that buildView
	 * highlights.
	 */
	private GregorianCalendar currentMonth = new GregorianCalendar();
	private SimpleDateFormat sdf = new SimpleDateFormat ("EEE, MMM d, yyyy");
	/**
	 * Indexed by Calendar.MONTH, which counts from 0 for January.
	 */
	private static final String[] monthName = {"January", "February",
        "March", "April", "May", "June", "July", "August", "September",
        "October", "November", "December"};

	/**
	 * The sixth grid row, shown only when a month's days reach into it.
	 */
	private View extraRow;
	
	private ImageView monthButtonPrevious;
	private ImageView monthButtonNext;
	
	private TextView calendarTitleView;

	private ListView monthDailyListView;
	
	private View monthLayout;
	
	private GestureDetector monthGestureDetector;

	/**
	 * When from equals this value, onResume titles the screen "End Date" instead of "Date".
	 */
	private static final int SELECT_END_DATE = 1;
	
	VirtualWalletApplication app = VirtualWalletApplication.getInstance();
	/**
	 * Set once cell 41 is filled, so that the next buildView first hides the sixth row and resets
	 * paddings before checking again.
	 */
	private boolean resetView = false;

	private int from;

	private Button drawerButton;
	TextView helpText;
    ProgressDialog dialog;
    

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
	    View v = inflator.inflate(R.layout.calendar, container, false);
		return v;
    }

	@Override
	public void onStart() {
		
		super.onStart();

		drawerButton = (Button)getView().findViewById(R.id.drawer_btn);
		drawerButton.setVisibility(View.GONE);
		
		Bundle bundle = this.getArguments();

		helpText = (TextView)getView().findViewById(R.id.paybillHelpTxt);
    	helpText.setVisibility(View.VISIBLE);
		// Arguments are only passed when an existing transfer is being modified
		if(bundle!=null){
			modifyTransfer = true;
		}
		// Opens on the wallet's current date when there is one; otherwise the calendar keeps the
		// current time it was created with.
		if(VirtualWalletApplication.getInstance().wallet.currentDate!=null) {
			currentMonth.setTime(VirtualWalletApplication.getInstance().wallet.currentDate);
		}
		
		
		monthButtonNext = (ImageView)getView().findViewById(R.id.calendarNextButton);
		monthButtonPrevious = (ImageView)getView().findViewById(R.id.calendarPreviousButton);
		monthButtonPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				previousMonth(v);
			}
		});
		monthButtonNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextMonth(v);
				
			}
		});
		
		monthLayout = getView().findViewById(R.id.monthLayout);
		
		calendarTitleView=(TextView)getView().findViewById(R.id.calendarMonthText);

		// Must run before the numbering loop, which reads every array slot.
		getCells();
		// Cells are numbered 1 to 42 in array order; buildView's row tests and the tap offset rely
		// on this order.
		int cellNumber=1;
		for (CalendarCellView view : calendarCells) {
			view.cellNumber=cellNumber;
			view.calendarCellListener=TransferCalendar.this;
			cellNumber++;
		}
		
		monthDailyListView = (ListView)getView().findViewById(R.id.calendarMonthDayList);
		
		monthDailyListView.setTextFilterEnabled(true);
		
		// isMonth true makes swipes on the month area change the month, not the day.
		monthGestureDetector = new GestureDetector(new MyGestureDetector(true));
        monthLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                        return monthGestureDetector.onTouchEvent(event);
                }
        });
        
        // Runs last because it needs the title, list, help text and cells found above.
        buildView();

	}
	
	private void buildView(){
		GregorianCalendar today = new GregorianCalendar();
		// Today is cut to the start of the day so the equals and before tests compare against
		// midnight.
		DateUtils.zeroTimeElements(today);
		
		calendarTitleView.setText(new StringBuilder().append(monthName[currentMonth.get(Calendar.MONTH)]).append(" ").append(currentMonth.get(Calendar.YEAR)).toString());
		
		float valueDP = 50f;
		Resources resources = getActivity().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueDP, metrics);
		
	    int currentlySelectedDay = currentMonth.get(Calendar.DAY_OF_MONTH);
	    
	    GregorianCalendar tmpCal=new GregorianCalendar();
	    tmpCal.setTime(currentMonth.getTime());
	    
	    tmpCal.set(Calendar.DAY_OF_MONTH, 1);
    	int firstDayOfMonth = tmpCal.get(Calendar.DAY_OF_WEEK);
    	
    	// Start the grid on the Sunday on or before the first of the month
    	if(firstDayOfMonth>Calendar.SUNDAY){
    		tmpCal.add(Calendar.DAY_OF_MONTH, -(firstDayOfMonth-1));
    	}
    	
    	for (CalendarCellView view : calendarCells) {
    		view.clearAllValues();
    		int dayOfMonth = tmpCal.get(Calendar.DAY_OF_MONTH);
    		view.topDayText=Integer.toString(dayOfMonth);
    		
    		CalendarDaySummary summary = VirtualWalletApplication.getInstance().wallet.dailySummaryMap.get(tmpCal.getTime());
    		extraRow = getView().findViewById(R.id.tableRow6); 
    		
    		// Runs at cell 1 of any rebuild after the first, since each build reaches cell 41: it
    		// hides the sixth row and restores the paddings.
    		if(view.cellNumber==1 && resetView) {
    			extraRow.setVisibility(View.INVISIBLE);
    			monthDailyListView.setPadding(0, 0, 0, 50);
    			helpText.setPadding(0, 0, 0, 50);
    			resetView=false;
    		}
    		
    		// Cells 29 and 30 open the fifth row; if a week later is still in the cell's month,
    		// the month needs a sixth row. Example: a 31-day month starting Friday puts day 24 in
    		// cell 29, and 24+7=31 fits, so day 31 lands in cell 36.
    		if( ((view.cellNumber==29 || view.cellNumber ==30)) && ((dayOfMonth+7)<=tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH) ) ) {
    			extraRow.setVisibility(View.VISIBLE);
    			// The list and help text are pushed down by one cell height to make room for the
    			// extra row, which gets the same height.
    			monthDailyListView.setPadding(0, view.getLayoutParams().height, 0, 50);
    			helpText.setPadding(0, view.getLayoutParams().height, 0, 50);
    			
    			ViewGroup.LayoutParams paramsExtra = extraRow.getLayoutParams();
            	paramsExtra.height = view.getLayoutParams().height;
    		}
    		
    		if(view.cellNumber==41) {
    			resetView = true;
    		}
    		
    		
    		if(tmpCal.equals(today)){
    			view.isToday=true;
    			view.beforeToday = false;
    		}
    		
    		// Drives how the cell shows past days; a tap on such a day is turned away in
    		// onCalendarCellTouchEvent.
    		if(tmpCal.before(today)){
    			view.beforeToday = true;
    		}else view.beforeToday = false;
    		
    		if(tmpCal.get(Calendar.MONTH)==currentMonth.get(Calendar.MONTH)){
    			view.isCurrentMonth=true;
    		}else view.isCurrentMonth=false;
    		
    		// Only the matching day inside the shown month is marked, so the same number in a
    		// neighbouring month's cells is not highlighted.
    		if(view.isCurrentMonth && dayOfMonth==currentlySelectedDay) {
    			view.isSelected=true;
    			lastCellSelected=view.cellNumber;
    		}
    		
    		view.invalidate();
    		
    		// Moves one day per cell, so the grid covers 42 days in a row.
    		tmpCal.add(Calendar.DATE, 1);
    		
    	}
    	
    	// Records the shown date in the shared application state.
    	VirtualWalletApplication.getInstance().applicationState.lastCalendarActivityDate=currentMonth.getTime();
	}

	private void getCells(){
		calendarCells[0]=(CalendarCellView)getView().findViewById(R.id.calendarCell1);
		calendarCells[1]=(CalendarCellView)getView().findViewById(R.id.calendarCell2);
		calendarCells[2]=(CalendarCellView)getView().findViewById(R.id.calendarCell3);
		calendarCells[3]=(CalendarCellView)getView().findViewById(R.id.calendarCell4);
		calendarCells[4]=(CalendarCellView)getView().findViewById(R.id.calendarCell5);
		calendarCells[5]=(CalendarCellView)getView().findViewById(R.id.calendarCell6);
		calendarCells[6]=(CalendarCellView)getView().findViewById(R.id.calendarCell7);

		calendarCells[7]=(CalendarCellView)getView().findViewById(R.id.calendarCell8);
		calendarCells[8]=(CalendarCellView)getView().findViewById(R.id.calendarCell9);
		calendarCells[9]=(CalendarCellView)getView().findViewById(R.id.calendarCell10);
		calendarCells[10]=(CalendarCellView)getView().findViewById(R.id.calendarCell11);
		calendarCells[11]=(CalendarCellView)getView().findViewById(R.id.calendarCell12);
		calendarCells[12]=(CalendarCellView)getView().findViewById(R.id.calendarCell13);
		calendarCells[13]=(CalendarCellView)getView().findViewById(R.id.calendarCell14);

		calendarCells[14]=(CalendarCellView)getView().findViewById(R.id.calendarCell15);
		calendarCells[15]=(CalendarCellView)getView().findViewById(R.id.calendarCell16);
		calendarCells[16]=(CalendarCellView)getView().findViewById(R.id.calendarCell17);
		calendarCells[17]=(CalendarCellView)getView().findViewById(R.id.calendarCell18);
		calendarCells[18]=(CalendarCellView)getView().findViewById(R.id.calendarCell19);
		calendarCells[19]=(CalendarCellView)getView().findViewById(R.id.calendarCell20);
		calendarCells[20]=(CalendarCellView)getView().findViewById(R.id.calendarCell21);
		
		calendarCells[21]=(CalendarCellView)getView().findViewById(R.id.calendarCell22);
		calendarCells[22]=(CalendarCellView)getView().findViewById(R.id.calendarCell23);
		calendarCells[23]=(CalendarCellView)getView().findViewById(R.id.calendarCell24);
		calendarCells[24]=(CalendarCellView)getView().findViewById(R.id.calendarCell25);
		calendarCells[25]=(CalendarCellView)getView().findViewById(R.id.calendarCell26);
		calendarCells[26]=(CalendarCellView)getView().findViewById(R.id.calendarCell27);
		calendarCells[27]=(CalendarCellView)getView().findViewById(R.id.calendarCell28);
		
		calendarCells[28]=(CalendarCellView)getView().findViewById(R.id.calendarCell29);
		calendarCells[29]=(CalendarCellView)getView().findViewById(R.id.calendarCell30);
		calendarCells[30]=(CalendarCellView)getView().findViewById(R.id.calendarCell31);
		calendarCells[31]=(CalendarCellView)getView().findViewById(R.id.calendarCell32);
		calendarCells[32]=(CalendarCellView)getView().findViewById(R.id.calendarCell33);
		calendarCells[33]=(CalendarCellView)getView().findViewById(R.id.calendarCell34);
		calendarCells[34]=(CalendarCellView)getView().findViewById(R.id.calendarCell35);
		
		calendarCells[35]=(CalendarCellView)getView().findViewById(R.id.calendarCell36);
		calendarCells[36]=(CalendarCellView)getView().findViewById(R.id.calendarCell37);
		calendarCells[37]=(CalendarCellView)getView().findViewById(R.id.calendarCell38);
		calendarCells[38]=(CalendarCellView)getView().findViewById(R.id.calendarCell39);
		calendarCells[39]=(CalendarCellView)getView().findViewById(R.id.calendarCell40);
		calendarCells[40]=(CalendarCellView)getView().findViewById(R.id.calendarCell41);
		calendarCells[41]=(CalendarCellView)getView().findViewById(R.id.calendarCell42);

		
	}
	
	/**
	 * Turns horizontal flings into navigation; isMonth chooses between month steps and day steps.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		private boolean isMonth=true;
		
		public MyGestureDetector(boolean isMonth){
			this.isMonth=isMonth;
		}
		
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                float velocityY) {
                        // Mostly vertical flings are ignored.
                        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                                return false;
                        // right to left swipe
                        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                                if(isMonth) nextMonth(null);
                                else nextDay(null);
                        }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                                if(isMonth) previousMonth(null);
                                else previousDay(null);
                        }
                        // Returns false whether or not a swipe was acted on.
                        return false;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                        // Claiming the down event lets GestureDetector follow the gesture until it
                        // reports the fling.
                        return true;
                }
	}

	public void previousDay(View view) {
		currentMonth.add(Calendar.DATE, -1);
		buildView();
	}

	public void nextDay(View view) {
		currentMonth.add(Calendar.DATE, 1);
		buildView();
	}
	
	/**
	 * The day is set to 1 after the month step, so the 1st becomes selected; a late day such as
	 * the 31st is clamped by add and then replaced anyway.
	 */
	public void previousMonth(View view) {
		currentMonth.add(Calendar.MONTH, -1);
		currentMonth.set(Calendar.DAY_OF_MONTH, 1);
		buildView();
	}

	public void nextMonth(View view) {
		currentMonth.add(Calendar.MONTH, 1);
		currentMonth.set(Calendar.DAY_OF_MONTH, 1);
		buildView();
	}

	/**
	 * Moves the cursor by the gap between the tapped cell and lastCellSelected. Example: with cell
	 * 10 selected, tapping cell 12 adds 2 days and tapping cell 3 subtracts 7; a grey cell from a
	 * neighbouring month moves the grid to that month.
	 */
	@Override
	public void onCalendarCellTouchEvent(CalendarCellView view,
			MotionEvent event) {
		// Skips the move if the cell number lies past the array.
		if(calendarCells!=null && calendarCells.length>=view.cellNumber){
			
			if(lastCellSelected!=view.cellNumber){
				currentMonth.add(Calendar.DATE, view.cellNumber-lastCellSelected);
				buildView();
			}
		
		}
		final Calendar c = Calendar.getInstance();
		GregorianCalendar today = new GregorianCalendar();
		DateUtils.zeroTimeElements(today);
		
		GregorianCalendar tmpCal=new GregorianCalendar();
	    tmpCal.setTime(currentMonth.getTime());
		
		// Compares the full selected date with today's midnight, so any earlier day shows a red
		// note and the screen stays put, while today itself passes.
		if(tmpCal.before(today)) {
			helpText.setVisibility(View.VISIBLE);
			helpText.setTextColor(Color.RED);
	    	helpText.setText("Note: Please Select a valid date.");
		} else {
			if(modifyTransfer) {
				mContent = new ModifyTransferFragment();
				fragId = "ModifyTransferFragment";
			} else {
				mContent = new com.sytarix.ecommerce.mobile.vw.android.transfers.TransferFragment();
				fragId = "TransferFragment";
			}
			
			MainPage mp =(MainPage) getActivity();
			// Built from year, month and day only; the time of day comes from
			// Calendar.getInstance.
			Date date = getDate(currentMonth.get(Calendar.YEAR),currentMonth.get(Calendar.MONTH), currentMonth.get(Calendar.DAY_OF_MONTH));
			// Readable form: the month name, the day, a comma, then the year.
			String strDate = new StringBuilder().append(monthName[currentMonth.get(
					Calendar.MONTH)]).append(" ").append(currentMonth.get(Calendar.DAY_OF_MONTH)).append(", ").append(currentMonth.get(Calendar.YEAR)).toString();
			// The MainPage's transfer gets the date and text and is stored back before the screen
			// switch.
			ScheduledTransfer transfer =  mp.getTransfer();
			transfer.scheduledDate = date;
			transfer.strDate = strDate;
			mp.setTransfer(transfer);
			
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
		
		MainPage mp = (MainPage)getActivity();
		// from picks the header text; any value other than SELECT_END_DATE gives "Date".
		if(from == SELECT_END_DATE)
			mp.switchHeader( "End Date");
		else mp.switchHeader( "Date");
		
		// Marks this screen as the calendar in MainPage.
		mp.fragmentId="calendar";
	}
	
    public void onUserInteraction(){
        // Passes the interaction to ActivityHelper, then to the hosting activity.
        ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
        super.getActivity().onUserInteraction();
    }
    
    public boolean onSearchRequested(){
        // Starts the search through ActivityHelper and returns false.
        ActivityHelper.callSearch(getActivity());
        return false;
    }

    private Date getDate(int year, int monthOfYear, int dayOfMonth)
	{
	   Calendar c = Calendar.getInstance();
	   c.set(year, monthOfYear, dayOfMonth);
	   return c.getTime();
	}
	
	/**
	 * The fragment and tag that onCalendarCellTouchEvent picks and passes to
	 * MainPage.switchContent.
	 */
	private Fragment mContent;
	private String fragId;
	/**
	 * Set in onStart when arguments are present; it chooses between modifying and creating a
	 * transfer.
	 */
	private boolean modifyTransfer = false;
	/**
	 * The arrows use their own listeners, so this handler has no body.
	 */
	@Override
	public void onClick(View v) {
	}
	
	
}
