/*
 * Supplies rows for the payee search list: each position maps to an entry in payeeAccounts, which
 * the caller assigns before setting the adapter on a list. getView builds a paybill_item row
 * showing the payee name, and item ids are simply the positions.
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
import com.sytarix.ecommerce.mobile.vw.domain.PayeeSearchItem;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.List;

public class AddPayeeSearchAdapter extends BaseAdapter {

	public LayoutInflater inflator;
	
	/**
	 * Starts empty, so getCount returns 0 until a list is assigned.
	 */
	public List<PayeeSearchItem> payeeAccounts = new ArrayList<PayeeSearchItem>(); 
	
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	
	int offertype;
	
  	private Context context;

    public static float width;
    
    
    public AddPayeeSearchAdapter (Context context) {
 		this.context = context;
    }
    
    @Override
    public int getCount() {
        return payeeAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return payeeAccounts.get(position);
    }

    @Override
    public long getItemId(int itemId) {
        return itemId;
    }

    /**
     * convertView is not consulted; each call builds a new row through getTransferAccountView, and
     * any exception is logged here.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	View view = null;
    	PayeeSearchItem t = payeeAccounts.get(position);
         
        try {
        	view = getTransferAccountView(t);
        }
        catch(Exception e) {
        	Log.e(this.toString(), "error while loading accounts");            	
        }
        
        return view;
    }
    
    
    private View getTransferAccountView(PayeeSearchItem t) throws Exception {
    	   	
		// The context must be an Activity for this cast; the adapter's creator passes
		// getActivity().
		inflator = ((Activity)context).getLayoutInflater();
		View v = inflator.inflate(R.layout.paybill_item, null);		
		
		TextView account = (TextView)v.findViewById(R.id.account);	
		account.setText(t.name);
		                                                                    
		return v;
	} 
    

} //EndClass
