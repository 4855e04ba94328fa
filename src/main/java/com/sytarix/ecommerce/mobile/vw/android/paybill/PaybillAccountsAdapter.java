/*
 * Supplies one list row per Payee in payeeAccounts, a list that PaybillAccountList fills after
 * each payee load. Each row shows the payee's name and an account number masked by
 * maskCustomerCard.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.List;

public class PaybillAccountsAdapter extends BaseAdapter {
	public LayoutInflater inflator;

	public List<Payee> payeeAccounts = new ArrayList<Payee>();
	public static float width;
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	private Context context;
	int offertype;
	
	public PaybillAccountsAdapter(Context context){
		this.context = context;
	}
	
	public int getCount() {
		return payeeAccounts.size();
	}

	public Object getItem(int position) {
		return payeeAccounts.get(position);
	}

	/**
	 * Row ids are the row positions.
	 */
	public long getItemId(int itemId) {
		return itemId;
	}

	
	/**
	 * A new row is inflated on every call and convertView is never reused. If building the row
	 * throws, the error is logged and null is returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Payee t = payeeAccounts.get(position);
		try{
			view = getTransferAccountView(t);			
		}
		catch(Exception e) {
			Log.e(this.toString(), "error while loading accounts");
		}
		return view;
	}

	
	private View getTransferAccountView(Payee t) throws Exception {
		// The context given to the constructor must be an Activity; otherwise this cast throws and
		// getView returns null.
		inflator = ((Activity) context).getLayoutInflater();
		View v = inflator.inflate(R.layout.paybill_item,null);
		TextView account = (TextView) v.findViewById(R.id.account);
		TextView accountNo = (TextView) v.findViewById(R.id.accountNo);
		String maskedNo;
		account.setText(t.name);
		maskedNo = maskCustomerCard(t.accountNumber);
		accountNo.setText(maskedNo);
		
		return v;
	}
	
	/**
	 * Keeps the last four characters behind a single X, so "1234567890" becomes "X7890". Null, or
	 * a value of four characters or fewer, gives an empty string, so such numbers show nothing.
	 */
	public String maskCustomerCard(String cardno) {
		String maskCard = "";
		if (cardno != null && cardno.length() > 4)
		{
			String s = cardno.substring(cardno.length()-4, cardno.length());
			maskCard = new StringBuffer("X").append(s).toString();			
		}

		return maskCard;
	}
}
