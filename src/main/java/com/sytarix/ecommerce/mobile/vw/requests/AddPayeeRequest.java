/*
 * Sends a payee-adding POST and passes the XML reply to the parser's parseWalletTwo; in offline
 * mode it parses a bundled asset instead. Success is reported only through the inherited isSuccess
 * flag after run returns.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class AddPayeeRequest extends BaseRequest {

	private static final String RELATIVE_URL =VirtualWalletApplication.getInstance().getResources().getString(R.string.AddPayeeUrl);
	/**
	 * Key callers pass to addParameter for the wallet id. This request uses "vwId", not the
	 * "virtualWalletId" key that the other requests use.
	 */
	public static final String VW_ID = "vwId";
	
	@Override
	public void run() {
		this.isSuccess = false;
		// Cleared before either branch, so the common parameters always send "false" for this
		// request.
		this.retrievePostedTransactions = false;
		XmlParser parser;
		
		// Just read the data from disk if in offline mode.
		if (getApplicationState().offlineMode) {
			try {
				String response = readFile("payee_search.xml");
				parser = new XmlParser();
				parser.parseWalletTwo(response);
				isSuccess = true;
			} catch (IOException ioe) {
				Log.e(this.getClass().getName(), "Unable to read the input file.", ioe);
			}
		} else {
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);
			
			try {
				hr.addParams(getCommonParameters());
				hr.addParams(getParameters());
				hr.execute(RequestorMethod.POST);
				parser = new XmlParser();
				System.out.print(hr.response);
				parser.parseWalletTwo(hr.response);
				isSuccess = true;
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Unable to retrieve payees.", e);
			}
		}
	}
}
