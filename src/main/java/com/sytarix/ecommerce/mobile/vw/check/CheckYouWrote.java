/*
 * Lets the user record a check they wrote, with recipient, check number and dollar amount, then
 * submits it and moves to the confirmation screen on success. onStart binds the views and prefills
 * the next check number from the wallet. It also attaches watchers that keep the amount formatted
 * as US currency and enable the add button only when both required fields are filled. Tapping add
 * starts an AsyncTask that shows a progress dialog and calls CheckDelegate.addCheck in the
 * background. It then passes a result code to a Handler, which dismisses the dialog and either
 * shows an alert or opens CheckConfirmationFragment. The last formatted amount is kept in strAmt,
 * which the task reads when building the Check.
 */
package com.sytarix.ecommerce.mobile.vw.check;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Check;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.text.NumberFormat;
import java.util.Locale;

public class CheckYouWrote extends Fragment{
	Button addCheckButton;
	EditText toField;
	EditText checkNo;
	EditText amount;
	String strAmt;
	double dblAmt;
	
	private Fragment mContent;
	
	private Check check;
	
	private ProgressDialog dialog;
	
	private String current = "";
	
	int lastCheckNo = 0;
	
	CheckDelegate checkDelegate = CheckDelegate.getInstance();
	
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.add_check, container, false);
	}
	
	public void onStart()
	{
		super.onStart();

		toField = (EditText) getView().findViewById(R.id.toField);
		EditText foundCheckNo = (EditText) getView().findViewById(R.id.checkNo);
		// onStart runs each time the fragment becomes visible. Finding the same EditText instance
		// means the view was kept, so the prefill and watchers below were already applied;
		// skipping them avoids duplicate watchers and keeps the user's edits.
		boolean viewIsNew = foundCheckNo != checkNo;
		checkNo = foundCheckNo;
		amount = (EditText) getView().findViewById(R.id.amount);
		addCheckButton = (Button) getView().findViewById(R.id.addCheckButton);
		
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		
		addCheckButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				addCheckExecute();		
			}			
		});		
		
		if (!viewIsNew) {
			return;
		}
		
		// Example: a wallet lastCheck of "1041" prefills 1042; a non-numeric or null value makes
		// parseInt throw.
		lastCheckNo = Integer.parseInt(wallet.lastCheck)+1;
		
		checkNo.setText(Integer.toString(lastCheckNo));		
		
		checkNo.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				shouldEnableButton();
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
		});

		amount.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				shouldEnableButton();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setAmt(s);
			}
		});		
	}
	
	public void onResume() {
		super.onResume();

		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Add Check You Wrote");			
		mp.fragmentId = "check";
	}
	
	public void onPause()
	{
		super.onPause();
	    getActivity().getWindow().setSoftInputMode(
	    		  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}	
	
	private void shouldEnableButton()
	{
		boolean checkEditText = checkEditText();
		// Both checks are always evaluated. The button is enabled only when both fields have text
		// and the amount text isn't the formatter's zero, "$0.00".
		if ( !amount.getText().toString().equalsIgnoreCase("$0.00")  & checkEditText )
		{
			addCheckButton.setEnabled(true);
		} else
		{
			addCheckButton.setEnabled(false);
		}
	}
	
	private boolean checkEditText()
	{
		
		return (amount.getText().toString().length() > 0 & checkNo.getText().toString().length() > 0  );

	}
	
	private void displayOKBox(String displayText) {
		AlertDialog alertbox;
		alertbox = new AlertDialog.Builder(getActivity()).create();
		alertbox.setMessage(displayText);
		alertbox.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}
	
	private void addCheckExecute() {
		new addCheckTask().execute(new String[]{ null, null, null });
	}
	
	private void setAmt( CharSequence s) {
		// setText below fires onTextChanged again with the formatted text. Because that text
		// matches current, the second call returns at once, which stops the watcher from
		// recursing.
		if (!s.toString().equals(current)) {
			// Every digit counts as cents. Typing 5 after "$0.12" gives "$0.125", which is
			// stripped to "0125", parsed as 125, divided by 100 and shown as "$1.25". Clearing the
			// field leaves an empty string, which fails to parse and is shown as "$0.00".
			String cleanString = s.toString().replaceAll("[$,.]", "");

			double parsed = 0.00;
			try {
				parsed = Double.parseDouble(cleanString);
			} catch (Exception e) {
				Log.e(getClass().getName(), "Parsing Exception" + e);
			}
			String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(
					(parsed / 100));

			current = formatted;
			amount.setText(formatted);
			amount.setSelection(formatted.length());
			
			// strAmt keeps only digits and the decimal point, so "$1,234.56" is stored as
			// "1234.56" for the request.
			String paymentAmountStr = amount.getText().toString()
				.replaceAll("\\," , "").replaceAll("\\$" , "");
			
			strAmt = paymentAmountStr;

		}

	}	
	
	public final static int fail = 0;
	public final static int success = 1;
	
	//handler allowing UI updates from thread
	private Handler addCheckHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;
			// Once the dialog is cleared, a detached fragment has no activity for alerts or
			// content switching, so nothing more is done.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case -1:
				displayOKBox("No Network Connection");
			break;
			
			case fail:
				displayOKBox("There was an error");
				break;
			
			case success:
				//create a confirmation page
				mContent = new CheckConfirmationFragment();					
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, "checkConfirm");
				break;
			} // switch
		
			super.handleMessage(msg);
		}
	
	};

	// Execution
	public class addCheckTask extends AsyncTask<String, Void, String> {
		
		/**
		 * A new Message has what 0, which equals fail. If doInBackground throws before setting a
		 * code, the user still sees the error alert.
		 */
		Message message = new Message();
		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity());
			dialog = ProgressDialog.show(getActivity(), "Loading",
					"Please wait...", true, true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... arg0) {
			check = new Check();
			check.amount = strAmt;
			check.recipient = toField.getText().toString();
			check.checkNumber = checkNo.getText().toString();
			try {
					if (!ActivityHelper.isNetworkPresent(getActivity()
							.getApplicationContext())) {
						message.what = -1;
					} else {
						boolean transSuccess = checkDelegate
								.addCheck(check);
						if (transSuccess) {
							message.what = success;
							} else {
							message.what = fail;
							}
					}
			} catch (Exception ex) {
				Log.e(getClass().getName(),
						"Transfer Exception UserId=[]", ex);
			}
			
			return null;
		}
		
		protected void onPostExecute(String result) {
			// The handler is called directly on the UI thread here rather than by posting the
			// message.
			addCheckHandler.handleMessage(message);
			if (getActivity() != null) {
				ActivityHelper.onUserInteraction(getActivity());
			}
			dialog = null;
		}
	}	
	
}
