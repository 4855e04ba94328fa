/*
 * Requests the Popmoney contact list for a session. popGetContactsEvent passes the session id to a
 * PopmoneyGetContactsRequest and runs it. It reports true only if the application error flag is
 * clear and the request set isSuccess.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneyGetContactsRequest;

public class PopmoneyGetContactsDelegate {
	
	private static PopmoneyGetContactsDelegate delegate = new PopmoneyGetContactsDelegate();
	
	public static PopmoneyGetContactsDelegate getInstance()
	{
		return delegate;
	}

	public boolean popGetContactsEvent(String sessionId) 
	{
		PopmoneyGetContactsRequest request_handler = new PopmoneyGetContactsRequest();
		
		request_handler.addParameter("sessionId", sessionId);
		request_handler.run();
		
		// A set global error flag takes precedence over the request's own success flag.
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		return (app.applicationState.isError ? false : request_handler.isSuccess);
	}

}
