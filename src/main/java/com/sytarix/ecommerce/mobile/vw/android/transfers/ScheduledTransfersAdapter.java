/*
 * Feeds a list view with scheduled transfers. The list starts empty until getScheduledTransfers
 * swaps in the wallet's list. getView inflates a new row for each position and fills it through
 * the static buildScheduledTransferView, which picks the sign, colour, date, summary and recurring
 * icon from the transfer.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ActivitiesCriteria;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;

import java.util.ArrayList;
import java.util.List;

public class ScheduledTransfersAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Empty until getScheduledTransfers runs, so getCount returns 0 before that call.
	 */
	private List<ScheduledTransfer> transfers = new ArrayList<ScheduledTransfer>();
	private static final String NEG_PREFIX = "- ";
	private static final String POS_PREFIX = "+ ";
	private static final String DATE_FORMAT = "M/d/yy";
	private ActivitiesCriteria criteria;

	public ScheduledTransfersAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return transfers.size();
	}

	@Override
	public Object getItem(int position) {
		return transfers.get(position);
	}

	@Override
	public long getItemId(int itemId) {
		// The row id is just its position.
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		Object arrItem = getItem(position);
		
		
		

		// A null entry yields a null row.
		if (arrItem != null) {

			// The context must be an Activity, because its layout inflater is used; convertView is
			// not reused.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.scheduledtransactionlayout, null);

			 buildScheduledTransferView(context, view, (ScheduledTransfer)arrItem);

		}

		return view;
	}
	
	public void getScheduledTransfers(){
		this.transfers = VirtualWalletApplication.getInstance().wallet.getScheduledTransfersList();
	}

	public ActivitiesCriteria getCriteria() {
		return criteria;
	}
	
	/**
	 * Static, so a row view can be filled without an adapter instance, given a context for
	 * resources.
	 */
	public static void buildScheduledTransferView (Context context, View view, ScheduledTransfer t) {
		TextView amt = (TextView) view.findViewById(R.id.transactionAmt);
		TextView date = (TextView) view.findViewById(R.id.transactionDate);
		ImageView recurringIcon = (ImageView) view.findViewById(R.id.recurringIcon);
		TextView summary = (TextView) view.findViewById(R.id.transactionSummary);

		// By default a row is positive and green. Three named destinations switch it to "- " and
		// orange. Example: amount "100" to "Virtual Wallet Growth" gives "- " followed by the
		// formatted 100.0.
		String prefix=POS_PREFIX;// default is positive
		int amtColor = context.getResources().getColor(R.color.green1);
	    String description= "Transfer to "+t.toAccount.accountDesc+" "+ActivityHelper.maskCustomerCard(t.toAccount.accountId);
	    // An empty end date leaves the icon at its layout default; a null end date throws.
	    if(!t.strEndDate.equalsIgnoreCase("")){recurringIcon.setVisibility(View.VISIBLE);}
		
		if (t.toAccount.accountDesc.equalsIgnoreCase("Virtual Wallet Growth") ||
				t.toAccount.accountDesc.equalsIgnoreCase("Virtual Wallet Reserve") ||
				t.toAccount.accountDesc.equalsIgnoreCase("Other PNC")){
			prefix = NEG_PREFIX;
			amtColor = context.getResources().getColor(R.color.orange1);
		
		}
		else if (t.toAccount.accountDesc.equalsIgnoreCase("Virtual Wallet")) {//Transfer TO Virtual Wallet
			amtColor = context.getResources().getColor(R.color.green1);
		}
		
		amt.setTextColor(amtColor);
		amt.setText(prefix+NumberUtils.formatCurrency(Double.parseDouble(t.amount)));
		date.setTextColor(context.getResources().getColor(R.color.black1));
		date.setText(t.strDate);
		
		summary.setTextColor(context.getResources().getColor(R.color.black1));
		if (description != null) {
			summary.setText(description);
		}
		

		
		
	}

}
