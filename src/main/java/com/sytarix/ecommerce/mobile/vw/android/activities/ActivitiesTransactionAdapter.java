/*
 * List adapter over a snapshot of wallet transactions. Each setter replaces the whole list from
 * the application's wallet. The view methods read that list by position, and
 * TransactionAdapterHelper fills each row.
 */
package com.sytarix.ecommerce.mobile.vw.android.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionAdapterHelper;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ActivitiesCriteria;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the wallet's transactions that match the criteria last given. The list is empty until
 * setCriteria or setCriteriaForCreditCardPeriod is called, and it is not refreshed when the wallet
 * changes; the caller calls notifyDataSetChanged after setting the criteria.
 */
public class ActivitiesTransactionAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to fill them.
	 */
	private Context context;
	/**
	 * Starts empty, so getCount is 0 before any criteria are set.
	 */
	private List<StaticTransaction> transactions = new ArrayList<StaticTransaction>();

	/**
	 * The context must be an Activity, since rows are inflated with its layout inflater.
	 */
	public ActivitiesTransactionAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Loads the transactions matching the account selection, type, range and keyword of the
	 * criteria, sorted by the wallet.
	 */
	public void setCriteria(ActivitiesCriteria criteria) {
		// The returned list replaces the old one rather than being merged into it.
		transactions = VirtualWalletApplication.getInstance().wallet.getTransactionsByCriteria(criteria);
	}

	/**
	 * Loads the current credit card's transactions of the statement period held in the criteria's
	 * from-date. The far-future date selects the transactions not yet statemented.
	 */
	public void setCriteriaForCreditCardPeriod(ActivitiesCriteria criteria) {
		// Only the criteria's from-date is used here; its other fields are ignored.
		transactions = VirtualWalletApplication.getInstance().wallet.getCCTransactionsByStmtPeriod(criteria.getFromDate());
	}

	public int getCount() {
		return transactions.size();
	}

	/**
	 * The StaticTransaction at the position; list listeners cast it to Serializable.
	 */
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
		return transactions.get(position);
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a fresh row, filled the same way as the calendar's transaction rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = ((Activity) context).getLayoutInflater();
		// The row is inflated with no parent, so the layout root's layout params are dropped.
		// convertView is never reused.
		View view = vi.inflate(R.layout.transactionlayout, null);
		TransactionAdapterHelper.buildTransactionView(context, view, transactions.get(position));
		return view;
	}

}
