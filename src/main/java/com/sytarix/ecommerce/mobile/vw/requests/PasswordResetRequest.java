/*
 * Posts password-reset details and parses the reply with XmlParser.parseRdc. Offline mode parses
 * merchantRewards.xml. retrievePostedTransactions is cleared and isSuccess reset before either
 * branch, and isSuccess becomes true only after parsing completes.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PasswordResetRequest extends BaseRequest {
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.PasswordReset);
	/**
	 * Public parameter names for the identity fields sent with a reset; this class does not read
	 * them.
	 */
	public static final String USER_ID = "userId";
	public static final String PASSWORD = "password";
	public static final String PIN = "pin";
	public static final String SSN = "ssn";
	public static final String DEBIT_CARD_NO = "dCardNo";

	@Override
	public void run()
	{
		isSuccess = false;
		retrievePostedTransactions = false;
		
		if (getApplicationState().offlineMode) 
		{
			try 
			{
				String xml = readFile("merchantRewards.xml");
				XmlParser parser = new XmlParser();
				parser.parseRdc(xml);
				isSuccess = true;
			} 
			catch (IOException ioe) 
			{
				Log.e(getClass().getName(),"Unable to read the input file.", ioe);
			}
		} 
		else 
		{
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

			try {
				// Only the request-specific parameters are posted. Unlike the other requests
				// shown, getCommonParameters is not added here.
				hr.addParams(getParameters());

				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();
				System.out.print(hr.response);
				
				parser.parseRdc(hr.response);

				isSuccess = true;
			} 
			catch (Exception e) {
				Log.e(getClass().getName(), "Unable to validate payment.", e);
			}
		}
	}
}
