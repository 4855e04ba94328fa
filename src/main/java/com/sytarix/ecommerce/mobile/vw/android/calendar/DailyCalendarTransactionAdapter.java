/*
 * Feeds a list with the entries of one day from the application's wallet: first that day's
 * transactions from dailyTransactionMap, then the reserve items scheduled for the same date.
 * setToday must be called with a non-null calendar before the list asks for counts or items,
 * because every lookup dereferences today. getView chooses the layout and TransactionAdapterHelper
 * builder from each entry's runtime type.
 */
package com.sytarix.ecommerce.mobile.vw.android.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionAdapterHelper;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Payday;
import com.sytarix.ecommerce.mobile.vw.domain.ReserveItem;
import com.sytarix.ecommerce.mobile.vw.domain.Transaction;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DailyCalendarTransactionAdapter extends BaseAdapter {

	private Context context;
	private GregorianCalendar today;

	public DailyCalendarTransactionAdapter(Context activity) {
		
		context = activity;
	}


	public int getCount() {
		int number = 0;
		VirtualWallet wal = VirtualWalletApplication.getInstance().wallet;
		if (wal != null) {
			// Map keys are compared with the midnight Date built by setToday.
			if (wal.dailyTransactionMap != null && wal.dailyTransactionMap.get(today.getTime()) != null)
				number = wal.dailyTransactionMap.get(today.getTime()).size();
			// Reserve items are counted only when that day's summary has hasReserveItem set.
			if (wal.dailySummaryMap != null && wal.dailySummaryMap.get(today.getTime()) != null && wal.dailySummaryMap.get(today.getTime()).hasReserveItem) {
				
				if (wal.getReserveItems() != null && wal.getReserveItems().size() > 0) {
					for (ReserveItem item : wal.getReserveItems()) {
						if (item.scheduledDate != null && item.scheduledDate.equals(today.getTime()))
							number++;
						
					}
				}
			}
		}
		return number;
	}



	public Object getItem(int pos) {
		Object obj = null;
		VirtualWallet wal = VirtualWalletApplication.getInstance().wallet;
		int num = 0;
		boolean done = false;
		if (wal != null) {
			if (wal.dailyTransactionMap != null && wal.dailyTransactionMap.get(today.getTime()) != null){
				num = wal.dailyTransactionMap.get(today.getTime()).size();
				// Positions below the transaction count index the transaction list; later ones
				// walk the reserve items, e.g. with 3 transactions, pos 4 gives the second item
				// scheduled that day.
				if (num > pos){
					obj = wal.dailyTransactionMap.get(today.getTime()).get(pos);
					done = true;
				}
			}
			if (!done) {
				for (ReserveItem item : wal.getReserveItems()) {
					if (item.scheduledDate != null && item.scheduledDate.equals(today.getTime())) {
						if (num == pos) {
							obj = item;
							break;
						}
						num++;
					}
				}
			}
		}
		return obj;
		
	}

	public long getItemId(int pos) {
		return pos;
	}



	public View getView(int pos, View v, ViewGroup parent) {
		View view = null;
		//get the transaction
		Object obj = getItem(pos);
		
		if (obj != null) {
			LayoutInflater vi = ((Activity) context).getLayoutInflater();
			
			// Each call inflates a fresh layout; a null entry yields a null view.
			if (obj instanceof Payday) {
				view = vi.inflate(R.layout.payday_cell_layout, null);
				TransactionAdapterHelper.buildPaydayView(context, view, (Payday) obj);
			}
			else if (obj instanceof ReserveItem) {
				view = vi.inflate(R.layout.transactionlayout, null);
				TransactionAdapterHelper.buildReserveItemView(context, view, (ReserveItem)obj);
			} else {
				view = vi.inflate(R.layout.transactionlayout, null);
				TransactionAdapterHelper.buildTransactionView(context, view, (Transaction) obj);
			}
		}
		return view;
		
	}

	public GregorianCalendar getToday() {
		return today;
	}

	public void setToday(GregorianCalendar today) {
		if (today != null) {
			// The copy keeps later changes to the caller's calendar out; a null argument keeps the
			// previous day.
			this.today = new GregorianCalendar();
			this.today.setTime(today.getTime());
			// Zeroing HOUR, MINUTE, SECOND, MILLISECOND and AM_PM gives 00:00, so lookups use the
			// same Date for any time of that day.
			this.today.set(Calendar.HOUR, 0);
			this.today.set(Calendar.MINUTE, 0);
			this.today.set(Calendar.SECOND, 0);
			this.today.set(Calendar.MILLISECOND, 0);
			this.today.set(Calendar.AM_PM, 0);
		}
	}
	
}
