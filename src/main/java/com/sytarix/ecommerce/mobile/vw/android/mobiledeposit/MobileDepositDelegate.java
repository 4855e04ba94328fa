/*
 * Sends the mobile deposit requests for terms checking, terms retrieval, terms confirmation and
 * image upload, each tagged with the current wallet id. Every method builds a request, adds its
 * parameters, calls run and then reads the shared application state. If isError is set it returns
 * false; otherwise it returns the request's own isSuccess. One eagerly created instance is shared
 * through getInstance.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.RdcCheckTermsRequest;
import com.sytarix.ecommerce.mobile.vw.requests.RdcConfirmTermsRequest;
import com.sytarix.ecommerce.mobile.vw.requests.RdcRetrieveTermsRequest;
import com.sytarix.ecommerce.mobile.vw.requests.RdcSaveImageRequest;

public class MobileDepositDelegate{
	/**
	 * Starts at 0 and changes only through setErrorCode. None of the request methods here touch
	 * it.
	 */
	private int errorCode = 0;
	
	private static MobileDepositDelegate delegate = new MobileDepositDelegate();
	
	public static MobileDepositDelegate getInstance() {
		return delegate;
	}
	
	public boolean rdcCheckTerms() {
		RdcCheckTermsRequest request = new RdcCheckTermsRequest();
		request.addParameter("vwId", VirtualWalletApplication.getInstance().wallet.id);
		request.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		
		// The shared error flag takes precedence, so a request whose isSuccess is true still
		// yields false when applicationState.isError is set.
		if(app.applicationState.isError)
			return false;
		else
			return request.isSuccess;
	}
	
	public boolean rdcRetrieveTerms() {
		RdcRetrieveTermsRequest request = new RdcRetrieveTermsRequest();
		request.addParameter("vwId", VirtualWalletApplication.getInstance().wallet.id);
		request.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		
		if(app.applicationState.isError)
			return false;
		else
			return request.isSuccess;
	}
	
	public boolean rdcConfirmRequest() {
		RdcConfirmTermsRequest request = new RdcConfirmTermsRequest();
		request.addParameter("vwId", VirtualWalletApplication.getInstance().wallet.id);
		// The confirm parameter is always sent as "Y", so this method cannot decline the terms.
		request.addParameter("confirm", "Y");
		request.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		
		if(app.applicationState.isError)
			return false;
		else
			return request.isSuccess;
	}
	
	/**
	 * All five arguments are passed through unchanged as request parameters. sideIndicator goes
	 * out under the name "side" and base64Image under "image".
	 */
	public boolean rdcSaveImage(String balanceType, String makeDeposit, String sideIndicator, String base64Image, String amt) {
		RdcSaveImageRequest request = new RdcSaveImageRequest();
		request.addParameter("vwId", VirtualWalletApplication.getInstance().wallet.id);
		request.addParameter("balanceType", balanceType);
		request.addParameter("makeDeposit", makeDeposit);
		request.addParameter("side", sideIndicator);
		request.addParameter("image", base64Image);
		request.addParameter("amt", amt);
		
		request.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		
		// Same rule as the other requests: the application error flag overrides isSuccess.
		if(app.applicationState.isError)
			return false;
		else
			return request.isSuccess;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
