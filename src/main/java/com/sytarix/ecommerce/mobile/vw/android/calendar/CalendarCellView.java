/*
 * Draws one calendar day cell as a custom view. onDraw calls drawTop, which picks a background
 * drawable and a text color from the selection, weekend, today, month and danger flags, prints the
 * optional weekday label and the day text, then draws a row of colored dots for the flagged
 * transaction kinds. drawBottom paints a lower half in the same way, with its selected state gated
 * by the touch height stored in currentY. Callers set the public flags and texts directly, and
 * clearAllValues resets them so a cell can be reused. The colors and text scale are static fields
 * filled from resources by setConstants in every constructor, so all cells share the latest
 * values.
 */
package com.sytarix.ecommerce.mobile.vw.android.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytarix.ecommerce.mobile.vw.android.R;

public class CalendarCellView extends View {
	/**
	 * Notified from onTouchEvent after each touch while isCalendar is true; a null listener is
	 * skipped.
	 */
	public CalendarCellListener calendarCellListener;
	private static final float TWO = Float.valueOf("2");
	private static final float THREE = Float.valueOf("3");
	private static final float DEFAULT_TEXT_SIZE = Float.valueOf("16");
	private static final int DEFAULT_LOZENGE_SIZE = 3;
	/**
	 * Not final: setConstants overwrites it with the display density, so the text sizes 16 and 10
	 * act as density-independent units, e.g. 16 * 2.0 = 32 px on a density-2 screen.
	 */
	private static float SCALE = Float.valueOf("1.0");

	//Index of this cell within the calendar grid
	public int cellNumber = -1;
	//Whether the cell should be drawn as selected
	public boolean isSelected = false;

	/**
	 * Chooses between CURRENT_MONTH_FONT_COLOR and the dimmed NON_CURRENT_MONTH_FONT_COLOR in
	 * drawTop and drawBottom.
	 */
	public boolean isCurrentMonth = false;
	
	/**
	 * When false, touches go straight to View and drawTop picks the background from dayOftheWeek
	 * rather than from cellNumber.
	 */
	public boolean isCalendar = true;

	public String topDayText = "";
	/**
	 * When true, the text is drawn in DANGER_DAY_FONT_COLOR and a 5-pixel bar is drawn along the
	 * top edge.
	 */
	public boolean isTopDangerDay = false;
	/**
	 * When non-empty it is drawn small above the day text, pushes that text down by 6 px, and is
	 * compared with "sun" and "sat" in non-calendar mode.
	 */
	public String dayOftheWeek = "";
	/**
	 * The six top flags map in this order to indices 0 to 5 in getTransactionArray, and each set
	 * flag adds one dot.
	 */
	public boolean hasTopWithdrawal = false;
	public boolean hasTopDeposit = false;
	public boolean hasTopUncashedCheck = false;
	public boolean hasTopReserveItem = false;
	public boolean hasTopCreditCard = false;
	public boolean hasTopCreditCardPaid = false;
	
