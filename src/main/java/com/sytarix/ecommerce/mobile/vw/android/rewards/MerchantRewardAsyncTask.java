/*
 * Fetches one card's merchant offers in the background and then opens the offers screen. The
 * caller sets offerType, rewards and context before execute, as the offer buttons in
 * RewardsAdapter do; context must be a MainPage because the handler casts it. onPreExecute shows a
 * non-cancelable progress dialog, and doInBackground requests the offers through PointsDelegate
 * and stores offerType in the shared message. onPostExecute then passes that message to the
 * handler, which closes the dialog and swaps in a MerchantRewardActiveOffers fragment carrying the
 * offer type and the rewards object.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.domain.Rewards;

public class MerchantRewardAsyncTask extends AsyncTask <Void,Void,Void> {
	
	Message message = new Message();
    public int offerType;
    public static final int NEWEOFFER=1; 	
    public static final int ACTIVEOFFER=2; 
    public static final int ERROR=3;
    public Context context;
    private ProgressDialog dialog;
    Rewards rewards;
    private Fragment mContent;
	@Override
	protected void onPreExecute() {
		ActivityHelper.onUserInteraction(context);
		dialog = ProgressDialog.show(context, "Connecting to server",
				"Please wait...", true, false);
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		PointsDelegate delegate = new PointsDelegate();
		// Which screen the handler opens depends only on offerType, not on the boolean this call
		// returns.
		delegate.merchantOffersRetrieval(rewards.cardNo);
		message.what = offerType;
		return null;
	}
    
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		ActivityHelper.onUserInteraction(context);
		merchantRewardHandler.sendMessage(message);
	}
	
	/**
	 * The handler is created along with the task, so it is bound to the looper of the thread that
	 * builds the task, which is the UI thread in RewardsAdapter's click listeners. Only NEWEOFFER
	 * and ACTIVEOFFER open a screen; any other what value just closes the dialog.
	 */
	private Handler merchantRewardHandler = new Handler() {
        @SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {

        	if (dialog != null && dialog.isShowing())
    		{
        		try {
    				dialog.dismiss();
    			} catch (Exception e) {
    				Log.e(getClass().getName(), "Error closing dialog.", e);
    			}
    		}
    		dialog = null;
        	Bundle bundle;
        	switch (msg.what) {
            case NEWEOFFER:
            	bundle = new Bundle();
        		bundle.putInt("offerType", NEWEOFFER);
        		bundle.putSerializable("rewards", rewards);
        		mContent = new MerchantRewardActiveOffers();
        		mContent.setArguments(bundle);
            	MainPage depositMoneyActivity = (MainPage) context; 
            	depositMoneyActivity.switchContent(mContent, "newOffers");
        		break;
            case ACTIVEOFFER:
            	bundle = new Bundle();
        		bundle.putInt("offerType", ACTIVEOFFER);
        		bundle.putSerializable("rewards", rewards);
        		mContent = new MerchantRewardActiveOffers();
        		mContent.setArguments(bundle);
            	MainPage deposit = (MainPage) context; 
            	deposit.switchContent(mContent, "activeOffers");
        		break;
        	
            }
        super.handleMessage(msg);
        }
	};

	

}
