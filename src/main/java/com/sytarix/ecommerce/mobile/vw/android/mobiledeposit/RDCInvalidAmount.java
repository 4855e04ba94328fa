/*
 * Lets the user correct a deposit amount the server rejected, retake the front of the check, or
 * cancel. The amount field is prefilled from applicationState.rdcAmt and reformatted as US
 * currency on each edit by treating its digits as cents. Submitting the corrected amount checks it
 * with RDCAsyncTask.amountValidation. If that returns false and the amount is positive, it stores
 * the amount and runs RDCAsyncTask as RDCSUBMITBACKACTION. The error text is split at its first
 * period into two messages.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;
import com.sytarix.ecommerce.mobile.vw.domain.RdcAttributes;

import java.text.NumberFormat;
import java.util.Locale;

public class RDCInvalidAmount extends Fragment {

	VirtualWalletApplication app;
	Button useCorrectedAmt;
	Button retakePhoto;
	Button cancel;
	EditText amount;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflator.inflate(R.layout.rdcinvalidamt, container, false);
		return v;
	}

	public void onStart() {
		super.onStart();
		// Keeps the soft keyboard hidden when the screen opens.
		getActivity().getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		app = VirtualWalletApplication.getInstance();
		amount = (EditText) this.getView().findViewById(R.id.depositAmount);
		// This text is set before the watcher is attached, so it does not go through the
		// reformatting below.
		amount.setText(NumberUtils.formatCurrency(app.applicationState.rdcAmt));
		amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setText below fires this callback again. Comparing with current stops that
				// second pass from reformatting its own output.
				if (!s.toString().equals(current)) {
					// Removing $, comma and period leaves the digits as a count of cents. Typing a
					// 5 after "$12.34" gives "$12.345", which cleans to 12345 and shows as
					// "$123.45".
					String cleanString = s.toString().replaceAll("[$,.]", "");
					// nothing to reformat once the field has been cleared
					if (cleanString.length() == 0) {
						return;
					}
					double parsed = Double.parseDouble(cleanString);

					String formatted = NumberFormat.getCurrencyInstance(Locale.US)
							.format((parsed / 100));
					current = formatted;
					amount.setText(formatted);
					// Keeps the cursor at the end after the text is replaced.
					amount.setSelection(formatted.length());
				}
			}

		});
		TextView msg1 = (TextView) this.getView().findViewById(R.id.message1);
		TextView msg2 = (TextView) this.getView().findViewById(R.id.message2);
		// Splits errorMsg after its first period: "Amount differs. Please check." gives "Amount
		// differs." and " Please check.". With no period, indexOf returns -1, so msg1 is empty and
		// msg2 holds the whole message.
		msg1.setText(app.wallet.rdcAttributes.errorMsg.substring(0,
				app.wallet.rdcAttributes.errorMsg.indexOf(".") + 1));
		msg2.setText(app.wallet.rdcAttributes.errorMsg.substring(
				app.wallet.rdcAttributes.errorMsg.indexOf(".") + 1,
				app.wallet.rdcAttributes.errorMsg.length()
				));
		useCorrectedAmt = (Button) this.getView().findViewById(
				R.id.useCorrectedAmt);
		retakePhoto = (Button) this.getView().findViewById(R.id.retakePhoto);
		cancel = (Button) this.getView().findViewById(R.id.cancel);
		useCorrectedAmt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amountString = amount.getText().toString()
						.replaceAll("[$,.]", "");
				double amountDouble = 0.00;
				try {
					// The field text is read as cents, so "$1,234.56" becomes 123456 and then
					// 1234.56.
					amountDouble = Double.parseDouble(amountString) / 100;
					RdcAttributes rdcAttributes = app.wallet.rdcAttributes;
					// Submission goes ahead only when amountValidation returns false. Even then, a
					// zero amount gets the alert instead.
					if (!(RDCAsyncTask.amountValidation(rdcAttributes,
							amountDouble, getActivity()))) {
						if (amountDouble > 0.00) {
							RDCAsyncTask rdc = new RDCAsyncTask();
							rdc.activity = getActivity();
							app.applicationState.rdcAmt = amountDouble;
							VirtualWalletRdcHelper.rdcType = RDCAsyncTask.RdcActionTypes.RDCSUBMITBACKACTION;
							rdc.execute(VirtualWalletRdcHelper.rdcType.ordinal());
						} else {
							ActivityHelper.displayAlertBox(
									"Please enter the amount of the check.",
									getActivity());
						}
					}

				} catch (NumberFormatException nfe) {
					// amountDouble is still 0.0 here because the failed parse never assigned it,
					// so the log shows [0.0].
					Log.i(getClass().getName(), "Number format exception["
							+ amountDouble + "]");
				}
			}
		});
		retakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sets the shared type so the camera retakes only the front.
				VirtualWalletRdcHelper.rdcType = RdcActionTypes.RDCTAKEFRONTONLYACTION;
				startActivity(new Intent(getActivity(),
						VirtualWalletCamera.class));
				getActivity().finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VirtualWalletRdcHelper.setResetRDCDetails(true);
				MainPage mp = (MainPage)getActivity();
				mp.onBackPressed();
			}
		});
		
		// Places the cursor after the prefilled amount.
		amount.setSelection(amount.getText().length());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((MainPage) getActivity()).fragmentId = "rdcInvalidAmount";
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Last text written by the watcher. It starts empty, so the first edit is always reformatted.
	 */
	private String current = "";
}
