/*
 * Fetches the accounts available for a transfer by posting the wallet parameters and parsing the
 * reply with XmlParser.parseWallet. In offline mode it parses the bundled
 * vw_transfer_account_list.xml instead. Any exception on the online path is logged and leaves
 * isSuccess false.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class TransferAccountListRequest extends BaseRequest
{
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.TransferFromUrl);

	/**
	 * Same key names as TransferRequest; run() never uses them, so callers store values under them
	 * in getParameters() before running.
	 */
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
		        String xml = readFile("vw_transfer_account_list.xml");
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
			System.out.print(hr.response);
			// Printed and parsed unmodified.
			mXmlParser.parseWallet(hr.response);
			isSuccess = true;
		}
		catch (Exception e)
		{
			// This message matches the one in TransferRequest and ScheduledTransfersListRequest,
			// so only the class-name tag tells their failures apart in the log.
			Log.e(this.getClass().getName(), "Unable to perform transfer.", e);
			return;
		}
	}
}
