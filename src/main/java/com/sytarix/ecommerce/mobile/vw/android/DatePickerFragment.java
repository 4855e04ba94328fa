/*
 * Dialog fragment that shows a date picker set to today and reports the picked day back to its
 * activity. onCreateDialog builds the dialog with this fragment as its listener. onDateSet then
 * turns the picked fields into a Date and display text and passes both to the activity's setDate.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker for the bill payment date. It opens on today, and the chosen date is handed to the
 * hosting MainPage as a Date and as text such as "March 5, 2024".
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * Indexed by the picker's 0-based month, so index 2 gives "March".
	 */
	private static final String[] monthName = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * monthOfYear is 0-based. The Date keeps the current time of day, as the pay bill calendar's
	 * dates do.
	 */
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// Only the year, month and day are set; the other fields keep the values of now.
		c.set(year, monthOfYear, dayOfMonth);
		// The day is appended as an int, with no zero padding. The host activity must be a
		// MainPage, or the cast fails with ClassCastException.
		String strDate = new StringBuilder(monthName[monthOfYear]).append(" ")
				.append(dayOfMonth).append(", ").append(year).toString();
		((MainPage) getActivity()).setDate(c.getTime(), strDate);
	}
}
