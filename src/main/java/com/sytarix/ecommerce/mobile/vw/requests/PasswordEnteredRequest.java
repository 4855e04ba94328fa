/*
 * Submits an entered password and loads the wallet from the reply with XmlParser.parseWallet.
 * Offline mode parses vw.xml with no password check at all, so it always succeeds when the file
 * reads. isSuccess is false until parsing finishes, and any failure is logged rather than thrown.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PasswordEnteredRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.PasswordEnteredUrl);
	/**
	 * Public parameter names for the wallet id and the password; this class only defines them.
	 */
	public final static String VW_ID = "virtualWalletId";
	public static final String PASSWORD = "password";

	@Override
	public void run() {
		isSuccess = false;

		if (getApplicationState().offlineMode) {
			try {
				String xml = readFile("vw.xml");

				XmlParser parser = new XmlParser();

				parser.parseWallet(xml);

				isSuccess = true;
			} catch (IOException ioe) {
				Log.e(getClass().getName(),
						"Unable to read the input file.", ioe);
			}
		} else {
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

			try 
			{
				// Set true only on the online path and before the parameters are gathered. The
				// other requests shown set it false or leave it alone. Offline mode leaves it
				// unchanged.
				retrievePostedTransactions = true;

				hr.addParams(getCommonParameters());

				hr.addParams(getParameters());

				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();

				parser.parseWallet(hr.response);
				isSuccess = true;
			} 
			catch (Exception e) {
				Log.e(getClass().getName(), "Unable to validate password.", e);
			}
		}
	}
}
