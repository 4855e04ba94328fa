/*
 * Sends a request that continues a pending transfer, carrying a PIN, a set of kba step fields, or
 * both, and reports whether it succeeded. Each group is added only when its lead value is
 * non-null. The result is false when the application error flag is set after run; otherwise it is
 * the request's isSuccess.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.requests.PopmoneyContinueTransferRequest;

public class PopmoneyContinueTransferDelegate {
	private static PopmoneyContinueTransferDelegate delegate = new PopmoneyContinueTransferDelegate();

	public static PopmoneyContinueTransferDelegate getInstance() {
		return delegate;
	}

	public boolean popContinueTransferEvent(String pinNumber, String kbaStep, String messageId, String sequenceId,
			String referenceId, String idvReferenceId, String answer_1, String answer_2, String answer_3,
			String query_1, String query_2, String query_3) {
		PopmoneyContinueTransferRequest request = new PopmoneyContinueTransferRequest();
		// A null PIN leaves the pin parameter out entirely.
		if (pinNumber != null) {
			request.addParameter("pin", pinNumber);
		}
		// All step fields depend on kbaStep being non-null. The ids, answer_1 and query_1 are
		// passed to addParameter without a null check, while the second and third answers and
		// queries are added only when given. For example, a one-question step passes answer_1 and
		// query_1 with nulls for the rest, and sends neither answer_2 nor query_2.
		if (kbaStep != null) {
			request.addParameter("kba", kbaStep);
			request.addParameter("messageId", messageId);
			request.addParameter("sequenceId", sequenceId);
			request.addParameter("referenceId", referenceId);
			request.addParameter("idvReferenceId", idvReferenceId);
			request.addParameter("answer_1", answer_1);
			if (answer_2 != null)
				request.addParameter("answer_2", answer_2);
			if (answer_3 != null)
				request.addParameter("answer_3", answer_3);
			request.addParameter("query_1", query_1);
			if (query_2 != null)
				request.addParameter("query_2", query_2);
			if (query_3 != null)
				request.addParameter("query_3", query_3);
		}
		request.run();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		return app.applicationState.isError ? false : request.isSuccess;
	}
}
