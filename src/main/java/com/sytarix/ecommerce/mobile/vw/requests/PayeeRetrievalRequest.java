/*
 * Retrieves the payee list and parses it into the wallet with XmlParser.parseWallet. Offline mode
 * parses vw_payees.xml instead of posting to the payee-retrieval URL. retrievePostedTransactions
 * is cleared before either branch. isSuccess becomes true only when the read or post and the parse
 * all complete.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PayeeRetrievalRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.PayeeRetrievalUrl);
	/**
	 * Spelled vwId, unlike the virtualWalletId key used by the transfer and password requests.
	 */
	public final static String VW_ID = "vwId";

	@Override
	public void run() {
		isSuccess = false;

		retrievePostedTransactions = false;

		if (getApplicationState().offlineMode) {
			try {
				String xml = readFile("vw_payees.xml");

				XmlParser parser = new XmlParser();

				parser.parseWallet(xml);

				isSuccess = true;
			} catch (IOException ioe) {
				Log.e(getClass().getName(),
						"Unable to read the input file.", ioe);
			}
		} else {
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

			try {
				hr.addParams(getCommonParameters());

				hr.addParams(getParameters());

				// Sends the common and caller parameters together as a single POST.
				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();
				System.out.print(hr.response);

				parser.parseWallet(hr.response);

				isSuccess = true;
			} catch (Exception e) {
				Log.e(getClass().getName(), "Unable to retrieve payees.", e);
			}
		}
	}
}
