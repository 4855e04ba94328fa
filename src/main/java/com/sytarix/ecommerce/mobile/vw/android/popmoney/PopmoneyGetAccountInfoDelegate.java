/*
 * Fetches Popmoney account information for a session. popGetAccountInfoEvent passes the session id
 * to a PopmoneyGetAccountInfoRequest and runs it. It returns false if the application-wide error
 * flag is set, and otherwise the request's own success flag.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneyGetAccountInfoRequest;

public class PopmoneyGetAccountInfoDelegate {
	
	/**
	 * A shared instance is built at class load and returned by getInstance.
	 */
	private static PopmoneyGetAccountInfoDelegate delegate = new PopmoneyGetAccountInfoDelegate();
	
	public static PopmoneyGetAccountInfoDelegate getInstance()
	{
		return delegate;
	}

	public boolean popGetAccountInfoEvent(String sessionId) 
	{
		PopmoneyGetAccountInfoRequest request_handler = new PopmoneyGetAccountInfoRequest();
		
		request_handler.addParameter("sessionId", sessionId);
		request_handler.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		return (app.applicationState.isError ? false : request_handler.isSuccess);
	}

}
