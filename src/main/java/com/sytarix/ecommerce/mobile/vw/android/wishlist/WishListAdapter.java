/*
 * Supplies one row view per wishlist item to a list: getView looks up the item by position and
 * getwishListView inflates a fresh row, sizes the description and allocated-amount columns to a
 * third of the static width, fills in formatted currency text and hands the item to the row's
 * progress view for redrawing. The static width must be set before any row is built, and the
 * context given to the constructor must be an Activity, because its layout inflater is used.
 */
package com.sytarix.ecommerce.mobile.vw.android.wishlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.WishlistItem;

import java.util.ArrayList;
import java.util.List;

public class WishListAdapter extends BaseAdapter
{
	/**
	 * Callers replace this list outright and then call notifyDataSetChanged; getCount and getItem
	 * read it directly.
	 */
	public List<WishlistItem> wishlistItems = new ArrayList<WishlistItem>();
	public static float width;
    public LayoutInflater inflator;

    @Override
	public int getCount() {
		return wishlistItems.size();
	}

	@Override
	public Object getItem(int position) {
		return wishlistItems.get(position);
	}

	@Override
	public long getItemId(int itemId) {
		// The position doubles as the row id.
		return itemId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		WishlistItem t = wishlistItems.get(position);
		
		// A new row is inflated on every call; the recycled view argument is not used.
		return getwishListView(t);
	}

	private View getwishListView(WishlistItem t) {
		inflator = ((Activity) context).getLayoutInflater();
		View v = inflator.inflate(R.layout.wishlistlayout, null);
		
		TextView description = (TextView) v.findViewById(R.id.description);
		TextView amtAllocated = (TextView) v.findViewById(R.id.amtAllocated);
		TextView goalAmount = (TextView) v.findViewById(R.id.goalAmount);
		
		//little bit code to handle dynamically the layout text views width 
		android.view.ViewGroup.LayoutParams params = description.getLayoutParams();
		// Integer division of the truncated width, so a 1080 pixel screen gives 360 pixel columns.
		params.width = (int) width/3;
		description.setLayoutParams(params);
		
		params = amtAllocated.getLayoutParams();
		params.width = (int) width/3;
		amtAllocated.setLayoutParams(params);
		
		//set the text view values
		description.setText(t.description);
		// The " / " suffix makes the two amounts read as "allocated / goal".
		amtAllocated.setText(NumberUtils.formatCurrency(t.amountAllocated) + " / ");
		goalAmount.setText(NumberUtils.formatCurrency(t.goalAmount));
		
		//simple progress view showing the allocated share of the goal
		WishListProgressView progress = (WishListProgressView) v.findViewById(R.id.progress);
		progress.wishlistItem = t;
		// postInvalidate schedules a redraw so the bar reflects the item just assigned.
		progress.postInvalidate();
		return v;
	}
	
	private Context context;
    public WishListAdapter(Context c)
    {
    	context=c;
    }
}
