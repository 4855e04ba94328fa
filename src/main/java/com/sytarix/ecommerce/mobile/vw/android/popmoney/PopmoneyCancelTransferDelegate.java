/*
 * Sends a cancel request for one transfer, identified by its id and type, and reports success. It
 * returns false when the application error flag is set after the request runs; otherwise it
 * returns the request's own isSuccess.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneyCancelTransferRequest;

public class PopmoneyCancelTransferDelegate {
	private static PopmoneyCancelTransferDelegate delegate = new PopmoneyCancelTransferDelegate();

	public static PopmoneyCancelTransferDelegate getInstance() {
		return delegate;
	}

	public boolean popCancelTransferEvent(String transactionId, String transactionType) {
		PopmoneyCancelTransferRequest request = new PopmoneyCancelTransferRequest();
		request.addParameter("transactionType", transactionType);
		request.addParameter("transactionId", transactionId);
		request.run();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		return app.applicationState.isError ? false : request.isSuccess;
	}
}
