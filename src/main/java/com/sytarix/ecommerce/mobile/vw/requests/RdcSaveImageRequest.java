/*
 * Submits a remote-deposit image and parses the server's reply with XmlParser.parseWallet,
 * recording the result in isSuccess. In offline mode a bundled reply file is parsed as it is,
 * without the rdc namespace wrapper; online, the wrapper is added before parsing. Any exception on
 * the online path, whether from the request, the wrapping or the parse, is logged and leaves
 * isSuccess false.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class RdcSaveImageRequest extends BaseRequest
{
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.RdcSaveImageUrl);
	private static final String PREFIX = "<fred xmlns:rdc=\"http://www.bank.example/accountLink/uplink/rdc\">";
    private static final String SUFFIX = "</fred>";

	/**
	 * Parameter names for the deposit fields. run() never reads them; values stored under these
	 * keys in getParameters() are posted with the request.
	 */
	public static final String BALANCE_TYPE = "balanceType";
   public static final String MAKE_DEPOSIT = "makeDeposit";
   public static final String AMOUNT = "amt";
   public static final String SIDE_INDICATOR = "side";
   public static final String IMAGE = "image";
   public static final String VW_ID = "vwId";

   @Override
	public void run()
	{
		isSuccess = false;

		if (this.getApplicationState().offlineMode)
		{
			try
			{
				String xml = readFile("vw_rdc_save_image.xml");
				XmlParser mXmlParser = new XmlParser();

				mXmlParser.parseWallet(xml);
				isSuccess = true;
			}
			catch (IOException ioe)
			{
				Log.e(this.getClass().getName(),"Unable to read the input file.", ioe);
			}

			// Returns in offline mode whether or not the file was read, so no network call is
			// made.
			return;
		}

		HttpRequestor hr = new HttpRequestor(BASE_URL+RELATIVE_URL);

		try
		{
			retrievePostedTransactions = false;
			hr.addParams(this.getCommonParameters());
			hr.addParams(this.getParameters());
			hr.execute(RequestorMethod.POST);

			//Wrap the response content in an element declaring the rdc namespace
			hr.response = hr.response.replaceFirst(">", ">" + PREFIX);
			// If the reply contains no '>', replaceFirst changes nothing and only the closing tag
			// is appended.
			hr.response += SUFFIX;

			XmlParser mXmlParser = new XmlParser();
			mXmlParser.parseWallet(hr.response);
			isSuccess = true;
		}
		catch (Exception e)
		{
			Log.e(this.getClass().getName(), "Unable to submit RDC image.", e);
			return;
		}
	}
}
