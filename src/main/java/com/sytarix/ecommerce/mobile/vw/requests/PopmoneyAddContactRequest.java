/*
 * Adds a contact and parses the reply into the wallet with XmlParser.parseWallet. Offline mode
 * parses vw_pop_add_contact.xml instead. isSuccess is reset at the start and set true only after
 * parsing completes. Failures are logged and not rethrown.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PopmoneyAddContactRequest extends BaseRequest
{
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.popAddContactUrl);
	/**
	 * Public parameter name for the request id; this class only defines it.
	 */
	public static final String RQUID = "rquid";

	@Override
	public void run() 
	{
		isSuccess = false;

		if (getApplicationState().offlineMode)
		{
			try 
			{
				String xml = readFile("vw_pop_add_contact.xml");

				XmlParser parser = new XmlParser();

				parser.parseWallet(xml);

				isSuccess = true;
			} 
			catch (IOException ioe) 
			{
				Log.e(getClass().getName(),"Unable to read the Popmoney add contact input file.", ioe);
			}
		} 
		else 
		{
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

			try
			{
				// Cleared only on the online path, so offline mode leaves the flag unchanged.
				retrievePostedTransactions = false;

				hr.addParams(getCommonParameters());

				hr.addParams(getParameters());

				// If this throws, parsing is skipped and the catch below logs the failure with
				// isSuccess still false.
				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();

				System.out.print(hr.response);
				
				parser.parseWallet(hr.response);

				isSuccess = true;
			} 
			catch (Exception e) 
			{
				Log.e(getClass().getName(), "Unable to add Popmoney contact.", e);
			}
		}
	}
}
