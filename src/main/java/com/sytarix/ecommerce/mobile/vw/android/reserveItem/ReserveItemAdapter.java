/*
 * List adapter that turns each reserve item into a row with date, description and amount, where
 * tapping the amount opens a transaction detail fragment for that item. The owning fragment sets
 * reserveItems directly before attaching the adapter. The context given to the constructor must be
 * a MainPage activity, because rows are inflated from it and navigation goes through it.
 */
package com.sytarix.ecommerce.mobile.vw.android.reserveItem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailActivity;
import com.sytarix.ecommerce.mobile.vw.domain.ReserveItem;

import java.io.Serializable;
import java.util.List;

public class ReserveItemAdapter extends BaseAdapter {

	public LayoutInflater inflator;
	private Context context;
	public Resources res;
	/**
	 * Set by the caller after construction; getCount, getItem and getView all read it, so it must
	 * be non-null before the list asks for rows.
	 */
	List<ReserveItem> reserveItems;
	private Fragment mContent;

	public ReserveItemAdapter() {

	}

	public ReserveItemAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReserveItem ri = reserveItems.get(position);
		return getView(ri, position);

	}

	@Override
	public int getCount() {

		return reserveItems.size();
	}

	@Override
	public Object getItem(int position) {

		return reserveItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is simply the position.
		return position;
	}

	/**
	 * A fresh row is inflated on every call; the convertView passed in by the list is not reused.
	 */
	private View getView(ReserveItem rv, final int position) {
		inflator = ((Activity) context).getLayoutInflater();
		View v = inflator.inflate(R.layout.reservelayout, null);
		TextView description = (TextView) v.findViewById(R.id.description);
		TextView date = (TextView) v.findViewById(R.id.reserveDate);
		TextView amt = (TextView) v.findViewById(R.id.reserveAmt);
		date.setText(DateUtils.formatDate(rv.scheduledDate, "MM/dd/yy"));
		description.setText(rv.description);
		amt.setText(NumberUtils.formatCurrency(rv.amount));
		amt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up by position when clicked, not when the row was built, and
				// is sent under the TRANSACTION key.
				Serializable t = reserveItems.get(position);				
				Bundle b = new Bundle();
				b.putSerializable("com.sytarix.ecommerce.mobile.vw.android.TRANSACTION", t);
				mContent = new TransactionDetailActivity();
				MainPage mp = ((MainPage) context);
				mContent.setArguments(b);
				mp.switchContent(mContent,"transaction");
			}
		});
		return v;
	}

}
