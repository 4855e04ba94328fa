/*
 * Retrieves the list of scheduled transfers by posting the wallet parameters and parsing the reply
 * with XmlParser.parseWallet. In offline mode it parses the bundled vw.xml instead. isSuccess
 * becomes true only after the parse returns without throwing.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class ScheduledTransfersListRequest extends BaseRequest
{
	/**
	 * Unlike the rdc requests, this class never sets retrievePostedTransactions, so its inherited
	 * value is left unchanged.
	 */
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.ScheduledTransfersUrl);

	public static final String VW_ID = "virtualWalletId";

	@Override
	public void run()
	{
		isSuccess = false;

		if (this.getApplicationState().offlineMode)
		{
			try
			{
		        String xml = readFile("vw.xml");
		        XmlParser mXmlParser = new XmlParser();

		        mXmlParser.parseWallet(xml);
		        isSuccess = true;
			}
			catch (IOException ioe)
			{
	            Log.e(this.getClass().getName(),"Unable to read the input file.", ioe);
			}

			return;
		}

		HttpRequestor hr = new HttpRequestor(BASE_URL+RELATIVE_URL);

		try
		{
			hr.addParams(this.getCommonParameters());
			hr.addParams(this.getParameters());
			hr.execute(RequestorMethod.POST);
			XmlParser mXmlParser = new XmlParser();
			// The raw reply goes to standard output before parsing, so it is printed even when the
			// parse then fails.
			System.out.print(hr.response);
			mXmlParser.parseWallet(hr.response);
			isSuccess = true;
		}
		catch (Exception e)
		{
			Log.e(this.getClass().getName(), "Unable to perform transfer.", e);
			return;
		}
	}
}
