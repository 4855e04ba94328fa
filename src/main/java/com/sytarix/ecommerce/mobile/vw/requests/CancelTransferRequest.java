/*
 * Posts a transfer cancellation with the caller's parameters and parses the wallet XML reply, or
 * parses the bundled wallet asset in offline mode. isSuccess tells the caller whether parsing
 * finished.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class CancelTransferRequest extends BaseRequest {
	public static final String VW_ID = "virtualWalletId";
	
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.CancelTransfersUrl);
	
	@Override
	public void run() {
		// Reset first so a reused instance never reports an earlier run's success.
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
				hr.addParams(getCommonParameters());
				// Added after the common parameters. A caller key that matches a common key is
				// sent twice, because the requestor keeps a list rather than a map.
				hr.addParams(getParameters());
				hr.execute(RequestorMethod.POST);
				parser = new XmlParser();
				System.out.print(hr.response);
				parser.parseWallet(hr.response);
				isSuccess = true;
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Unable to perform transfer.", e);
			}
		}
	}
}
