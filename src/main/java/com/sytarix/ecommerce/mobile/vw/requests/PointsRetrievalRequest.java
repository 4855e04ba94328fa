/*
 * Retrieves points data and parses it into the wallet with XmlParser.parseWallet. Offline mode
 * parses vw_points.xml. Online, the wallet id is added to the posted parameters.
 * retrievePostedTransactions is cleared first, and isSuccess turns true only after a successful
 * parse.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PointsRetrievalRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources()
			.getString(R.string.PointsRetrievalUrl);

	@Override
	public void run() {
		isSuccess = false;

		retrievePostedTransactions = false;

		if (getApplicationState().offlineMode) {
		try {
			String xml = readFile("vw_points.xml");

			XmlParser parser = new XmlParser();

			parser.parseWallet(xml);

			isSuccess = true;
		} catch (IOException ioe) {
			Log.e(getClass().getName(), "Unable to read the input file.", ioe);
		}
		} else {
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

			try {
				hr.addParams(getCommonParameters());

				hr.addParams(getParameters());
				
				// Read from the application's current wallet when run executes. The wallet must
				// already be loaded so that id carries the value to send.
				hr.addParam("vwId", VirtualWalletApplication.getInstance().wallet.id);

				// A failure in the post or in the parse is logged by the catch below and leaves
				// isSuccess false.
				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();

				parser.parseWallet(hr.response);

				isSuccess = true;
			} catch (Exception e) {
				Log.e(getClass().getName(), "Unable to retrieve payees.", e);
			}
		}
	}
}
