/*
 * Fetches the remote-deposit terms and conditions and passes the XML to XmlParser.parseWallet,
 * reporting the outcome in the inherited isSuccess flag. In offline mode the XML comes from a
 * bundled file instead of a POST to the server. Both paths wrap the document in an element that
 * declares the rdc namespace before parsing, so rdc-prefixed elements can resolve.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class RdcRetrieveTermsRequest extends BaseRequest
{
	/**
	 * Read from the app's resources once, when the class loads, so the application instance must
	 * already exist; appended to BASE_URL below.
	 */
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.RdcRetrieveTermsUrl);
	private static final String PREFIX = "<fred xmlns:rdc=\"http://www.bank.example/accountLink/uplink/rdc\">";
	private static final String SUFFIX = "</fred>";

	@Override
	public void run()
	{
		// Reset first so a reused instance reports only the current run.
		isSuccess = false;

		if (this.getApplicationState().offlineMode)
		{
			try
			{
		        String xml = readFile("vw_rdc_terms_and_conditions.xml");
		        XmlParser mXmlParser = new XmlParser();
		        
		        //Wrap the document content in an element declaring the rdc namespace
                xml = xml.replaceFirst(">", ">" + PREFIX);
                // replaceFirst treats ">" as a regex matching a literal '>', so the wrapper starts
                // after the first tag; for example <?xml version="1.0"?><terms/> becomes <?xml
                // version="1.0"?><fred …><terms/></fred>.
                xml += SUFFIX;
                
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
			retrievePostedTransactions = false;
			hr.addParams(this.getCommonParameters());
			hr.addParams(this.getParameters());
			hr.execute(RequestorMethod.POST);
			
			//Wrap the response content in an element declaring the rdc namespace
            hr.response = hr.response.replaceFirst(">", ">" + PREFIX);
            hr.response += SUFFIX;
			
            XmlParser mXmlParser = new XmlParser();
            mXmlParser.parseWallet(hr.response);
            isSuccess = true;
		}
		catch (Exception e)
		{
			Log.e(this.getClass().getName(), "Unable to check RDC terms and conditions.", e);
			return;
		}
	}
}
