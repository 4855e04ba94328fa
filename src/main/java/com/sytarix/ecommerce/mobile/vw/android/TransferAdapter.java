/*
 * A SimpleAdapter over a list of string maps that draws each row from the transfer_selection
 * layout, filling its balance and account texts from the "balance" and "account" keys. In the
 * drop-down list, position 0 is shrunk to 1×1 pixels so it acts as a hidden header, and every
 * other row is drawn at full size. setlocalObjects refills the same list object that was handed to
 * the base adapter, then tells the adapter to redraw.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TransferAdapter extends SimpleAdapter {
	private final static int header = 0;

    private Context localContext;
    private ArrayList<HashMap<String, String>> localObjects;

    /**
     * The 1×1 size keeps the header row in the drop-down but makes it practically invisible;
     * shownParams restores full width and height.
     */
    private final AbsListView.LayoutParams hiddenParams = new AbsListView.LayoutParams(1, 1);
    private final AbsListView.LayoutParams shownParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

    public TransferAdapter(Context context, ArrayList<HashMap<String, String>> objects, int textViewResourceId, String[] from, int[] to, String id) {
        super(context, objects, textViewResourceId, from, to);
        localObjects = objects;
        localContext = context;
    }

    /**
     * Only position 0, the header, is hidden: hide(0) gives true and hide(3) gives false.
     */
    public boolean hide(int position) {
        boolean value;
    	switch (position) {
            case header:
            	value = true;
                break;
            default:
            	value = false;
                break;
        }
        return value;
    }

    public void setlocalObjects(ArrayList<HashMap<String, String>> objects) {
    	// This changes the contents of the list shared with the base adapter rather than swapping
    	// the reference, so notifyDataSetChanged makes the adapter redraw from the new rows.
    	localObjects.clear();
    	localObjects.addAll(objects);
    	notifyDataSetChanged();
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        
        // Drop-down views are recycled, so the size is set on every call; otherwise a view shrunk
        // for position 0 could stay 1×1 when it is reused for another row.
        if (hide(position)){
            view.setLayoutParams(hiddenParams);
        } else {
            view.setLayoutParams(shownParams);
        }
        
        return view;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A recycled row view is reused as it is, and a new one is inflated only when none is
		// supplied.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.transfer_selection, null);
		}

		TextView balance = (TextView) v.findViewById(R.id.balance);
		TextView account = (TextView) v.findViewById(R.id.account);
		// getItem returns the map at this position, and a missing "balance" or "account" key
		// leaves that text set to null.
		HashMap<String, String> custom = (HashMap<String, String>) getItem(position);

		balance.setText(custom.get("balance"));
		account.setText(custom.get("account"));

		return v;
	}
	

}
