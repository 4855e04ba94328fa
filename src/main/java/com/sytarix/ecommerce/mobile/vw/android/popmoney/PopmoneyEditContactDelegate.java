/*
 * Sends an edit request for a Popmoney contact. popEditContactEvent loads the name, email, phone
 * and popId into a PopmoneyEditContactRequest and runs it. It returns true only when the
 * application-wide error flag is clear and the request reports success.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneyEditContactRequest;

public class PopmoneyEditContactDelegate {
	
	private static PopmoneyEditContactDelegate delegate = new PopmoneyEditContactDelegate();
	
	public static PopmoneyEditContactDelegate getInstance()
	{
		return delegate;
	}

	public boolean popEditContactEvent(String firstName, String lastName, String email, String phone, String popId) 
	{
		PopmoneyEditContactRequest request_handler = new PopmoneyEditContactRequest();
		
		request_handler.addParameter("email", email);
		request_handler.addParameter("phone", phone);
		request_handler.addParameter("firstName", firstName);
		request_handler.addParameter("lastName", lastName);
		request_handler.addParameter("popId", popId);
		request_handler.run();
		
		// The global error flag is checked first and forces false even if the request set
		// isSuccess.
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		return (app.applicationState.isError ? false : request_handler.isSuccess);
	}

}
