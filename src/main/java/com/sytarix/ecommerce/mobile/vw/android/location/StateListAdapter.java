/*
 * Supplies rows for the state list, where each row is inflated from `state_item`. Single-letter
 * entries and "other" appear as disabled section titles, and all others appear as state names. Row
 * content comes only from `states`, which the caller replaces with its own list.
 */
package com.sytarix.ecommerce.mobile.vw.android.location;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.List;

public class StateListAdapter extends BaseAdapter {
	/**
	 * Public so the caller can assign a whole list; `getCount`, `getItem` and `getView` all read
	 * it by position.
	 */
	public List<String> states = new ArrayList<String>();
	public List<String> statesAbr = new ArrayList<String>();
	public LayoutInflater inflator;
	public static float width;
	int offertype ;
	VirtualWallet wallet;
	private Context context;

	public int getCount() {
		return states.size();
	}

	public StateListAdapter(Context con){
		context = con;
	}
	
	public Object getItem(int position) {
		return states.get(position);
	}
	
	public Object getStateAbr(int position) {
		return statesAbr.get(position);
	}

	/**
	 * The position itself serves as the row id.
	 */
	public long getItemId(int itemId) {
		return itemId;
	}

	/**
	 * Inflates a fresh row on every call; if building it throws, the error is logged and null is
	 * returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		String t = states.get(position);
		try {
			view = getStateListView(t);
		} catch (Exception e) {
			Log.e(this.toString(), "error while loading states");
		}

		return view;
	}

	private View getStateListView(final String t) throws Exception {
		// The context passed to the constructor must be an Activity, or this cast throws.
		inflator = ((Activity)context).getLayoutInflater();
		View v = inflator.inflate(R.layout.state_item, null);
		TextView s = (TextView) v.findViewById(R.id.state);
		TextView l = (TextView) v.findViewById(R.id.title);
		// single letters and "other" are section headers, not selectable states
		if (t.length() == 1 || t.equalsIgnoreCase("other")) {
			l.setVisibility(View.VISIBLE);
			l.setText(t);
			s.setVisibility(View.GONE);
			l.setClickable(false);
			l.setEnabled(false);
		}else{
			l.setVisibility(View.GONE);
			s.setText(t);
			s.setVisibility(View.VISIBLE);
		}

		return v;
	}

}
