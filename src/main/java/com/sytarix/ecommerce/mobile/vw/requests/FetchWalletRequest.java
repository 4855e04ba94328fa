package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

/**
 * Fetches one wallet and may also ask the server for recently posted transactions.
 */
public class FetchWalletRequest extends BaseRequest {
	public static final String VW_ID = "virtualWalletId";
	
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.FetchWalletUrl);
	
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
				// Keep track of whether we are retrieving a posted transaction or not.
				if (!getParameters().isEmpty() && getParameters().get(VW_ID) != null) {
					// If we're fetching the wallet (should be a currently set VW), make sure we have a wallet.
					if (VirtualWalletApplication.getInstance().wallet != null && !getParameters().get(VW_ID).equals(VirtualWalletApplication.getInstance().wallet.id)) {
						// If it's a different VW than what we have stored, get any posted transactions that were added recently.
						this.retrievePostedTransactions = true;
					}
				}
				// Must come after the flag logic above, because getCommonParameters reads the flag
				// at call time.
				hr.addParams(getCommonParameters());
				hr.addParams(getParameters());
				hr.execute(RequestorMethod.POST);
				parser = new XmlParser();
				parser.parseWallet(hr.response);
				isSuccess = true;
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Unable to retrieve VW.", e);
			}
		}
	}
}
