/*
 * Draws one day cell of a calendar as a custom Android view. The top half shows an optional
 * weekday label, the day text, a background drawable and a row of colored dots, one for each
 * transaction type flagged on the cell. The background depends on selection, weekend column, today
 * and danger state. Callers set the public fields directly, and the view reads them on every draw.
 * onDraw paints the top half; a bottom-half routine follows the same pattern using the bottom
 * fields and the last touch position. A touch on a calendar cell marks it selected and requests a
 * redraw, and the static color fields are reloaded from resources by every constructor and shared
 * by all cells.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarCellListener;

/**
 * Responsible for drawing a single day cell of the pay bill calendar
 */
public class PayBillCalendarCellView extends View {
    /**
     * Dot radius before density scaling; drawLozenges also uses this raw value as pixels when
     * spacing the dots.
     */
    private static final int DEFAULT_LOZENGE_SIZE = 3; // in dp
    private static final float TWO = Float.valueOf("2");
    private static final float THREE = Float.valueOf("3");
    private static final float DEFAULT_TEXT_SIZE = Float.valueOf("16");
    /**
     * Text size multiplier, starting at 1 and replaced by the display density in setConstants;
     * being static, it is shared by every cell.
     */
    private static float SCALE = Float.valueOf("1");

    // color vars
    private static int CURRENT_MONTH_FONT_COLOR = 0, CREDIT_CARD_PAID_LOZENGE_COLOR = 0;
    private static int DANGER_DAY_FONT_COLOR = 0;
    private static int NON_CURRENT_MONTH_FONT_COLOR = 0;
    /**
     * All color fields are static ints filled from resources in setConstants, so the most recently
     * constructed view sets them for every cell.
     */
    private static int GRID_COLOR = 0, RESERVE_ITEM_LOZENGE_COLOR = 0;
    private static int SELECTED_FONT_COLOR = 0, CREDIT_CARD_LOZENGE_COLOR = 0;
    private static int DEPOSIT_LOZENGE_COLOR = 0, WITHDRAWAL_LOZENGE_COLOR = 0;
    private static int UNCASHED_CHECK_LOZENGE_COLOR = 0;

    // common fields
    public CalendarCellListener calendarCellListener;
    /**
     * -1 means no grid position; since -1 % 7 is -1 in Java, it never falls in a weekend column.
     */
    public int cellNumber = -1;
    /**
     * Set by any touch on a calendar cell and cleared only by clearAllValues or a caller; it
     * selects the highlighted background and the white text.
     */
    public boolean isSelected = false;
    public boolean isCurrentMonth = false;
    /**
     * When false, touches do not change selection, and drawTop chooses the background from
     * dayOftheWeek rather than the grid column.
     */
    public boolean isCalendar = true; // Whether it is part of the main calendar on screen, or a passed in item selector
    /**
     * Y of the last touch in view pixels; drawBottom compares it with half the height to decide
     * whether the lower half shows as selected.
     */
    public float currentY;

    // top of day fields
    public String topDayText = "";
    /**
     * Adds a 5-pixel danger-colored bar along the top edge, and the day text is drawn in that
     * color too.
     */
    public boolean isTopDangerDay = false;
    /**
     * Drawn small above the day text when non-empty; when isCalendar is false, "sun" or "sat" in
     * any letter case gives the weekend background.
     */
    public String dayOftheWeek = "";
    public boolean hasTopWithdrawal = false;
    public boolean hasTopDeposit = false;
    public boolean hasTopUncashedCheck = false;
    public boolean hasTopReserveItem = false;

    public boolean hasTopCreditCard = false;
    public boolean hasTopCreditCardPaid = false;

    // bottom of day fields
    public String bottomDayText = "";
    public boolean isBottomDangerDay = false;
    public boolean hasBottomWithdrawal = false;
    public boolean hasBottomDeposit = false;
    public boolean hasBottomUncashedCheck = false;
    public boolean hasBottomReserveItem = false;
    public boolean hasBottomCreditCard = false;
    public boolean hasBottomCreditCardPaid = false;

