package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneySignOnRequest;

/**
 * Eagerly created singleton with no fields of its own, so the shared instance can be reused.
 */
public class PopmoneySignOnDelegate {
	private static PopmoneySignOnDelegate delegate = new PopmoneySignOnDelegate();
	
	public static PopmoneySignOnDelegate getInstance() {
		return delegate;
	}
	
	// Send Signon request to begin service.
	public boolean popSignOnEvent() 
	{
		PopmoneySignOnRequest request = new PopmoneySignOnRequest();
		// Blocks until the request finishes, so this must be called off the main thread.
		request.run();
		
        VirtualWalletApplication app = VirtualWalletApplication.getInstance(); 

        // An error in the application state means the request failed.
        if (app.applicationState.isError) {        	
        	return false;
        }
		// With no application error, the request's own flag decides the result.
		return request.isSuccess;
	}
}
