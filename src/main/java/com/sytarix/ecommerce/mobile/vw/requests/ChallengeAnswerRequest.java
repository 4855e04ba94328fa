/*
 * Posts the user's answer to a security challenge and parses the XML reply as wallet data. The
 * caller supplies ANSWER and BIND_DEVICE through addParameter, and offline mode parses the bundled
 * sign-on asset instead.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class ChallengeAnswerRequest extends BaseRequest {
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.ChallengeAnswerUrl);
	public static final String ANSWER = "answer";
	public static final String BIND_DEVICE = "bindDevice";
	
	@Override
	public void run() {
		this.isSuccess = false;
		XmlParser parser;
		
		// Just read the data from disk if in offline mode.
		if (getApplicationState().offlineMode) {
			try {
				// Offline runs use a fixed sign-on reply, so the answer parameter has no effect
				// here.
				String response = readFile("secure-signon.xml");
				parser = new XmlParser();
				parser.parseWallet(response);
				isSuccess = true;
			} catch (IOException ioe) {
				Log.e(this.getClass().getName(), "Unable to read the input file.", ioe);
			}
		} else {
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);
			
			try {
				// Cleared only on the online path, right before the common parameters read it.
				this.retrievePostedTransactions = false;
				hr.addParams(getCommonParameters());
				hr.addParams(getParameters());
				hr.execute(RequestorMethod.POST);
				parser = new XmlParser();
				parser.parseWallet(hr.response);
				isSuccess = true;
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Unable to answer challenge question.", e);
			}
		}
	}
}
