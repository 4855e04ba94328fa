/*
 * Fetches the wallet list by posting the common parameters plus any caller-added ones, then parses
 * the wallet XML reply. In offline mode it parses the bundled wallet asset instead.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class FetchWalletListRequest extends BaseRequest {
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.FetchWalletListUrl);
	
	@Override
	public void run() {
		this.isSuccess = false;
		XmlParser parser;
		
		// Just read the data from disk if in offline mode.
		if (getApplicationState().offlineMode) {
			try {
				String response = readFile("vw.xml");
				parser = new XmlParser();
				parser.parseWallet(response);
				isSuccess = true;
			} catch (IOException ioe) {
				Log.e(this.getClass().getName(), "Unable to read the input file.", ioe);
			}
		} else {
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);
			
			try {
				// The retrieve-posted flag is never set here, so a fresh instance sends "false".
				hr.addParams(getCommonParameters());
				hr.addParams(getParameters());
				hr.execute(RequestorMethod.POST);
				parser = new XmlParser();
				// No value from the parse is kept on this request; isSuccess alone records that
				// the parse finished.
				parser.parseWallet(hr.response);
				isSuccess = true;
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Unable to retrieve VW list.", e);
			}
		}
	}
}
