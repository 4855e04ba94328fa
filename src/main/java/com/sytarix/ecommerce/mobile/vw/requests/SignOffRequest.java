/*
 * Signs the user off by posting the common and request parameters with popup set to false; the
 * reply body is never parsed. In offline mode it reports success at once without any request.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

public class SignOffRequest extends BaseRequest
{
    private static final String RELATIVE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.SignOffUrl);

    private static final String POPUP = "popup";

	@Override
	public void run()
	{
		isSuccess = false;

		//Check for offline mode.
		if (this.getApplicationState().offlineMode)
		{
			isSuccess = true;

			return;
		}

		HttpRequestor hr = new HttpRequestor(BASE_URL+RELATIVE_URL);

		try
		{
			// Must run before getParameters() is added below, or popup would not be sent.
			this.getParameters().put(POPUP, Boolean.FALSE.toString());

			retrievePostedTransactions = false;

			hr.addParams(this.getCommonParameters());
			hr.addParams(this.getParameters());
			hr.execute(RequestorMethod.POST);
			// Success here means only that execute returned without throwing.
			isSuccess = true;
		}
		catch (Exception e)
		{
			Log.e(this.getClass().getName(), "Unable to perform signoff.", e);
			return;
		}
	}
}
