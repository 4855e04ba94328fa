/*
 * Signs the user on by posting the parameters together with a device print of "Android", then
 * parses the reply with XmlParser.parseWallet. In offline mode it parses the bundled
 * secure-signon.xml instead. isSuccess is set only once parsing finishes.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class SignOnRequest extends BaseRequest
{
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.SignOnUrl);

    private static final String DEVICE_PRINT = "devicePrint";
	/**
	 * Public key name for the user id; run() never reads it.
	 */
	public static final String USER_ID_KEY = "userId";

	@Override
	public void run()
	{
		isSuccess = false;

		// Added before the offline check, so the parameter is set in both modes, but only the
		// online path sends it.
		this.addParameter(DEVICE_PRINT, "Android");

		if (this.getApplicationState().offlineMode)
		{
			try
			{
		        String xml = readFile("secure-signon.xml");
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
			// The parse drops every '&', entity references included: "&amp;" reaches the parser as
			// "amp;". String.replace is literal, not a regex.
			XmlParser mXmlParser = new XmlParser();

			//Strip "<br>" tags and ampersands from the response before parsing
			mXmlParser.parseWallet(hr.response
				    .replace("<br>", "")
				    .replace("&", ""));
			
			// By this point a reply such as "Line<br>One & Two" has been parsed as "LineOne  Two".
			isSuccess = true;
		}
		catch (Exception e)
		{
			Log.e(this.getClass().getName(), "Unable to perform signon.", e);
			return;
		}
	}
}
