/*
 * Sends the points and merchant-offer requests and turns each outcome into a boolean. Each method
 * builds a fresh request, adds its parameters and runs it on the caller's thread; the callers in
 * this package do this from AsyncTask background steps. The result is false whenever the
 * application-wide error flag is set, and otherwise the request's own success flag.
 */
package com.sytarix.ecommerce.mobile.vw.android.rewards;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.requests.MerchantRewardsActivateRequest;
import com.sytarix.ecommerce.mobile.vw.requests.MerchantRewardsRequest;
import com.sytarix.ecommerce.mobile.vw.requests.PointsRetrievalRequest;

public class PointsDelegate {
	public static PointsDelegate getInstance() {
		return delegate;
	}

	/**
	 * The class has no instance fields, so callers that construct their own instance behave the
	 * same as callers of getInstance.
	 */
	private static PointsDelegate delegate = new PointsDelegate();
	
	public boolean pointsRetrieval(){
		PointsRetrievalRequest request = new PointsRetrievalRequest();
		request.run();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (app.applicationState.isError) {
			return false;
		}
		return request.isSuccess;
		
	}

	public boolean merchantOffersRetrieval(Account account){
		MerchantRewardsRequest request = new MerchantRewardsRequest();
		// account and its cardPLK must be non-null; trim drops the surrounding whitespace.
		request.addParameter("plkNumber", account.cardPLK.trim());
		request.addParameter("offerStatus","1");
		request.run();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (app.applicationState.isError) {
			return false;
		}
		return request.isSuccess;
		
	}
	
	public boolean merchantOffersActivateRequest(String plkNumber,String offerId,String offerDetailId){
		MerchantRewardsActivateRequest request = new MerchantRewardsActivateRequest();
		request.addParameter("plkNumber", plkNumber);
		request.addParameter("offerDetailId", offerDetailId);
		request.addParameter("offerId", offerId);
		request.run();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (app.applicationState.isError) {
			return false;
		}
		return request.isSuccess;
		
	}
}
