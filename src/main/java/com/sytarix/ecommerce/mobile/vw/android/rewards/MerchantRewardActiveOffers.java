/*
 * Fragment listing a card's merchant offers from the shared wallet. onStart reads the arguments,
 * sets the header and empty-list message and attaches a MerchantRewardsAdapter. onResume, which
 * runs after it, picks the wallet's new or active offer list and starts LoadImageData. That task
 * downloads each offer's image on a worker thread under a blocking progress dialog, and only then
 * hands the list to the adapter.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.MerchantRewards;
import com.sytarix.ecommerce.mobile.vw.domain.Rewards;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists new offers (offerType NEWEOFFER) or active offers (offerType ACTIVEOFFER) for one card.
 * Arguments must carry "rewards" and "offerType".
 */
public class MerchantRewardActiveOffers extends Fragment {
	VirtualWallet wallet;
	MerchantRewardsAdapter adapter;
	private Fragment mContent;
	Rewards r;
	int offerType;
	/**
	 * Replaced in onResume by the wallet's list for the current offer type; the item click handler
	 * indexes into it.
	 */
	List<MerchantRewards> merchantRewards = new ArrayList<MerchantRewards>();

	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {

		return inflator.inflate(R.layout.merchantrewardslist, container, false);
	}

	public void onStart() {
		super.onStart();
		Bundle b = getArguments();
		r = (Rewards) b.getSerializable("rewards");
		offerType = b.getInt("offerType");
		wallet = VirtualWalletApplication.getInstance().wallet;

		TextView cardno = (TextView) getView().findViewById(R.id.cardno);
		TextView noOffersMessage = (TextView) getView().findViewById(
				R.id.noOffersMessage);
		MainPage mp = ((MainPage) getActivity());
		if (offerType == MerchantRewardAsyncTask.NEWEOFFER) {
			mp.switchHeader("New Offers");
			// Emptiness is judged on the wallet's whole offer list, not on the offers of this card
			// alone.
			if (wallet.getNewOffers().isEmpty()) {
				noOffersMessage.setText(getResources().getString(
						R.string.newOffersNotPresent));
				noOffersMessage.setVisibility(View.VISIBLE);
				cardno.setVisibility(View.GONE);
			} else {
				noOffersMessage.setVisibility(View.GONE);
				cardno.setVisibility(View.VISIBLE);
			}
		} else if (offerType == MerchantRewardAsyncTask.ACTIVEOFFER) {		
			mp.switchHeader("Active Offers");
			if (wallet.getActiveOffers().isEmpty()) {
				noOffersMessage.setText(getResources().getString(
						R.string.activeOffersNotPresent));
				noOffersMessage.setVisibility(View.VISIBLE);
				cardno.setVisibility(View.GONE);
			} else {
				noOffersMessage.setVisibility(View.GONE);
				cardno.setVisibility(View.VISIBLE);
			}
		}

		cardno.setText(Html.fromHtml(r.cardNo.accountProductDesc + " "
				+ (r.cardNo.accountNumber)));

		ListView lv = (ListView) getView().findViewById(R.id.merchantrewardList);
		adapter = new MerchantRewardsAdapter(getActivity());
		adapter.rewards = r;
		adapter.offertype = offerType;
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				if (offerType == MerchantRewardAsyncTask.ACTIVEOFFER) {
					b.putInt("offerType", MerchantRewardAsyncTask.ACTIVEOFFER);
					b.putSerializable("rewards", r);
					// position indexes merchantRewards, so the tapped row and the passed reward
					// line up as long as the adapter shows this same list.
					b.putSerializable("reward",
							merchantRewards.get(position));
					mContent = new MerchantRewardDisplay();
					mContent.setArguments(b);
					MainPage mp = (MainPage) getActivity();
					mp.switchContent(mContent, "rewardsActive");
				}

			}
		});
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		((MainPage) getActivity()).fragmentId = "rewardsActiveOffers";
		if (offerType == MerchantRewardAsyncTask.NEWEOFFER) {
			merchantRewards = wallet.getNewOffers();
		}
		if (offerType == MerchantRewardAsyncTask.ACTIVEOFFER) {
			merchantRewards = wallet.getActiveOffers();
		}
		// A new task is started on every resume, so images are downloaded again each time the
		// fragment comes back.
		new LoadImageData().execute(null, null, null);

	}

	class LoadImageData extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context appContext;
		private String baseUrl;

		protected void onPreExecute() {
			super.onPreExecute();
			appContext = getActivity().getApplicationContext();
			// Context and base URL are read here on the UI thread and kept in fields, so
			// doInBackground calls no fragment methods.
			baseUrl = getResources().getString(R.string.baseUrl);
			ActivityHelper.onUserInteraction(appContext);
			// The dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			dialog = ProgressDialog.show(getActivity(), "Connecting to server",
					"Please wait...", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {						
			if(!merchantRewards.isEmpty()){
				for (MerchantRewards reward : merchantRewards) {
					// A failed download is logged and leaves that reward's bitMap unchanged; the
					// loop moves on to the next reward.
					try {
						// The URL is plain concatenation with no separator added: a base of "B/"
						// and an image of "a.png" give "B/a.png".
						reward.bitMap = ActivityHelper.getBitmapFromURL(baseUrl
								+ reward.image);
					} catch (Exception e) {
						Log.e(getClass().getName(), "error reading the image");
					}
					ActivityHelper.onUserInteraction(appContext);
				}	
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter receives the list only after every download has been attempted.
			adapter.merchantRewards = merchantRewards;
			adapter.notifyDataSetChanged();
			ActivityHelper.onUserInteraction(appContext);
			if (dialog != null && dialog.isShowing()) {
				// A failed dismiss is logged rather than thrown, and the dialog reference is
				// cleared either way.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;
			super.onPostExecute(result);
		}
	}
}
