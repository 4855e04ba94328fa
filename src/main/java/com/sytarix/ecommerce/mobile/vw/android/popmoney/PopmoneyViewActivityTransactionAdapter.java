/*
 * Turns a list of Popmoney transactions into list rows, inflating one row per position. Each row
 * shows the counterpart name, a signed coloured amount, a date or status, and a gift or recurring
 * icon. The fragment that creates it assigns the transactions field directly, so the adapter shows
 * that same list object.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.PopTransaction;

import java.util.ArrayList;
import java.util.List;

public class PopmoneyViewActivityTransactionAdapter extends BaseAdapter {

	/**
	 * Package-private so the owning fragment can replace it; starts empty, so getCount is 0 until
	 * set.
	 */
	List<PopTransaction> transactions = new ArrayList<PopTransaction>();
	public LayoutInflater inflater;
	/**
	 * Must be an Activity, because getView casts it to reach the layout inflater.
	 */
	private Context context;

	public PopmoneyViewActivityTransactionAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Object getItem(int position) {

		return transactions.get(position);
	}

	@Override
	public long getItemId(int itemId) {
		// The position doubles as the id, so an item's id changes when the list is re-sorted.
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PopTransaction pTransaction = transactions.get(position);

		if (pTransaction != null) {
			// A new row is inflated on every call; the convertView passed in is not reused.
			convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.popactivity_item,null);

			TextView header1 = (TextView) convertView.findViewById(R.id.popActivityHeaderMessage1);
			TableLayout headerBottom = (TableLayout) convertView.findViewById(R.id.popActivityHeaderMessageTableBottom);
			TextView amount = (TextView) convertView.findViewById(R.id.popTransactionAmt);
			TextView date = (TextView) convertView.findViewById(R.id.popTransactionDate);
			ImageView paymentIcon = (ImageView) convertView.findViewById(R.id.p2pPaymentTypeIcon);
			TextView description = (TextView) convertView.findViewById(R.id.popTransactionDesc);
			
			// The header block appears only above the first row.
			if (position > 0) {
				header1.setVisibility(View.GONE);			
				headerBottom.setVisibility(View.GONE);
			} 
			
			//Set Description and Amount
			if(Double.parseDouble(pTransaction.amount)<0)
			{
				description.setText(pTransaction.to);
				amount.setTextColor(this.context.getResources().getColor(R.color.orange1));
				amount.setText("-" + NumberUtils.formatCurrency(Math.abs(Double.parseDouble(pTransaction.amount))));
				
			}else if(Double.parseDouble(pTransaction.amount)>0)
			{
				description.setText(pTransaction.from);
				amount.setTextColor(this.context.getResources().getColor(R.color.green1));
				amount.setText("+" + NumberUtils.formatCurrency(Double.parseDouble(pTransaction.amount)));
			}
			
			//Set Date Text
			if (pTransaction.paymentStatus.equalsIgnoreCase("cancelled") || pTransaction.paymentStatus.equalsIgnoreCase("failed") || pTransaction.paymentStatus.equalsIgnoreCase("stopped") || pTransaction.paymentStatus.equalsIgnoreCase("expired")){
					date.setText("(" + pTransaction.paymentStatus + ")");
			}else if(pTransaction.paymentStatus.equalsIgnoreCase("On Hold")||pTransaction.paymentStatus.equalsIgnoreCase("Hold")){
				// Both hold spellings are rewritten to "On Hold" on the transaction object itself,
				// which the wallet list shares.
				pTransaction.paymentStatus = "On Hold";
				date.setText("(" + pTransaction.paymentStatus + ")");
				date.setTextColor(this.context.getResources().getColor(R.color.red1));
			}else{
				date.setText(pTransaction.sendDate);
			}
			
			//Set Payment Icon
			if(pTransaction.isGiftCard.equalsIgnoreCase("yes")){
				paymentIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.gift_icon_55));
			}else if(pTransaction.isRecurring.equalsIgnoreCase("yes")){
				paymentIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.recurring_icon_55));
			}else{
				paymentIcon.setVisibility(View.INVISIBLE);
			}
		} 
		
		// For a null transaction the passed convertView is returned unchanged.
		return convertView;
	}

}
