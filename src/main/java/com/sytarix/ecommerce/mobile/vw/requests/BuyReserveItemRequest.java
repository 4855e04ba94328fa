/*
 * Posts a reserve-item purchase, adding a fixed command code to the caller's parameters, and
 * parses the wallet XML reply. In offline mode it parses the bundled wallet asset instead.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.xml.XmlParser;

import java.io.IOException;

public class BuyReserveItemRequest extends BaseRequest {
	private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.BuyReserveItemUrl);
	public static final String COMMAND = "command";
	public static final String VW_ID = "virtualWalletId";
	public static final String DESCRIPTION = "description";
	public static final String RESERVE_ITEM_ID = "reserveItemId";
	public static final String AMOUNT = "amount";
	public static final String SCHEDULED_DATE = "scheduledDate";
	
	/**
	 * Sent as the "command" parameter on every online run.
	 */
	private static final String COMMAND_VALUE = "4";
	
	@Override
	public void run() {
		this.isSuccess = false;
		XmlParser parser;
		
		// Just read the data from disk if in offline mode.
		if (getApplicationState().offlineMode) {
			// Only IOException is caught here, so a runtime exception from the parser leaves run
			// without setting isSuccess.
			try {
				String response = readFile("vw.xml");
				parser = new XmlParser();
				parser.parseWallet(response);
				isSuccess = true;
			} catch (IOException ioe) {
				Log.e(this.getClass().getName(), "Unable to read the input file.", ioe);
			}
		} else {
			HttpRequestor hr = new HttpRequestor(BASE_URL + RELATIVE_URL);
			
			try {
				// Set only on the online path, before getCommonParameters reads it.
				this.retrievePostedTransactions = false;
				// Written into the live parameter map, so it overwrites any caller-supplied
				// "command" value and stays there after run.
				getParameters().put(COMMAND, COMMAND_VALUE);
				hr.addParams(getCommonParameters());
				hr.addParams(getParameters());
				hr.execute(RequestorMethod.POST);
				parser = new XmlParser();
				parser.parseWallet(hr.response);
				isSuccess = true;
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Unable to buy reserve item.", e);
			}
		}
	}
}
