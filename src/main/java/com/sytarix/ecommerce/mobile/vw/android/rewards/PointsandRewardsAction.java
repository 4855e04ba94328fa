/*
 * Rewards landing screen that lists the wallet's debit-card and credit-card rewards. onStart shows
 * the lists already held in the shared VirtualWallet or, when both are empty, runs retrievePoints
 * to fetch them. That task shows a progress dialog, checks for a network and asks PointsDelegate
 * for points. Its onPostExecute then shows either the error panel or the two lists. A missing
 * network is reported by sending what = -1 to pointsHandler, which closes the dialog and shows an
 * alert.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Rewards;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PointsandRewardsAction extends Fragment{
	
	
	RewardsAdapter dcadapter;
	CreditCardRewardsAdapter ccadapter;
	private ListView ccRewardsView;
	private ListView dcRewardsView;
	private ProgressDialog dialog;
	public final CountDownLatch signal = new CountDownLatch(3);
	private View divider;
	VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.points_rewards, container,false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Cached rewards are reused, so the server is called only while both lists are empty.
		if (wallet.debitCardRewards.size()==0 && wallet.creditCardRewards.size()==0) {
			retrievePointsExecute();
		} 
		else {
			displayLandingScreen(wallet.getDebitCardRewards(),wallet.getCreditCardRewards());
		} 
	}

	
	
	public void onUserInteraction() {
		ActivityHelper.onUserInteraction(getActivity());
		super.getActivity().onUserInteraction();
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MainPage mp=((MainPage)getActivity());
		mp.switchHeader("Rewards");
		mp.fragmentId="rewards";
	}



	public void onAttachedToWindow() {
		super.getActivity().onAttachedToWindow();
		getActivity().getWindow().setFormat(PixelFormat.RGBA_8888);
		
	}

	private void displayLandingScreen(List<Rewards> results1, List<Rewards> results2) {
		ccRewardsView = (ListView) getView().findViewById(R.id.ccRewardsList);
		dcRewardsView = (ListView)getView().findViewById(R.id.dcRewardsList);
		// The divider and debit list are set up only when this condition holds; otherwise the
		// debit ListView keeps no adapter. The credit list is always bound, even when it is empty.
		if (results1.size()>0 || results2.size()>1) {
    		divider = getView().findViewById(R.id.divider);
    		dcadapter = new RewardsAdapter(getActivity());
    		divider.setVisibility(View.VISIBLE);
    		dcRewardsView.setAdapter(dcadapter);
    		// RewardsAdapter reads debitRewards in getCount and getView, so a list assigned after
    		// setAdapter is still shown.
    		dcadapter.debitRewards= results1;
    	}
		ccadapter = new CreditCardRewardsAdapter(getActivity());
		ccRewardsView.setAdapter(ccadapter);
		ccadapter.creditRewards = results2;
	}
	
	private void retrievePointsExecute() {
		retrievePoints rewardPoints = new retrievePoints();
		rewardPoints.execute((String) null, (String) null, (String) null);
	}

	private void displayErrorScreen() {
		((LinearLayout)getView().findViewById(R.id.rewardsErrorScreen)).setVisibility(View.VISIBLE);
	}

	private class retrievePoints extends AsyncTask<String, Void, String> {
		Message message = new Message();
		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// Creating the dialog as cancelable and then calling setCancelable(false) leaves a
			// dialog that the back key cannot dismiss.
			dialog = ProgressDialog.show(getActivity(), "Connecting to server","Please wait...", true,
					true);
			dialog.setCancelable(false);
		}
	
		@Override
		protected String doInBackground(String... args) {
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity())) {
					// -1 signals a missing network connection
					message.what = -1;
					// doInBackground still returns normally after this, so onPostExecute also
					// runs. Because the lists were empty when the task started, it normally shows
					// the error panel behind the alert.
					pointsHandler.sendMessage(message);
				} else {
					PointsDelegate delegate = PointsDelegate.getInstance();
					// onPostExecute judges the outcome only by whether the wallet's lists are
					// empty.
					delegate.pointsRetrieval(); 
				}
			}

			catch (Exception ex) {
				Log.e(getClass().getName(), "Exception", ex);	
			}
			return null;

		}
		

		@Override
		protected void onPostExecute(String result) {
			if (wallet.getCreditCardRewards().isEmpty() && wallet.getDebitCardRewards().isEmpty())
				displayErrorScreen();
			else 
				displayLandingScreen(wallet.getDebitCardRewards(),wallet.getCreditCardRewards());
			// The handler may already have closed the dialog and set it to null, so both the null
			// check and isShowing are needed.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
		}
	}
	
	/**
	 * The handler is built with the fragment, so it runs on the looper of the thread that created
	 * the fragment, and from there it can touch the dialog and views. Only what = -1 is handled.
	 */
	private Handler pointsHandler = new Handler() {
        @SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
        	if (dialog != null && dialog.isShowing()) {
        		try {
        			dialog.dismiss();
        		} catch (Exception e) {
        			Log.e(getClass().getName(), "Error closing dialog.", e);
        		}
        	}
        	dialog = null;
           switch (msg.what) {
        	   
	           case -1:
					ActivityHelper
							.displayAlertBox(
									"No Network Connection. Please make sure you have a Network Connection."
									, getActivity());
					break;
           }
           super.handleMessage(msg);
        }
	};

	
}
