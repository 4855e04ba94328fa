/*
 * Requests Popmoney activity for a session. popGetActivityEvent gives the session id to a
 * PopmoneyGetActivityRequest and runs it. The result is false whenever the application error flag
 * is set, and otherwise whatever the request recorded in isSuccess.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneyGetActivityRequest;

public class PopmoneyGetActivityDelegate {
	
	private static PopmoneyGetActivityDelegate delegate = new PopmoneyGetActivityDelegate();
	
	public static PopmoneyGetActivityDelegate getInstance()
	{
		return delegate;
	}

	public boolean popGetActivityEvent(String sessionId) 
	{
		PopmoneyGetActivityRequest request_handler = new PopmoneyGetActivityRequest();
		
		request_handler.addParameter("sessionId", sessionId);
		request_handler.run();
		
		// The flag is read only after run returns, so it reflects this request.
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		return (app.applicationState.isError ? false : request_handler.isSuccess);
	}

}
