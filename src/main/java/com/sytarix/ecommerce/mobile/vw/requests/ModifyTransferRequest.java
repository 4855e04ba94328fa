/*
 * Submits an edit to a transfer and re-parses the wallet from the reply with
 * XmlParser.parseWallet. Offline mode parses the bundled vw.xml instead. Unlike most requests
 * here, it never touches retrievePostedTransactions, so whatever value that flag already holds is
 * kept. isSuccess is true only if the post and the parse both complete.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class ModifyTransferRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.EditTransfersUrl);
	/**
	 * Spelled virtualWalletId, unlike the vwId key used by the payee and points requests.
	 */
	public final static String VW_ID = "virtualWalletId";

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

			try {
				hr.addParams(getCommonParameters());

				hr.addParams(getParameters());

				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();
				System.out.print(hr.response);

				parser.parseWallet(hr.response);

				isSuccess = true;
			} catch (Exception e) {
				Log.e(getClass().getName(), "Unable to perform transfer.", e);
			}
		}
	}
}
