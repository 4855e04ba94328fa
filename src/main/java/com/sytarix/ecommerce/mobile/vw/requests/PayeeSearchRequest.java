/*
 * Searches payees and parses the results with XmlParser.parseWalletTwo, unlike the retrieval
 * request, which uses parseWallet. Offline mode parses payee_search.xml instead.
 * retrievePostedTransactions is cleared before either branch. isSuccess is true only after parsing
 * finishes, and any failure is logged with isSuccess left false.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class PayeeSearchRequest extends BaseRequest
{
	private final static String RELATIVE_URL = VirtualWalletApplication
			.getInstance().getResources().getString(R.string.PayeeSearchUrl);
	/**
	 * Same vwId spelling as the payee-retrieval request; this class does not read it.
	 */
	public final static String VW_ID = "vwId";

	@Override
	public void run() 
	{
		isSuccess = false;

		retrievePostedTransactions = false;

		if (getApplicationState().offlineMode)
		{
			try 
			{
				String xml = readFile("payee_search.xml");

				XmlParser parser = new XmlParser();

				parser.parseWalletTwo(xml);

				isSuccess = true;
			} 
			catch (IOException ioe) 
			{
				Log.e(getClass().getName(),	"Unable to read the input file.", ioe);
			}
		} 
		else 
		{
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);

			try 
			{
				hr.addParams(getCommonParameters());

				hr.addParams(getParameters());

				// Any exception from the post or the parse is caught below and logged.
				hr.execute(RequestorMethod.POST);

				XmlParser parser = new XmlParser();
				
				System.out.print(hr.response);

				parser.parseWalletTwo(hr.response);

				isSuccess = true;
			} 
			catch (Exception e) 
			{
				Log.e(getClass().getName(), "Unable to retrieve payees.", e);
			}
		}
	}
}
