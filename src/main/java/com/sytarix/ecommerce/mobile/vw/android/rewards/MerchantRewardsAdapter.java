/*
 * Builds list rows for merchant offers, each with a label, a summary, an image and a
 * days-to-expiry message. The row layout depends on offertype, which the owner must set before the
 * list is drawn. In the NEWEOFFER layout the Activate button opens MerchantRewardDisplay with the
 * card's rewards and the tapped offer, so that screen can activate it. getView inflates a fresh
 * row on every call.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.MerchantRewards;
import com.sytarix.ecommerce.mobile.vw.domain.Rewards;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Row adapter for merchant offers. The owner sets merchantRewards, offertype and rewards directly.
 * offertype NEWEOFFER uses the row with an Activate button, and any other value uses the
 * active-offers row.
 */
public class MerchantRewardsAdapter extends BaseAdapter {
	private Context context;
	List<MerchantRewards> merchantRewards = new ArrayList<MerchantRewards>();
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	public LayoutInflater inflator;
	private Fragment mContent;
	int offertype;
	Rewards rewards;
	public static float width;

	public MerchantRewardsAdapter(Context context) {

		this.context = context;
	}

	@Override
	public int getCount() {

		return merchantRewards.size();
	}

	@Override
	public Object getItem(int position) {

		return merchantRewards.get(position);
	}

	@Override
	public long getItemId(int itemId) {

		// The row position itself serves as the id.
		return itemId;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final MerchantRewards merchantReward = merchantRewards.get(position);
		// If building the row throws, the error is logged and null is returned for this position.
		try {
			view = getNewOffersView(merchantReward);
		} catch (Exception e) {
			
			Log.e(this.toString(), "error while loading offers");
		}
		return view;
	}
	private View getNewOffersView(final MerchantRewards merchantReward)
			throws Exception {
		
		View view;
		// The context must be an Activity, and for the NEWEOFFER button also a MainPage, because
		// of the switchContent call.
		inflator = ((Activity) context).getLayoutInflater();
		if(offertype == MerchantRewardAsyncTask.NEWEOFFER){
			view = inflator.inflate(R.layout.merchantrewardsitem, null);
			Button activate = (Button) view.findViewById(R.id.activateBtn);
			activate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
            		bundle.putInt("offerType", MerchantRewardAsyncTask.NEWEOFFER);
            		bundle.putSerializable("rewards",rewards);
            		bundle.putSerializable("reward", merchantReward);
            		mContent = new MerchantRewardDisplay();
            		mContent.setArguments(bundle);
	            	MainPage depositMoneyActivity = (MainPage) context; 
	            	depositMoneyActivity.switchContent(mContent, "rewardsActive");
				}
			});
		}else
			view = inflator.inflate(R.layout.active_offers_item, null);
		
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView rewardssummary = (TextView) view.findViewById(R.id.rewardSummary);
		TextView label = (TextView) view.findViewById(R.id.tv);
		Date expiration = new Date(merchantReward.expirationDate);
		Date now = new Date();
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(expiration);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(now);
		int days;
		
		// The dates are ordered so that the earlier one is always the first argument to
		// daysBetween, whether the expiry lies ahead or has already passed.
		if(cal2.before(cal1))
			days = DateUtils.daysBetween(cal2.getTime(), cal1.getTime());
		else
			days =  DateUtils.daysBetween(cal1.getTime(), cal2.getTime());
		// One is added so that a zero-day difference reads as Expires Today!. For example, a raw
		// difference of 44 gives 45 days, and 45/30 = 1, so the row reads Expires in 1 month; 65
		// gives 66 days and 2 months; 29 gives Expires in 30 days.
		days += 1;
		String msg;
		if(days == 1)
			msg = "Expires Today!"; 
		else if(days > 30)
		{
			int months = (days/30);
			msg ="Expires in " + months + (months > 1 ? " months":" month");
		}else
			msg ="Expires in " + days + " days";
 		// The label keeps its HTML styling, while preMessage is reduced to plain text by toString.
 		label.setText(Html.fromHtml (merchantReward.label)); 
		rewardssummary.setText(Html.fromHtml (merchantReward.preMessage).toString());
		date.setText(msg);
		ImageView iv = (ImageView)view.findViewById(R.id.iv);
		// bitMap is whatever was stored on the offer earlier; if it is null, the image view is
		// left empty.
		iv.setImageBitmap(merchantReward.bitMap);
		return view;
	}
}
