/*
 * Fetches merchant-rewards offers and parses them with XmlParser.parseRdc. Offline mode parses the
 * same merchantRewards.xml used by the activation request. Online, it posts the common and request
 * parameters plus a fixed offer status. isSuccess turns true only after a clean parse, and
 * retrievePostedTransactions is cleared first.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class MerchantRewardsRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.MerchantRewardsOffers);
	/**
	 * Public parameter names; only OFFER_STATUS is used here.
	 */
	public static final String PLK_NUMBER = "plkNumber";
	public static final String OFFER_STATUS = "offerStatus";
	public static final String SORT_TYPE = "sortType";

	@Override
	public void run() {
		isSuccess = false;

		retrievePostedTransactions = false;
		if (getApplicationState().offlineMode) {
			try {
				String xml = readFile("merchantRewards.xml");

				XmlParser parser = new XmlParser();

				parser.parseRdc(xml);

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

				// Appended after getParameters, so every online fetch carries offer status 2 even
				// when the caller set none. The server defines what 2 selects.
				hr.addParam(OFFER_STATUS, "2");

				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();

				parser.parseRdc(hr.response);

				isSuccess = true;
			} catch (Exception e) {
				Log.e(getClass().getName(), "Unable to validate payment.", e);
			}
		}
	}
}
