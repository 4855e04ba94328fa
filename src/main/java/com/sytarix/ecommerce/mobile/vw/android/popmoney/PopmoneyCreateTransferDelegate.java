/*
 * Sends a Popmoney transfer request through one shared delegate. popCreateTransferEvent copies its
 * seven string arguments into a PopmoneyCreateTransferRequest as named parameters and runs it. It
 * then returns true only if the application-wide error flag is clear and the request marked itself
 * successful.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneyCreateTransferRequest;

public class PopmoneyCreateTransferDelegate {
	
	/**
	 * A single instance is created when the class loads, and getInstance hands out that same
	 * instance.
	 */
	private static PopmoneyCreateTransferDelegate delegate = new PopmoneyCreateTransferDelegate();
	
	public static PopmoneyCreateTransferDelegate getInstance()
	{
		return delegate;
	}

	public boolean popCreateTransferEvent(String amount, String message, String cfiId, String tokenId, String tokenType, String isVerifyOnly, String secondFactorToken) 
	{
		PopmoneyCreateTransferRequest request_handler = new PopmoneyCreateTransferRequest();
		
		request_handler.addParameter("amount", amount);
		request_handler.addParameter("message", message);
		request_handler.addParameter("cfiId", cfiId);
		request_handler.addParameter("tokenId", tokenId);
		request_handler.addParameter("tokenType", tokenType);
		request_handler.addParameter("isVerifyOnly", isVerifyOnly);
		request_handler.addParameter("secondFactorToken", secondFactorToken);
		request_handler.run();
		
		// This state is read after run returns. A set isError overrides the request's own
		// isSuccess, so either kind of failure yields false.
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		return (app.applicationState.isError ? false : request_handler.isSuccess);
	}

}
