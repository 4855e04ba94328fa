/*
 * Builds and runs a CheckYouWrote request for each check operation: add, update, remove and
 * undo-remove. Each request carries a numeric action code and the current wallet id. After running
 * the request, each method returns false if the application state is flagged as an error, and
 * otherwise returns the request's own success flag. getInstance hands out one shared instance,
 * which keeps no per-call state. The callers shown invoke addCheck and removeCheck from
 * AsyncTask.doInBackground.
 */
package com.sytarix.ecommerce.mobile.vw.check;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Check;
import com.sytarix.ecommerce.mobile.vw.requests.CheckYouWroteRequest;

public class CheckDelegate {
	
	private static final String actionKey = "action";
	private static final String virtualWalletIdKey = "virtualWalletId";
	private static final String idKey = "id";
	private static final String amountKey = "amount";
	private static final String checkNumberKey = "checkNumber";
	private static final String recipientKey = "recipient";
	/**
	 * The request tells operations apart only by this action value, so each constant must stay
	 * distinct.
	 */
	private static final String ACTION_ADD = "1";
	private static final String ACTION_UPDATE = "2";
	private static final String ACTION_REMOVE = "3";
	private static final String ACTION_UNDO_REMOVE = "4";
	
	
	
	//obtain instance of CheckDelegate
	private static CheckDelegate delegate = new CheckDelegate();
	
	public static CheckDelegate getInstance() {
		return delegate;
	}
	
	public boolean addCheck(Check check) {
		CheckYouWroteRequest request = new CheckYouWroteRequest();
		request.addParameter(actionKey, ACTION_ADD);
		request.addParameter(virtualWalletIdKey, VirtualWalletApplication.getInstance().wallet.id);
		// String concatenation turns a null amount or recipient into the text "null" rather than
		// throwing.
		request.addParameter(amountKey, (check.amount)+"");
		request.addParameter(checkNumberKey, check.checkNumber);
		request.addParameter(recipientKey, (check.recipient)+"");
				
		request.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		// The application-wide error flag takes precedence over the request's result, so a set
		// flag yields false even when isSuccess is true.
		if (app.applicationState.isError) {
			return false;
		}
		
		return request.isSuccess;
	}
	
	public boolean updateCheck(Check check) {
		CheckYouWroteRequest request = new CheckYouWroteRequest();
		request.addParameter(actionKey, ACTION_UPDATE);
		// Unlike the other methods, this one trims every value, so a null wallet id, check id,
		// amount or check number throws NullPointerException. No recipient is sent.
		request.addParameter(virtualWalletIdKey, VirtualWalletApplication.getInstance().wallet.id.trim());
		request.addParameter(idKey, (check.id).trim());
		request.addParameter(amountKey, (check.amount).trim());
		request.addParameter(checkNumberKey, (check.checkNumber).trim());
		
		request.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (app.applicationState.isError) {
			return false;
		}
		
		return request.isSuccess;
	}
	
	public boolean removeCheck(String id) {
		CheckYouWroteRequest request = new CheckYouWroteRequest();
		request.addParameter(actionKey, ACTION_REMOVE);
		request.addParameter(virtualWalletIdKey, VirtualWalletApplication.getInstance().wallet.id);
		request.addParameter(idKey, id+"");
				
		request.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (app.applicationState.isError) {
			return false;
		}
		
		return request.isSuccess;
	}
	
	public boolean undoRemoveCheck(Check check) {

		CheckYouWroteRequest request = new CheckYouWroteRequest();
		request.addParameter(actionKey, ACTION_UNDO_REMOVE);
		request.addParameter(virtualWalletIdKey, VirtualWalletApplication.getInstance().wallet.id);
		request.addParameter(idKey, (check.id));
		
		request.run();
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (app.applicationState.isError) {
			return false;
		}
		
		return request.isSuccess;
	}
	
}
