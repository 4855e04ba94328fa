/*
 * Confirms a bill payment and refreshes the wallet from the reply with XmlParser.parseWallet.
 * Offline mode parses vw.xml instead. retrievePostedTransactions is cleared before either branch.
 * isSuccess stays false unless the post and the parse both complete, and failures are logged, not
 * thrown.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PayBillConfirmationRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.PayBillConfirmationUrl);
	/**
	 * Public parameter names for the memo and note on the payment; this class only defines them.
	 */
	public static final String MEMO_ON_CHECK = "memoOnCheck";
	public static final String PAYMENT_NOTE = "paymentNote";

	@Override
	public void run() {
		isSuccess = false;

		retrievePostedTransactions = false;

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

				// Common parameters go first, then the caller's, all in one POST.
				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();
				System.out.print(hr.response);
				parser.parseWallet(hr.response);

				isSuccess = true;
			} catch (Exception e) {
				Log.e(getClass().getName(), "Unable to confirm payment.", e);
			}
		}
	}
}
