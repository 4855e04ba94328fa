/*
 * Fetches the accounts available for transfers through a single shared instance. Each method
 * builds a TransferAccountListRequest, calls run() and then returns true only when the request
 * reports success and the shared application state shows no error. The second method also sends
 * the chosen source account's trimmed formatted id as "fromAcct".
 */
package com.sytarix.ecommerce.mobile.vw.android;

import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.requests.TransferAccountListRequest;

public class TransferAccountsDelegate {

	private static TransferAccountsDelegate delegate = new TransferAccountsDelegate();
	
	public static TransferAccountsDelegate getInstance() {
		return delegate;
	}

    public boolean transferFromAccountRetrieval() {
		boolean registered = false;

		TransferAccountListRequest request = new TransferAccountListRequest();
        request.run();

		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		// The application-wide error flag wins over the request's own flag, so a request that
		// reports success still yields false while the shared state is in error.
		if (app.applicationState.isError) {
			registered = false;
		} else {
			registered = request.isSuccess;
		}

		return registered;
	}

    public boolean transferToAccountRetrieval(Account account) {
		boolean registered = false;

		TransferAccountListRequest request = new TransferAccountListRequest();
        // trim() strips surrounding whitespace from the formatted id, and a null formatedaccountId
        // would throw here before any request is sent.
        request.addParameter("fromAcct", account.formatedaccountId.trim());
        request.run();

		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (app.applicationState.isError) {
			registered = false;
		} else {
			registered = request.isSuccess;
		}

		return registered;
	}
}