    public boolean isToday = false;
    /**
     * Read only by drawBottom, where it takes priority over weekend and today styling;
     * clearAllValues leaves it unchanged.
     */
    public boolean beforeToday = false;

    public PayBillCalendarCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setConstants();
    }

    public PayBillCalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setConstants();
    }

    public PayBillCalendarCellView(Context context) {
        super(context);
        setConstants();
    }

    /**
     * Resets the per-day content so the view can show another day; cellNumber, isCalendar,
     * currentY, beforeToday and the listener keep their values. It does not call invalidate, so
     * the old content stays on screen until the next redraw.
     */
    public void clearAllValues() {
        this.isSelected = false;
        this.isCurrentMonth = false;
        this.topDayText = "";
        this.isTopDangerDay = false;
        this.hasTopWithdrawal = false;
        this.hasTopDeposit = false;
        this.hasTopUncashedCheck = false;
        this.hasTopReserveItem = false;
        this.hasTopCreditCard = false;
        this.hasTopCreditCardPaid = false;
        this.bottomDayText = "";
        this.isBottomDangerDay = false;
        this.hasBottomWithdrawal = false;
        this.hasBottomDeposit = false;
        this.hasBottomUncashedCheck = false;
        this.hasBottomReserveItem = false;
        this.hasBottomCreditCard = false;
        this.hasBottomCreditCardPaid = false;
        this.dayOftheWeek = "";
        this.isToday = false;
    }

    /**
     * Paints the lower half: a grid line at mid-height, a fill chosen in the order
     * selected-below-middle, before today, weekend column, today, other, then the bottom text and
     * dots. Example for a height of 80: the line is at y 40 and the text baseline at (int)(80 *
     * .75) = 60.
     */
    private void drawBottom(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float yCenterTop; // text baseline of the bottom half section

        p.setColor(GRID_COLOR);
        canvas.drawLine(0, getHeight() / TWO, getWidth(), getHeight() / TWO, p);
        yCenterTop = (int) (getHeight() * .75);

        // Selection shows here only when the last touch was in the lower half; a touch at y 30 on
        // an 80-pixel cell leaves this false.
        if (isSelected && currentY > (getHeight() / TWO)) {
            p.setColor(getResources().getColor(R.color.blue1));
            drawBottomRecangle(canvas, p);
            p.setColor(SELECTED_FONT_COLOR);
        } else if (beforeToday) {
            p.setColor(NON_CURRENT_MONTH_FONT_COLOR);
        } else if ((this.cellNumber % 7 == 0 || this.cellNumber % 7 == 1)) {
            p.setColor(getResources().getColor(R.color.darkgrey3));
            drawBottomRecangle(canvas, p);
            // On a danger day the color is left as is here; the block below sets the danger color
            // for both the bar and the text.
            if (!isBottomDangerDay) {
                if (isCurrentMonth) {
                    p.setColor(CURRENT_MONTH_FONT_COLOR);
                } else {
                    p.setColor(NON_CURRENT_MONTH_FONT_COLOR);
                }
            }
        } else if (isToday) {
            p.setColor(getResources().getColor(R.color.darkgrey3));
            drawBottomRecangle(canvas, p);
        } else {
            p.setColor(getResources().getColor(R.color.lightgrey2));
            drawBottomRecangle(canvas, p);
            if (!isBottomDangerDay) {
                if (isCurrentMonth) {
                    p.setColor(CURRENT_MONTH_FONT_COLOR);
                } else {
                    p.setColor(NON_CURRENT_MONTH_FONT_COLOR);
                }
            }
        }

        if (isBottomDangerDay) {
            p.setColor(DANGER_DAY_FONT_COLOR);
            // Five-pixel bar just under the middle line marks the lower half as a danger day.
            canvas.drawRect(0, getHeight() / TWO, getWidth(), 5 + getHeight() / TWO, p);
        }
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(DEFAULT_TEXT_SIZE * SCALE);
        p.setFakeBoldText(true);

        // The trailing asterisk marks the lower half as the touched selection.
        if (isSelected && currentY > (getHeight() / TWO)) {
            canvas.drawText(bottomDayText + "*", getWidth() / TWO, yCenterTop, p);
        } else {
            canvas.drawText(bottomDayText, getWidth() / TWO, yCenterTop, p);
        }

        drawLozenges(canvas, false);
    }

    /**
     * Fills the lower half inset by one pixel from the edges and from the middle line.
     */
    private void drawBottomRecangle(Canvas canvas, Paint p) {
        p.setStrokeWidth(1);
        canvas.drawRect(1, (getHeight() / TWO) + 1, getWidth() - 1, getHeight() - 1, p);
    }

    /**
     * Top-half counterpart of drawBottomRecangle, inset one pixel from the edges and from the
     * integer mid-height.
     */
    private void drawTopRectangle(Canvas canvas, Paint p) {
        p.setStrokeWidth(1);
        canvas.drawRect(1, 1, getWidth() - 1, (getHeight() / 2) - 1, p);
    }

    /**
     * Draws the lozenges for top and bottom of cell
     *
     * @param canvas
     *            cell's cavas
     * @param isTop
     *            flag that is <code>true</code> when current cell should render top section; <code>false</code> for bottom
     *            section
     */
    private void drawLozenges(Canvas canvas, boolean isTop) {
        // local vars
        int lozengeCount = 0;
        // Nothing is drawn when no transaction flag is set for this half.
        if ((lozengeCount = getLozengeCount(isTop)) > 0) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            float xPos, yPos;
            // The radius is scaled by screen density, while the spacing below is computed from the
            // unscaled size.
            float scale = getResources().getDisplayMetrics().density;

            int lozengeSize = DEFAULT_LOZENGE_SIZE;
            // The width left after the dots is split into count + 1 equal gaps, and half the
            // leftover pixels shift the row toward the center. Example: width 100 and 3 dots give
            // gaps of (100 - 9) / 4 = 22 and a remainder of (91 % 4) / 2 = 1, so x runs 23, 48,
            // 73.
            int spaceBetween = (getWidth() - lozengeCount * lozengeSize) / (lozengeCount + 1);
            int remainder = (((getWidth() - lozengeCount * lozengeSize) % (lozengeCount + 1)) / 2);
            xPos = spaceBetween + remainder;
            // Dots sit 10 pixels above the view's bottom edge for both halves, since yPos does not
            // depend on isTop.
            yPos = getHeight() - 10;

            // Marks the types already drawn, so each pass of the loop takes the next flagged type
            // in index order.
            boolean[] isProcessed = new boolean[6];
            boolean[] hasTransaction = getTransactionArray(isTop);

            // draw lozenges
            while (lozengeCount > 0) {
                // Each pass draws the lowest-index flagged type not yet drawn. Because
                // lozengeCount equals the number of flags, every flagged type is drawn once; flags
                // for withdrawal and credit card give the withdrawal dot in the first slot and the
                // credit card dot in the second.
                if (hasTransaction[0] && !isProcessed[0]) {
                    p.setColor(WITHDRAWAL_LOZENGE_COLOR);
                    canvas.drawCircle(xPos + 1, yPos, lozengeSize * scale, p);
                    isProcessed[0] = true;
                } else if (hasTransaction[1] && !isProcessed[1]) {
                    p.setColor(DEPOSIT_LOZENGE_COLOR);
                    canvas.drawCircle(xPos + 1, yPos, lozengeSize * scale, p);
                    isProcessed[1] = true;
                } else if (hasTransaction[2] && !isProcessed[2]) {
                    p.setColor(UNCASHED_CHECK_LOZENGE_COLOR);
                    canvas.drawCircle(xPos + 1, yPos, lozengeSize * scale, p);
                    isProcessed[2] = true;
                } else if (hasTransaction[3] && !isProcessed[3]) {
                    p.setColor(RESERVE_ITEM_LOZENGE_COLOR);
                    canvas.drawCircle(xPos + 1, yPos, lozengeSize * scale, p);
                    isProcessed[3] = true;
                } else if (hasTransaction[4] && !isProcessed[4]) {
                    p.setColor(CREDIT_CARD_LOZENGE_COLOR);
                    canvas.drawCircle(xPos + 1, yPos, lozengeSize * scale, p);
                    isProcessed[4] = true;
                } else if (hasTransaction[5] && !isProcessed[5]) {
                    p.setColor(CREDIT_CARD_PAID_LOZENGE_COLOR);
                    // A paid credit card is drawn as a ring: a disc in its color with a white disc
                    // of half the radius on top, centered at xPos plus half the raw size rather
                    // than at xPos + 1.
                    canvas.drawCircle(xPos + lozengeSize / TWO, yPos, lozengeSize * scale, p);
                    p.setColor(Color.WHITE);
                    canvas.drawCircle(xPos + lozengeSize / TWO, yPos, (lozengeSize / TWO) * scale, p);
                    isProcessed[5] = true;
                }
                // Advances one gap plus one dot width to the next slot.
                xPos += spaceBetween + lozengeSize;
                lozengeCount--;
            }
        }
    }

    /**
     * @param canvas
     *            the canvas to draw on
     */
    private void drawTop(Canvas canvas) {
        // Chooses the background drawable and the text color, then draws the optional weekday
        // label, the day text and the top dots.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Integer division of the height, e.g. 45 for a 90-pixel view; the day text baseline sits
        // on this line.
        float yCenterBottom = getHeight() / 2;

        // Selection takes priority over weekend and today styling.
        if (isSelected) {
            setBackgroundResource(R.drawable.selected_background);
            p.setColor(SELECTED_FONT_COLOR);
        } else if (this.cellNumber % 7 == 0 || this.cellNumber % 7 == 1) {
            setBackgroundResource(R.drawable.weekend_background);
            if (!isTopDangerDay) {
                if (isCurrentMonth) {
                    p.setColor(CURRENT_MONTH_FONT_COLOR);
                } else {
                    p.setColor(NON_CURRENT_MONTH_FONT_COLOR);
                }
            }
        } else {
            // Today only swaps the background; the paint keeps its default color unless the danger
            // color is set below.
            if (this.isToday) {
                    setBackgroundResource(R.drawable.current_day_background);
                } else {
                    setBackgroundResource(R.drawable.weekday_background);
                    if (!isTopDangerDay) {
                        if (isCurrentMonth) {
                            p.setColor(CURRENT_MONTH_FONT_COLOR);
                        } else {
                            p.setColor(NON_CURRENT_MONTH_FONT_COLOR);
                        }
                    }
                }
        }

        // Outside the main calendar, the weekday label rather than the column decides weekend
        // styling, replacing the drawable chosen above unless the cell is selected.
        if (!this.isCalendar && !this.isSelected) {

            if (this.dayOftheWeek.equalsIgnoreCase("sun") || this.dayOftheWeek.equalsIgnoreCase("sat")) {
                setBackgroundResource(R.drawable.weekend_background);
            } else {
                setBackgroundResource(R.drawable.weekday_background);
            }
        }

        // Sets the danger color for the top bar and, because the paint is reused, for the text
        // drawn after it.
        if (isTopDangerDay) {
            p.setColor(DANGER_DAY_FONT_COLOR);
            canvas.drawRect(0, 0, getWidth(), 5, p);
        }
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(DEFAULT_TEXT_SIZE * SCALE);
        p.setFakeBoldText(true);

        float dayYPosOffset = 0;
        // With a weekday label, the label is drawn small at a third of the mid-height plus 3 and
        // the day text moves down 6. Example at height 90: label baseline 15 + 3 = 18, day text
        // baseline 45 + 6 = 51.
        if (dayOftheWeek != null && dayOftheWeek.length() > 0) {
            dayYPosOffset = 3;
            p.setTextSize(10 * SCALE);
            canvas.drawText(dayOftheWeek, getWidth() / TWO, (yCenterBottom / THREE) + dayYPosOffset, p);
            dayYPosOffset += 3;
        }

        p.setTextSize(DEFAULT_TEXT_SIZE * SCALE);
        canvas.drawText(topDayText, getWidth() / TWO, yCenterBottom + dayYPosOffset, p);

        drawLozenges(canvas, true);
    }

    /**
     * @param isTop
     *            Whether or not it should return the lozengeCount for either Top or bottom
     * @return the number of lozenges to be drawn on either the top or bottom of day
     */
    private int getLozengeCount(boolean isTop) {
        // local vars
        int lozengeCount = 0;

        // Counts the set flags for the chosen half, from 0 to 6; drawLozenges loops this many
        // times, so the count has to match the flags in getTransactionArray.
        if (isTop) { // get count for top
            if (hasTopWithdrawal) {
                lozengeCount++;
            }
            if (hasTopDeposit) {
                lozengeCount++;
            }
            if (hasTopUncashedCheck) {
                lozengeCount++;
            }
            if (hasTopReserveItem) {
                lozengeCount++;
            }
            if (hasTopCreditCard) {
                lozengeCount++;
            }
            if (hasTopCreditCardPaid) {
                lozengeCount++;
            }
        } else { // get count for bottom
            if (hasBottomWithdrawal) {
                lozengeCount++;
            }
            if (hasBottomDeposit) {
                lozengeCount++;
            }
            if (hasBottomUncashedCheck) {
                lozengeCount++;
            }
            if (hasBottomReserveItem) {
                lozengeCount++;
            }
            if (hasBottomCreditCard) {
                lozengeCount++;
            }
            if (hasBottomCreditCardPaid) {
                lozengeCount++;
            }
        }

        return lozengeCount;
    }

    /**
     * @param isTop
     *            Whether or not this should return the array relative to the top or bottom
     * @return a <code>boolean</code> array of which transaction types are present. Index 0 is withdrawals, 1 is deposits,
     *         2 is uncashed checks, 3 is reserve items, 4 is credit cards, 5 is paid credit cards
     */
    private boolean[] getTransactionArray(boolean isTop) {
        // local vars
        boolean[] transactionArray = new boolean[6];

        // The index order here sets the left-to-right dot order in drawLozenges.
        if (isTop) { // get count for top
            if (hasTopWithdrawal) {
                transactionArray[0] = true;
            }

            if (hasTopDeposit) {
                transactionArray[1] = true;
            }

            if (hasTopUncashedCheck) {
                transactionArray[2] = true;
            }

            if (hasTopReserveItem) {
                transactionArray[3] = true;
            }

            if (hasTopCreditCard) {
                transactionArray[4] = true;
            }

            if (hasTopCreditCardPaid) {
                transactionArray[5] = true;
            }
        } else { // get count for bottom
            if (hasBottomWithdrawal) {
                transactionArray[0] = true;
            }

            if (hasBottomDeposit) {
                transactionArray[1] = true;
            }

            if (hasBottomUncashedCheck) {
                transactionArray[2] = true;
            }

            if (hasBottomReserveItem) {
                transactionArray[3] = true;
            }

            if (hasBottomCreditCard) {
                transactionArray[4] = true;
            }

            if (hasBottomCreditCardPaid) {
                transactionArray[5] = true;
            }
        }

        return transactionArray;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTop(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-calendar cells pass touches to the default handling without changing selection.
        if (!isCalendar) {
            return super.onTouchEvent(event);
        } else {
            // Every touch event, including moves and releases, marks the cell selected and records
            // its Y; nothing here clears the selection, and the redraw shows the new state.
            isSelected = true;
            currentY = event.getY();
            invalidate();
            return super.onTouchEvent(event);
        }
    }

    /**
     * Loads the shared static colors from resources and takes the display density as the text
     * scale; every constructor runs this, so each new cell overwrites the values for all cells.
     */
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
        SCALE = getResources().getDisplayMetrics().density;
    }
}
