/*
 * Adapter that renders credit card reward rows showing the card description with a masked number,
 * the redeemable bonus as currency and the cash back rate. Rows reuse the rewards_points_list
 * layout but hide both offer buttons. The rewards list starts empty until code in the same package
 * fills it.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCardReward;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.List;

public class CardRewardsAdapter extends BaseAdapter {

	public LayoutInflater inflator;
	private Context context;
	/**
	 * Package-private and initially empty, so getCount returns 0 until it is populated.
	 */
	List<CreditCardReward> rewards = new ArrayList<CreditCardReward>();
	public static float width;
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;

	public CardRewardsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return rewards.size();
	}

	@Override
	public Object getItem(int position) {

		return rewards.get(position);
	}

	@Override
	public long getItemId(int itemId) {

		return itemId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CreditCardReward t = rewards.get(position);
		return getRewardsView(t);
	}

	private View getRewardsView(CreditCardReward t) {
		// The context must be an Activity; each call inflates a new row.
		inflator = ((Activity) context).getLayoutInflater();
		View v = inflator.inflate(R.layout.rewards_points_list, null);
		TextView description = (TextView) v.findViewById(R.id.description);
		TextView total_points = (TextView) v.findViewById(R.id.total_Points);
		TextView cash_back_percent = (TextView) v
				.findViewById(R.id.cashbackpercent);
		// The description is the product description, a space, then the card number passed through
		// maskCustomerCard.
		description
				.setText(t.accountProductDesc
						+ " "
						+ ActivityHelper
								.maskCustomerCard(t.maskCreditCard));

		// The bonus is formatted as currency and suffixed with " Total".
		total_points.setText(NumberUtils.formatCurrency(t.redeemableBonusAmount)
				+ " Total");
		cash_back_percent.setText("Currently earning " + t.earningsRate+ "% cash back");
		// 0 is the value of View.VISIBLE.
		cash_back_percent.setVisibility(0);
		Button newOffers = (Button) v.findViewById(R.id.newOffers);
		Button activeOffers = (Button) v.findViewById(R.id.activeOffers);
		newOffers.setVisibility(View.GONE);
		activeOffers.setVisibility(View.GONE);

		return v;
	}
}
