/*
 * Sends an add-contact request built from a PopContact's names and at most one token, and reports
 * whether it succeeded. PopmoneyAddContactTask calls it on a background thread and then reads the
 * server's result code from the wallet.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneyAddContactRequest;

public class PopmoneyAddContactDelegate {

	/**
	 * Shared instance returned by getInstance; the class can also be created directly, as the
	 * add-contact task does.
	 */
	private static PopmoneyAddContactDelegate delegate = new PopmoneyAddContactDelegate();

	public static PopmoneyAddContactDelegate getInstance() {
		return delegate;
	}

	public boolean popAddContactEvent(PopContact contact) {
		PopmoneyAddContactRequest request = new PopmoneyAddContactRequest();
		request.addParameter("firstName", contact.firstName);
		request.addParameter("lastName", contact.lastName);
		// Email is sent when both lists hold tokens; with neither, only the names are sent.
		if (contact.emailTokenList.size() > 0)
			request.addParameter("email", contact.emailTokenList.get(0).address);
		else if (contact.phoneTokenList.size() > 0)
			request.addParameter("phone", contact.phoneTokenList.get(0).phone);
		request.run();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		// The application-wide error flag overrides the request's own success flag.
		return app.applicationState.isError ? false : request.isSuccess;
	}
}
