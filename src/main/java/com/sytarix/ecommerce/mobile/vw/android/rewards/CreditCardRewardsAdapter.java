/*
 * Adapter that renders one row per rewards program of a credit card, choosing which text and
 * buttons to show by the runtime subclass of each Rewards entry. The new and active offer buttons
 * start a MerchantRewardAsyncTask carrying the row's rewards, the chosen offer type and the
 * context. Whether the button bar is shown at all also depends on the wallet's disableButtons
 * flag, which is read once when the adapter is created.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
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
import com.sytarix.ecommerce.mobile.vw.domain.CashBuilder;
import com.sytarix.ecommerce.mobile.vw.domain.EveryDayRewards;
import com.sytarix.ecommerce.mobile.vw.domain.Payback;
import com.sytarix.ecommerce.mobile.vw.domain.PaybackAndCashbuilder;
import com.sytarix.ecommerce.mobile.vw.domain.PaybackAndEverydayRewards;
import com.sytarix.ecommerce.mobile.vw.domain.Points;
import com.sytarix.ecommerce.mobile.vw.domain.Rewards;

import java.util.ArrayList;
import java.util.List;

public class CreditCardRewardsAdapter extends BaseAdapter {

	public LayoutInflater inflator;
	private Context context;
	public List<Rewards> creditRewards = new ArrayList<Rewards>();
	public static float width;
	/**
	 * Copied when the adapter is constructed, so later changes to the wallet flag are not seen by
	 * an existing adapter.
	 */
	public boolean disableButtons = VirtualWalletApplication.getInstance().wallet.disableButtons;

	public CreditCardRewardsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return creditRewards.size();
	}

	@Override
	public Object getItem(int position) {

		return creditRewards.get(position);
	}

	@Override
	public long getItemId(int itemId) {

		return itemId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context must be an Activity; a new row is inflated on every call and convertView is
		// ignored.
		inflator = ((Activity) context).getLayoutInflater();
		View v = inflator.inflate(R.layout.rewards_points_list, null);
		TextView description = (TextView) v.findViewById(R.id.description);
		TextView total_points = (TextView) v.findViewById(R.id.total_Points);
		TextView line = (TextView) v.findViewById(R.id.line);
		TextView total = (TextView) v.findViewById(R.id.total);
		TextView cashbackpercent = (TextView) v
				.findViewById(R.id.cashbackpercent);
		Button newOffers = (Button) v.findViewById(R.id.newOffers);
		Button activeOffers = (Button) v.findViewById(R.id.activeOffers);
		final LinearLayout buttons = (LinearLayout)v.findViewById(R.id.test);
		final Rewards t = creditRewards.get(position);
		// When disableButtons is true the bar keeps its layout visibility; the CashBuilder and
		// EveryDayRewards branches hide it regardless.
		if(!disableButtons){
			buttons.setVisibility(View.VISIBLE);
		}
		description.setText(Html.fromHtml(t.cardNo.accountProductDesc + " "
				+ (t.cardNo.accountNumber)));
		// Only the first matching instanceof branch runs, so a subclass of an earlier-tested type
		// would be shown as that type; an entry matching none keeps just the description and
		// button setup.
		if (t instanceof Points) {
			total_points.setVisibility(View.VISIBLE);
			total_points.setText(ActivityHelper.insertComma(((Points) t).totalPoints) + " points");
			newOffers.setVisibility(View.VISIBLE);
			activeOffers.setVisibility(View.VISIBLE);
		} else if (t instanceof Payback) {
			// toBePaid is a string parsed with Double.parseDouble; a null or non-numeric value
			// throws and the row cannot be built. E.g. "42.5" becomes 42.5 before currency
			// formatting.
			total_points
					.setText("PNC Purchase Payback Balance: "
							+ NumberUtils.formatCurrency(Double.parseDouble(((Payback) t).toBePaid)));
			total_points.setVisibility(View.VISIBLE);
			newOffers.setVisibility(View.VISIBLE);
			activeOffers.setVisibility(View.VISIBLE);
		} else if (t instanceof CashBuilder) {
			// Cash builder rows show the raw redeemableBonusAmount in the total view rather than
			// in total_points, with no currency formatting.
			total.setVisibility(View.VISIBLE);
			total.setText("Rewards Total: "
					+ ((CashBuilder) t).redeemableBonusAmount);
			// setPadding takes pixels: left 13, top 0, right 6, bottom 12.
			cashbackpercent.setPadding(13, 0, 6, 12);
			cashbackpercent.setText("Currently earning "
					+ ((CashBuilder) t).earningsRate + "% cash back");
			cashbackpercent.setVisibility(View.VISIBLE);
			buttons.setVisibility(View.GONE);
		} else if (t instanceof EveryDayRewards) {
			total_points.setVisibility(View.GONE);
			total.setVisibility(View.VISIBLE);
			total.setText("Rewards Total: "
					+ ((EveryDayRewards) t).currentNewTotal);
			buttons.setVisibility(View.GONE);
		} else if (t instanceof PaybackAndCashbuilder) {
			// Combined programs show both lines: the payback balance in total_points and the
			// rewards total below it, separated by the line view.
			line.setVisibility(View.VISIBLE);
			total_points.setVisibility(View.VISIBLE);
			total_points
					.setText("PNC Purchase Payback Balance: "
							+ NumberUtils.formatCurrency(Double.parseDouble(((PaybackAndCashbuilder) t).toBePaid)));
			total.setVisibility(View.VISIBLE);
			total.setText("Rewards Total: "
					+ ((PaybackAndCashbuilder) t).redeemableBonusAmount);
			cashbackpercent.setVisibility(View.VISIBLE);
			newOffers.setVisibility(View.VISIBLE);
			activeOffers.setVisibility(View.VISIBLE);
			cashbackpercent.setPadding(13, 0, 6, 12);
			cashbackpercent.setText("Currently earning "
					+ ((PaybackAndCashbuilder) t).earningsRate + "% cash back");
		} else if (t instanceof PaybackAndEverydayRewards) {
			line.setVisibility(View.VISIBLE);
			total_points.setVisibility(View.VISIBLE);
			total_points
					.setText("PNC Purchase Payback Balance: "
							+ NumberUtils.formatCurrency(Double.parseDouble(((PaybackAndEverydayRewards) t).toBePaid)));
			total.setVisibility(View.VISIBLE);
			newOffers.setVisibility(View.VISIBLE);
			activeOffers.setVisibility(View.VISIBLE);
			total.setText("Rewards Total: "
					+ ((PaybackAndEverydayRewards) t).currentNewTotal);
		}

		// Each listener captures this row's final t, so it acts on its own card. The offer types are
		// the same codes MerchantRewardActiveOffers reads.
		newOffers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is created per click, since an AsyncTask instance can be executed
				// only once.
				MerchantRewardAsyncTask mra = new MerchantRewardAsyncTask();
				mra.offerType = MerchantRewardAsyncTask.NEWEOFFER;
				mra.rewards = t;
				mra.context = context;
				mra.execute(null, null, null);
			}
		});
		activeOffers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MerchantRewardAsyncTask mra = new MerchantRewardAsyncTask();
				mra.offerType = MerchantRewardAsyncTask.ACTIVEOFFER;
				mra.rewards = t;
				mra.context = context;
				mra.execute(null, null, null);
			}
		});

		return v;
	}
	

}
