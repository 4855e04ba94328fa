package com.sytarix.ecommerce.mobile.vw.android.calendar;

import android.view.MotionEvent;

/**
 * The interface Calendar cell listener.
 */
public interface CalendarCellListener {
	/** 
	 * Called when a calendar cell is touched.
	 * @param cellView the cell view
	 * @param motionEvent the motion event
	 */
	void onCalendarCellTouchEvent(CalendarCellView cellView, MotionEvent motionEvent);
}
