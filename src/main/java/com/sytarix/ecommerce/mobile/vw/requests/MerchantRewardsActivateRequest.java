/*
 * Activates a merchant-rewards offer and parses the reply with XmlParser.parseRdc. In offline mode
 * the reply comes from the bundled merchantRewards.xml instead of a POST to the activation URL.
 * retrievePostedTransactions is cleared before either branch. isSuccess is set true only after
 * parsing completes, and every failure is logged and leaves it false.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class MerchantRewardsActivateRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.MerchantRewardsActivateOffers);
	/**
	 * Public parameter names for the offer to activate; this class only defines them.
	 */
	public static final String PLK_NUMBER = "plkNumber";
	public static final String OFFER_ID = "offerId";
	public static final String OFFER_DETAIL_ID = "offerDetailId";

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

				// The common parameters are added before the request-specific ones, and the whole
				// set is sent as one POST.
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
