/*
 * Builds one row per debit-card reward entry. Each row shows the card description and account
 * number, then a points total, a payback balance or an error message, plus New Offers and Active
 * Offers buttons. The buttons start a MerchantRewardAsyncTask with the row's Rewards object, the
 * matching offer type and this adapter's context; that task fetches the card's offers and switches
 * to the offers screen. Whether the button bar may appear is read from the wallet once, in the
 * constructor.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Payback;
import com.sytarix.ecommerce.mobile.vw.domain.Points;
import com.sytarix.ecommerce.mobile.vw.domain.Rewards;
import com.sytarix.ecommerce.mobile.vw.domain.RewardsError;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.List;

public class RewardsAdapter extends BaseAdapter {
	private Context context;
	public List<Rewards> debitRewards = new ArrayList<Rewards>();
	public LayoutInflater inflator;
	public boolean disableButtons;
	public static float width;		
	public RewardsAdapter(Context context) {

		this.context = context;
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		// The flag is copied at construction, so later changes to wallet.disableButtons do not
		// reach an existing adapter.
		disableButtons = wallet.disableButtons;
	}

	@Override
	public int getCount() {

		return debitRewards.size();
	}

	@Override
	public Object getItem(int position) {

		return debitRewards.get(position);
	}

	@Override
	public long getItemId(int itemId) {

		return itemId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity; it is also handed to the offer tasks, which cast it to
		// MainPage.
		inflator = ((Activity) context).getLayoutInflater();
		View view = inflator.inflate(R.layout.rewards_points_list, null);

		TextView description = (TextView) view.findViewById(R.id.description);
		TextView total_points = (TextView) view
				.findViewById(R.id.total_Points);
		TextView lineView = (TextView) view.findViewById(R.id.line);
		TextView totalView = (TextView) view.findViewById(R.id.total);
		TextView cashbackPercentView = (TextView) view.findViewById(R.id.cashbackpercent);
		Button newOffers = (Button) view.findViewById(R.id.newOffers);
		Button activeOffers = (Button) view.findViewById(R.id.activeOffers);
		LinearLayout buttons = (LinearLayout) view.findViewById(R.id.test);

		final Rewards rewards = debitRewards.get(position);
		// When buttons are disabled, the bar keeps the visibility set in the layout.
		if(!disableButtons)
			buttons.setVisibility(View.VISIBLE);


		// An error entry replaces the description with its message in centered red text and hides
		// the button bar, overriding the step above.
		if (rewards instanceof RewardsError) {

			total_points.setVisibility(View.VISIBLE);
			description.setVisibility(View.GONE);
			total_points.setText(rewards.errorMessage);
			total_points.setGravity(Gravity.CENTER);
			total_points.setTextColor(Color.RED);
			buttons.setVisibility(View.GONE);

		} else{
			description.setText(Html.fromHtml(rewards.cardNo.accountProductDesc + " " +rewards.cardNo.accountNumber));
		}

		if(rewards instanceof Points){
			total_points.setVisibility(View.VISIBLE);
			total_points.setText(ActivityHelper.insertComma(((Points) rewards).totalPoints) + " points");
		}else if(rewards instanceof Payback){
			// toBePaid is a string; Double.parseDouble throws NumberFormatException if it is not
			// numeric, and that exception propagates out of getView.
			total_points.setText("PNC Purchase Payback Balance: " + NumberUtils.formatCurrency(Double.parseDouble(((Payback) rewards).toBePaid)));
			total_points.setVisibility(View.VISIBLE);
			// Only payback rows make the two offer buttons visible; other rows keep the visibility
			// set in the layout.
			newOffers.setVisibility(View.VISIBLE);
			activeOffers.setVisibility(View.VISIBLE);
		}
		// Listeners are set on every row, and each task captures the final rewards object for its
		// own position.
		newOffers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantRewardAsyncTask task = new MerchantRewardAsyncTask();
				task.offerType = MerchantRewardAsyncTask.NEWEOFFER;
				task.rewards = rewards;
				task.context = context;
				task.execute((Void) null, (Void) null, (Void) null);
			}
		});
		activeOffers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantRewardAsyncTask task = new MerchantRewardAsyncTask();
				task.offerType = MerchantRewardAsyncTask.ACTIVEOFFER;
				task.rewards = rewards;
				task.context = context;
				task.execute((Void) null, (Void) null, (Void) null);
			}
		});
		return view;
	}
}
