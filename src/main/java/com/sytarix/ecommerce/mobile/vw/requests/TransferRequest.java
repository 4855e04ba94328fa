/*
 * Performs a transfer between balance types by posting the wallet parameters and parsing the reply
 * with XmlParser.parseWallet. In offline mode it parses vw.xml, the same file
 * ScheduledTransfersListRequest uses, so the offline result does not depend on the transfer
 * parameters.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class TransferRequest extends BaseRequest
{
	/**
	 * Looked up from resources once, when the class loads, and joined to BASE_URL for the POST.
	 */
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.TransferUrl);

	public static final String VW_ID = "virtualWalletId";
	public static final String FROM_BALANCE_TYPE = "fromBalanceType";
	public static final String TO_BALANCE_TYPE = "toBalanceType";
	public static final String AMOUNT = "amount";
	public static final String SCHEDULED_DATE = "scheduledDate";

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

			// In offline mode it returns whether or not the read worked; a read failure is only
			// logged and leaves isSuccess false.
			return;
		}

		HttpRequestor hr = new HttpRequestor(BASE_URL+RELATIVE_URL);

		try
		{
			hr.addParams(this.getCommonParameters());
			hr.addParams(this.getParameters());
			hr.execute(RequestorMethod.POST);
			XmlParser mXmlParser = new XmlParser();
			// The reply is parsed without the namespace wrapping used by the rdc requests and
			// without the character stripping done in SignOnRequest.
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
