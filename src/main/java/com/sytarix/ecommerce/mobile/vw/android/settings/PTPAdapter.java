/*
 * Lists every PunchThePigSettings constant in enum order, one row each. Each row shows the
 * constant's display name and a check image that is visible only for the constant equal to the
 * application state's current setting. Rows are inflated through the context given to the
 * one-argument constructor, and a view the list passes back for recycling is reused.
 */
package com.sytarix.ecommerce.mobile.vw.android.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

/**
 * Punch The Pig Pig adapter class
 */
public class PTPAdapter extends BaseAdapter {

	private Context localContext;

	public PTPAdapter() {
		
	}

	public PTPAdapter(Context context) {
		this.localContext = context;
	}

	@Override
	public int getCount() {
		return PunchThePigSettings.values().length;
	}

	@Override
	public Object getItem(int position) {
		return PunchThePigSettings.values()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is, but its text and image are both reset below, so
		// nothing from its previous position survives.
		View vi = convertView;
		if (vi == null) {
			LayoutInflater vinflater = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = vinflater.inflate(R.layout.ptpadapter, null);
		}

		TextView type = (TextView) vi.findViewById(R.id.ptptype);
		type.setText(PunchThePigSettings.values()[position].getName());
		ImageView image = (ImageView) vi.findViewById(R.id.selected);
		// INVISIBLE rather than GONE keeps the image's space, so selected and unselected rows stay
		// aligned.
		if (PunchThePigSettings.values()[position].equals(VirtualWalletApplication.getInstance().applicationState.setting)) {
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.INVISIBLE);
		}
		return vi;
	}
}
