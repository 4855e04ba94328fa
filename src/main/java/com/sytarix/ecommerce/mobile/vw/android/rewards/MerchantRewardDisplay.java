/*
 * Detail screen for one merchant offer: it shows the offer's label, expiry and message, activates
 * the offer when it is not already active, and then loads its image. Its arguments must hold
 * "rewards", "offerType" and "reward", as MerchantRewardsAdapter's Activate button puts them.
 * onStart fills the text views and starts LoadImageData. Its background step activates the offer
 * and refreshes offers through PointsDelegate, then downloads the bitmap into the reward. Its
 * onPostExecute shows the image, toggles the activated notice and closes the progress dialog.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.MerchantRewards;
import com.sytarix.ecommerce.mobile.vw.domain.Rewards;

import java.net.URLEncoder;

public class MerchantRewardDisplay extends Fragment {
	
	MerchantRewardsAdapter adapter;
	int offerType;
	ImageView iv;
	MerchantRewards reward;
	Rewards rewards;
	TextView activated;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.merchantrewardsitemexpand, container,false);
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		Bundle bundle= this.getArguments();
		activated = (TextView) getView().findViewById(R.id.activated);
		rewards = (Rewards) bundle.getSerializable("rewards");
		offerType = bundle.getInt("offerType");
		reward = (MerchantRewards) bundle.getSerializable("reward");
		TextView label = (TextView) getView().findViewById(R.id.tv);
		label.setText(reward.label + "\n Expires:" + reward.expirationDate );
		iv = (ImageView) getView().findViewById(R.id.iv);
		WebView imagedesc = (WebView) getView().findViewById(R.id.imagedesc);
		// Html.fromHtml(...).toString() reduces the markup to plain text. URLEncoder writes spaces
		// as '+', which loadData would show literally, so they are turned back into spaces.
		imagedesc.loadData(
				URLEncoder.encode(Html.fromHtml(reward.postMessage).toString()).replaceAll("\\+", " ")
				,"text/html","utf-8");
		// Zero is a fully transparent ARGB color, so the layout behind the WebView shows through.
		imagedesc.setBackgroundColor(0);
		new LoadImageData().execute(new Void[] { null, null, null });
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainPage mp=((MainPage)getActivity());
		mp.switchHeader("Details");
		mp.fragmentId="rewardsDetails";
	}
	class LoadImageData extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			dialog = ProgressDialog.show(getActivity(), "Connecting to server",
					"Please wait...", true, false);
			}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				boolean isSuccess;
				// An offer that is already active skips activation and goes straight to loading its
				// image.
				if(offerType == MerchantRewardAsyncTask.ACTIVEOFFER){
					isSuccess = true;
				}else{
					PointsDelegate delegate = new PointsDelegate();
					isSuccess = delegate.merchantOffersActivateRequest(rewards.cardNo.cardPLK.trim(),
						reward.id,reward.detailId);
					// The offers list is fetched again after activation, but isSuccess still comes
					// only from the activation call.
					delegate.merchantOffersRetrieval(rewards.cardNo);
				}

				// The image URL is the baseUrl string resource followed by the offer's image path.
				// If activation failed, or an exception ends this block, the bitmap is left as it
				// was and may be null.
				if(isSuccess){
					reward.bitMap= ActivityHelper.getBitmapFromURL(getResources().getString(R.string.baseUrl)+reward.image);
				}
			} catch (Exception e) {
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			iv.setImageBitmap(reward.bitMap);
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// The activated notice is shown whenever this screen took the activation path (any
			// type other than ACTIVEOFFER), whether or not the request succeeded.
			if(offerType == MerchantRewardAsyncTask.ACTIVEOFFER)
				activated.setVisibility(View.GONE);
			else
				activated.setVisibility(View.VISIBLE);
			if (dialog != null && dialog.isShowing()) {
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
