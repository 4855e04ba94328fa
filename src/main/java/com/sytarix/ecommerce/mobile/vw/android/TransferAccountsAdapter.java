/*
 * Adapts a list of Account to rows and inflates a new row on every getView call. When
 * calledFromActivities is true, rows use activities_item and show the description and number.
 * Otherwise they use transfer_item and also show the available balance. The Context passed in must
 * be an Activity, since the inflater is obtained by casting it.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.List;

public class TransferAccountsAdapter extends BaseAdapter{

	public LayoutInflater inflator;
	public List<Account> transferAccounts = new ArrayList<Account>();
	public boolean calledFromActivities = false;
	private Context context;
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	int offertype;
	public static float width;

	public TransferAccountsAdapter(Context c) {

		this.context = c;
	}

	public int getCount() {
		return transferAccounts.size();
	}

	public Object getItem(int position) {
		return transferAccounts.get(position);
	}

	public long getItemId(int itemId) {
		// The id is simply the position.
		return itemId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v= null;

		Account account;

		account = transferAccounts.get(position);
		try {
			v=getTransferAccountView(account);
		} catch (Exception e) {
			Log.e(this.toString(), "error while loading accounts");
		}

		return v;
	}


	private View getTransferAccountView(Account account) throws Exception {
		 inflator = ((Activity) context).getLayoutInflater();

		View v=null;
		if(calledFromActivities){
		v= inflator.inflate(R.layout.activities_item, null);
		final TextView accountView= (TextView) v.findViewById(R.id.account);
		// The description and number go through Html.fromHtml, so any markup in them is rendered
		// as styled text.
		accountView.setText(Html.fromHtml(account.accountDesc + " " +account.accountNumber));
		}else{
		v= inflator.inflate(R.layout.transfer_item, null);
		final TextView accountView= (TextView) v.findViewById(R.id.account);
		final TextView available = (TextView)v.findViewById(R.id.available);
		accountView.setText(Html.fromHtml(account.accountDesc + " " +account.accountNumber));
		// The balance is appended as-is, with no currency formatting.
		available.setText("Available" + " "+ account.accountBalance);
		}

		return v;
	}
}