	public CalendarCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setConstants();
	}

	
	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setConstants();
	}

	
	public CalendarCellView(Context context) {
		super(context);
		setConstants();
	}


	/**
	 * resets all values.
	 */
	public void clearAllValues() {
		// cellNumber, isCalendar, currentY and the listener are left untouched, so a reused cell
		// keeps its grid position and mode.
		isSelected = false;
		isCurrentMonth = false;
		topDayText = "";
		isTopDangerDay = false;
		hasTopWithdrawal = false;
		hasTopDeposit = false;
		hasTopUncashedCheck = false;
		hasTopReserveItem = false;
		hasTopCreditCard = false;
		hasTopCreditCardPaid = false;
		
		beforeToday = false;
		holiday = false; 
		
		bottomDayText = "";
		isBottomDangerDay = false;
		hasBottomWithdrawal = false;
		hasBottomDeposit = false;
		hasBottomUncashedCheck = false;
		hasBottomReserveItem = false;
		hasBottomCreditCard = false;
		hasBottomCreditCardPaid = false;
		
		dayOftheWeek = "";
		
		isToday = false;
	}
	
	
	private void drawBottom(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
		//draw the cellular grid
		paint.setColor(GRID_COLOR);
		// A line across mid-height separates the two halves.
		canvas.drawLine(0, getHeight()/TWO, getWidth(), getHeight()/TWO, paint);
		
		// Text baseline at three quarters of the height, e.g. 60 in an 80-pixel cell.
		int bottomY = (int) (0.75*getHeight());
		// The lower half shows as selected only when the last touch landed below mid-height.
		if (isSelected && currentY > getHeight() / TWO) {
			paint.setColor(getResources().getColor(R.color.blue1));// get background color
			drawBottomRecangle(canvas, paint);
			paint.setColor(SELECTED_FONT_COLOR);
		}
		else if (cellNumber%7 == 0 || cellNumber%7 == 1) {
			paint.setColor(getResources().getColor(R.color.darkgrey3));// get background color
			drawBottomRecangle(canvas, paint);
			
			
			//dim the text color in the current month if not a danger day
			if (!isBottomDangerDay && isCurrentMonth)
				paint.setColor(NON_CURRENT_MONTH_FONT_COLOR); 	
		}
    	//draw shading for today if applicable
		else if (isToday) {
			paint.setColor(getResources().getColor(R.color.darkgrey3));// get background color
			drawBottomRecangle(canvas, paint);
			
		}
		else {
			paint.setColor(getResources().getColor(R.color.lightgrey2));// get background color
			drawBottomRecangle(canvas, paint);
			
			//set the text color if not a danger day
			if (!isBottomDangerDay && isCurrentMonth)
				paint.setColor(CURRENT_MONTH_FONT_COLOR);
			else if (!isBottomDangerDay && !isCurrentMonth)
				paint.setColor(NON_CURRENT_MONTH_FONT_COLOR);
		}

		//print the text to the bottom of the cell
		if (isBottomDangerDay) {
			// One paint serves both the danger bar and the text, so both take the danger color.
			paint.setColor(DANGER_DAY_FONT_COLOR);
			//draw the danger bar at the top of the bottom half
			canvas.drawRect(0, getHeight()/TWO, getWidth(), getHeight()/TWO + 5, paint);
	
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DEFAULT_TEXT_SIZE * SCALE);
		paint.setFakeBoldText(true);
		// The appended asterisk marks a selected lower half.
		if (isSelected && currentY > getHeight() / TWO)
			canvas.drawText(bottomDayText+"*", getWidth()/TWO, bottomY, paint);
		else
			canvas.drawText(bottomDayText, getWidth()/TWO, bottomY, paint);

		// The dots sit at getHeight() - 10, the bottom edge of the whole view, not of the lower
		// half.
		drawLozenges(canvas, false);
	}
	
	
	public boolean isToday = false;
	public boolean beforeToday = false;
	public boolean holiday = false;
	/**
	 * Y of the last touch in view coordinates, written by onTouchEvent and compared with half the
	 * height in drawBottom.
	 */
	public float currentY;
	
    /**
     * Fills the lower half inset by 1 px on each side, in the paint's current color.
     */
    private void drawBottomRecangle(Canvas canvas, Paint paint) {

        paint.setStrokeWidth(1);

    	canvas.drawRect(1, getHeight()/TWO + 1, getWidth() - 1, getHeight() - 1, paint);
		
	}
	
    private void drawTopRectangle(Canvas canvas, Paint paint) {

        paint.setStrokeWidth(1);
    	// Uses integer division for the half height, where drawBottomRecangle divides as a float.
    	canvas.drawRect(1, 1, getWidth() - 1, getHeight()/2 - 1, paint);
		
	}
	

	
	/**
	 * Draws one dot per set flag for the chosen half, evenly spaced in a row near the bottom edge.
	 */
	private void drawLozenges(Canvas canvas, boolean top) {
		
		int max = getLozengeCount(top);
		
		if (max <= 0)
			return;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float currentScale = getResources().getDisplayMetrics().density;
		int size = DEFAULT_LOZENGE_SIZE;
		// Example: width 100, three dots of size 3 gives spacing (100 - 9) / 4 = 22 with remainder
		// 3, so x starts at 22 + 1 = 23 and the dots sit at 23, 48 and 73.
		int spacing = (getWidth() - size*max) / (max + 1);
		//center the row by spreading the leftover pixels on both sides
		int x = spacing + ((getWidth() - size*max) % (max+1)) / 2;
		int y = getHeight() - 10;
		
		// Marks which of the six kinds have already been drawn in this row.
		boolean[] hasPrinted = new boolean[6];
		boolean[] transactions = getTransactionArray(top);
		
		// Each pass draws the first flagged kind not yet printed, and max equals the number of set
		// flags, so each flagged kind appears once, left to right in index order.
		while (max > 0) {
			if (transactions[0] && !hasPrinted[0]) {
				//draw the withdrawal lozenge
				paint.setColor(WITHDRAWAL_LOZENGE_COLOR);
				// The radius is scaled by density while the x positions are not, e.g. density 2
				// gives a radius of 6 px.
				canvas.drawCircle( x+1, y, size*currentScale, paint);
				hasPrinted[0] = true;
			} else if (transactions[1] && !hasPrinted[1]) {
				//draw the deposit lozenge
				paint.setColor(DEPOSIT_LOZENGE_COLOR);
				canvas.drawCircle( x+1, y, size*currentScale, paint);
				hasPrinted[1] = true;
			} else if (transactions[2] && !hasPrinted[2]) {
				//draw the uncashed check lozenge
				paint.setColor(UNCASHED_CHECK_LOZENGE_COLOR);
				canvas.drawCircle( x+1, y, size*currentScale, paint);
				hasPrinted[2] = true;
			} else if (transactions[3] && !hasPrinted[3]) {
				//draw the reserveitem lozenge
				paint.setColor(RESERVE_ITEM_LOZENGE_COLOR);
				canvas.drawCircle( x+1, y, size*currentScale, paint);
				hasPrinted[3] = true;
			} else if (transactions[4] && !hasPrinted[4]) {
				//draw the credit card lozenge
				paint.setColor(CREDIT_CARD_LOZENGE_COLOR);
				canvas.drawCircle( x+1, y, size*currentScale, paint);
				hasPrinted[4] = true;
			} else if (transactions[5] && !hasPrinted[5]) {
				//draw the credit card paid lozenge
				paint.setColor(CREDIT_CARD_PAID_LOZENGE_COLOR);
				canvas.drawCircle( x+size/TWO, y, size*currentScale, paint);
				//print a white hole
				paint.setColor(Color.WHITE);
				// A white disc of half the radius over the colored one leaves a ring, which sets
				// credit card paid apart from credit card, as both use the same color.
				canvas.drawCircle( x+size/TWO, y, size/TWO*currentScale, paint);
				hasPrinted[5] = true;
			}
			
			
			// Advances by one dot width plus the gap, giving the 25-pixel step in the example
			// above.
			x+= size + spacing;
			max--;
		}
		
	}

	
	
	/**
	 * Draws the top of the cell: background, day text and lozenges.
	 * @param canvas
	 */
	private void drawTop(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Half the height is the baseline for the day text.
		int topY = getHeight()/2;

		//if the cell is selected, it overrides all others..draw as selected
		if (isSelected) {
			// Selection overrides the weekend, today and weekday backgrounds.
			setBackgroundResource(R.drawable.selected_background);
			paint.setColor(SELECTED_FONT_COLOR);
		}
		//otherwise if not selected draw the appropriate weekend or weekday highlight
		else {
			
			//if Sunday or Saturday, draw as a weekend.
			if (cellNumber%7 == 0 || cellNumber%7 == 1) {
				setBackgroundResource(R.drawable.weekend_background);
								
				//set the text color if not a danger day
				if (!isTopDangerDay) {
					if (isCurrentMonth)
						paint.setColor(CURRENT_MONTH_FONT_COLOR); 
					else 
						paint.setColor(NON_CURRENT_MONTH_FONT_COLOR);
				}
			}
	    	//draw shading for today if applicable
			else if (isToday)  {
				// Today clears beforeToday; this branch sets no text color, so the paint keeps its
				// default color.
				beforeToday = false;
				
				setBackgroundResource(R.drawable.current_day_background);
			}
			else {
				setBackgroundResource(R.drawable.weekday_background);
				
				//set the text color if not a danger day
				if (!isTopDangerDay) {
					if (isCurrentMonth) {
						// Past days and holidays in the current month are dimmed; holiday is
						// cleared after one draw, so it must be set again before each redraw to
						// stay dimmed.
						if (beforeToday || holiday) {
							paint.setColor(NON_CURRENT_MONTH_FONT_COLOR);
							holiday = false;
						}else
							paint.setColor(CURRENT_MONTH_FONT_COLOR); 
						
					}else
							paint.setColor(NON_CURRENT_MONTH_FONT_COLOR);
				}
			}
		}
		
		// Outside calendar mode, the weekday name decides the background, ignoring case, and
		// replaces the choice made from cellNumber.
		if (!isCalendar && !isSelected) {
		
			if (dayOftheWeek.equalsIgnoreCase("sun") || dayOftheWeek.equalsIgnoreCase("sat")) {
				setBackgroundResource(R.drawable.weekend_background);
			
			}else {
				
				setBackgroundResource(R.drawable.weekday_background);
			
			}
		}
		
		//print the text to the top of the cell which overides any shading
		if (isTopDangerDay) {
			paint.setColor(DANGER_DAY_FONT_COLOR);
			//draw the danger bar at the top of the cell
			canvas.drawRect(0, 0, getWidth(), 5, paint);
	
		}
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DEFAULT_TEXT_SIZE * SCALE);
		paint.setFakeBoldText(true);
		float yOffset = 0;
		// Example: height 90 gives topY 45, the weekday label at 15 + 3 = 18 and the day text at
		// 45 + 6 = 51.
		if (dayOftheWeek != null && dayOftheWeek.length() > 0){
			yOffset = 3;
			paint.setTextSize(10 * SCALE);
			canvas.drawText(dayOftheWeek, getWidth()/TWO, topY/THREE + yOffset, paint);
			yOffset += 3; 
		}
		// Restores the full size after the smaller weekday label.
		paint.setTextSize(DEFAULT_TEXT_SIZE * SCALE);
		canvas.drawText(topDayText, getWidth()/TWO, topY + yOffset, paint);
		
		drawLozenges(canvas, true);
	}

	/**
	 * Counts the same flags in the same order as getTransactionArray; drawLozenges relies on the
	 * two agreeing.
	 */
	private int getLozengeCount(boolean top) {
		int max = 0;
		if (top) {
			if (hasTopWithdrawal)
				max++;
			if (hasTopDeposit)
				max++;
			if (hasTopUncashedCheck)
				max++;
			if (hasTopReserveItem)
				max++;
			if (hasTopCreditCard)
				max++;
			if (hasTopCreditCardPaid)
				max++;
		} else {
			if (hasBottomWithdrawal)
				max++;
			if (hasBottomDeposit)
				max++;
			if (hasBottomUncashedCheck)
				max++;
			if (hasBottomReserveItem)
				max++;
			if (hasBottomCreditCard)
				max++;
			if (hasBottomCreditCardPaid)
				max++;
		}
		return max;
	}
	
	/**
	 * Index order sets the left-to-right order of the dots: withdrawal, deposit, uncashed check,
	 * reserve item, credit card, credit card paid.
	 */
	private boolean[] getTransactionArray(boolean top) {
		boolean[] transactions = new boolean[6];
		if (top) {
			if (hasTopWithdrawal)
				transactions[0] = true;
			if (hasTopDeposit)
				transactions[1] = true;
			if (hasTopUncashedCheck)
				transactions[2] = true;
			if (hasTopReserveItem)
				transactions[3] = true;
			if (hasTopCreditCard)
				transactions[4] = true;
			if (hasTopCreditCardPaid)
				transactions[5] = true;
		} else {
			if (hasBottomWithdrawal)
				transactions[0] = true;
			if (hasBottomDeposit)
				transactions[1] = true;
			if (hasBottomUncashedCheck)
				transactions[2] = true;
			if (hasBottomReserveItem)
				transactions[3] = true;
			if (hasBottomCreditCard)
				transactions[4] = true;
			if (hasBottomCreditCardPaid)
				transactions[5] = true;
		}
		
		return transactions;
	}
	

	@Override
	protected void onDraw(Canvas canvas) {

		drawTop(canvas);
				
		super.onDraw(canvas);
	}
	
	/**
	 * Lower-half counterparts of the top fields, read by drawBottom and cleared by clearAllValues.
	 */
	public String bottomDayText = "";
	public boolean isBottomDangerDay = false;
	public boolean hasBottomWithdrawal = false;
	public boolean hasBottomDeposit = false;
	public boolean hasBottomUncashedCheck = false;
	public boolean hasBottomReserveItem = false;
	public boolean hasBottomCreditCard = false;
	public boolean hasBottomCreditCardPaid = false;
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isCalendar)
			return super.onTouchEvent(event);
		
		// Selection stays set until clearAllValues resets it.
		isSelected = true;
		currentY = event.getY();
		// Requests a redraw so the selected background and currentY take effect.
		invalidate();
		
		if (calendarCellListener != null)
			calendarCellListener.onCalendarCellTouchEvent(this, event);
		
		return super.onTouchEvent(event);
	}

	/**
	 * Static, so the values loaded by the most recently constructed cell apply to every cell.
	 */
	private static int CURRENT_MONTH_FONT_COLOR, DANGER_DAY_FONT_COLOR, NON_CURRENT_MONTH_FONT_COLOR, SELECTED_FONT_COLOR,
	GRID_COLOR, WITHDRAWAL_LOZENGE_COLOR, RESERVE_ITEM_LOZENGE_COLOR, 
	DEPOSIT_LOZENGE_COLOR, CREDIT_CARD_LOZENGE_COLOR, UNCASHED_CHECK_LOZENGE_COLOR, CREDIT_CARD_PAID_LOZENGE_COLOR;
	
		
	private void setConstants() {
		
		CURRENT_MONTH_FONT_COLOR = getResources().getColor(R.color.darkgrey2);
		DANGER_DAY_FONT_COLOR = getResources().getColor(R.color.red2);
		NON_CURRENT_MONTH_FONT_COLOR = getResources().getColor(R.color.lightgrey1);
		SELECTED_FONT_COLOR = getResources().getColor(R.color.white);
		
		GRID_COLOR = getResources().getColor(R.color.lightBlueAmp);
		WITHDRAWAL_LOZENGE_COLOR = getResources().getColor(R.color.orange1);
		RESERVE_ITEM_LOZENGE_COLOR = getResources().getColor(R.color.blueAmp);
		DEPOSIT_LOZENGE_COLOR = getResources().getColor(R.color.green1);
		CREDIT_CARD_LOZENGE_COLOR = getResources().getColor(R.color.purple);
		UNCASHED_CHECK_LOZENGE_COLOR = getResources().getColor(R.color.darkgrey2);
		CREDIT_CARD_PAID_LOZENGE_COLOR = getResources().getColor(R.color.purple);
		
		// Display density, used to scale the text sizes.
		SCALE = getResources().getDisplayMetrics().density;
		
	}
}
