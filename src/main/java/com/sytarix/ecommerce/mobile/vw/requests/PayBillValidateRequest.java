/*
 * Validates a bill payment and parses the reply into the wallet with XmlParser.parseWallet.
 * Offline mode parses vw.xml. It has the same structure as the confirmation request:
 * retrievePostedTransactions is cleared, then isSuccess is set true only after a parse that does
 * not throw.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PayBillValidateRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.PayBillValidateUrl);
	/**
	 * Public parameter names for the payee, amount, date, reminder and other-amount fields; none
	 * are read in this class.
	 */
	public static final String PAYEE_ID = "payeeId";
	public static final String AMOUNT = "amount";
	public static final String BILL_PAY_DATE = "billPayDate";
	public static final String REMINDER_PAYMENT = "reminderPayment";
	public static final String OTHER_AMOUNT = "otherAmount";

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

				// An exception here skips parsing. isSuccess then stays false, and the catch logs
				// the failure.
				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();

				parser.parseWallet(hr.response);

				isSuccess = true;
			} catch (Exception e) {
				Log.e(getClass().getName(), "Unable to validate payment.", e);
			}
		}
	}
}
