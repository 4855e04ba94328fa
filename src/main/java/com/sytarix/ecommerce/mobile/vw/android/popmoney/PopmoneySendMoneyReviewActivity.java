/*
 * Shows a review screen for a pending person-to-person payment passed in through the fragment
 * arguments, and lets the user submit or cancel it. onStart reads the PopSendPayment parcel, fills
 * the labels according to the recipient's default token type, and wires both buttons to onClick.
 * Submitting starts an AsyncTask that calls the transfer delegate off the main thread and stores
 * an outcome code in a Message. onPostExecute hands that Message to a Handler, which dismisses the
 * progress dialog and then either swaps in the next fragment or shows an error dialog. The task,
 * the handler and the dialog callbacks all share the dialog, mContent and fragmentId fields.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopBankToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopEmailToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.concurrent.CountDownLatch;

public class PopmoneySendMoneyReviewActivity extends Fragment  implements View.OnClickListener {

	/**
	 * Key for the payment parcel in the arguments Bundle; the handler reuses it when forwarding
	 * the payment to the next fragment.
	 */
	public static final String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";

	private TextView recipient;
	private TextView contactToken;
	private TextView amount;
	private TextView message;
	private TextView fee;
	private TextView account;
	private TextView accountBal;
	private TextView summary;
	private Button sendButton;
	private Button cancelButton;
	/**
	 * Created in onPreExecute, then dismissed and set to null by the handler once a result
	 * arrives.
	 */
	private ProgressDialog dialog;
	private PopSendPayment popPayment;
	private Fragment mContent;
	public String fragmentId;

	/**
	 * Outcome codes placed in Message.what by doInBackground. The no-network case uses -1, which
	 * matches no case in the handler, so it only closes the progress dialog.
	 */
	static final int POP_CREATE_TRANSFER_SUCCESS = 0;
	static final int POP_CREATE_TRANSFER_GENERAL_ERROR = 1;
	static final int POP_CREATE_TRANSFER_TIMEOUT_ERROR = 2;

	/**
	 * Counted down in onPostExecute after the result message is posted. With a count of one, it
	 * opens after the first transfer attempt finishes and stays open.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflator.inflate(R.layout.popmoney_sendmoney_review,container, false);
		return v;
	}	

	@Override
	public void onStart() {
		super.onStart();
		// getArguments must hold the parcel under POP_SEND_PAYMENT. The "initiate" status is later
		// passed to the delegate as the verify status.
		popPayment = (PopSendPayment)getArguments().getParcelable(POP_SEND_PAYMENT);
		popPayment.isVerifyStatus = "initiate";
		recipient = (TextView)getView().findViewById(R.id.popReviewRecipient);
		contactToken = (TextView)getView().findViewById(R.id.popReviewContactToken);
		amount = (TextView)getView().findViewById(R.id.popReviewAmount);
		fee = (TextView)getView().findViewById(R.id.popReviewFee);
		account = (TextView)getView().findViewById(R.id.popReviewAccount);
		accountBal = (TextView)getView().findViewById(R.id.popReviewAccountBal);
		summary = (TextView)getView().findViewById(R.id.popReviewDeliveryMsg);
		message = (TextView)getView().findViewById(R.id.popReviewMessage);
		this.sendButton = (Button)getView().findViewById(R.id.popmoneyReviewSubmit);
		this.cancelButton = (Button)getView().findViewById(R.id.popmoneyReviewCancel);

		// Populate the review fields from the payment
		recipient.setText(this.popPayment.contact.firstName+" "+this.popPayment.contact.lastName);
		// Token types are compared case-insensitively. An unmatched type leaves contactToken and
		// summary blank.
		if (this.popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("email")) {
			PopEmailToken eToken = (PopEmailToken)this.popPayment.contact.defaultToken;
			contactToken.setText(eToken.address);
			summary.setText("Payment will be taken from your account on the next business day and received on "+this.popPayment.deliveryDate+".");
		} else if (this.popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("phone")) {
			PopPhoneToken pToken = (PopPhoneToken)this.popPayment.contact.defaultToken;
			// Formats a ten-digit number such as "5551234567" as "(555) 123-4567". The substring
			// calls need at least six characters.
			contactToken.setText("("+pToken.phone.substring(0, 3)+") "+pToken.phone.substring(3, 6)+"-"+pToken.phone.substring(6));
			summary.setText("Payment will be taken from your account on the next business day and received on "+this.popPayment.deliveryDate+".");
		} else if (this.popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
			PopBankToken bToken = (PopBankToken)this.popPayment.contact.defaultToken;

			// Shows only the last four digits, so "123456789" becomes "X6789". This needs at least
			// four characters.
			contactToken.setText("X"+bToken.accountNumber.substring(bToken.accountNumber.length()-4));
			summary.setText("Payment will be taken from your account on the next business day and deposited on "+this.popPayment.deliveryDate+".");
		}
		amount.setText(NumberUtils.formatCurrency(this.popPayment.amount));
		fee.setText("+"+NumberUtils.formatCurrency(this.popPayment.fee)+" fee");
		account.setText("From:  "+this.popPayment.account.name);
		accountBal.setText("Available:  "+NumberUtils.formatCurrency(this.popPayment.account.availableBal));
		message.setText(this.popPayment.message);
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onResume () {
		super.onResume();
		MainPage mp = (MainPage)this.getActivity();
		mp.switchHeader("Review");
		// A non-null second-factor token marks that the screen was reached after 2FA, so MainPage
		// records a different fragment id.
		if (this.popPayment.secondFactorToken != null) {
			mp.fragmentId = "popReviewFrom2FA";
		} else {
			mp.fragmentId = "popReview";
		}
	}

	@Override
	public void onPause () {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Compares view ids to tell the two buttons apart. The cast assumes only Buttons are
		// registered with this listener.
		if (cancelButton.getId() == ((Button)v).getId()) {
			AlertDialog cancelDialog = new AlertDialog.Builder(getActivity()).create();
			cancelDialog.setMessage("Are you sure you want to cancel this payment?");
			cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Do nothing
				}
			});
			// Confirming the cancel replaces this fragment with the sign-on screen and discards
			// the payment under review.
			cancelDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Return to sign on screen
					mContent = new PopmoneySignOnActivity();
					fragmentId =  "popSignOn";
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent,fragmentId);
				}
			});
			cancelDialog.show();
		} else if (sendButton.getId() == ((Button)v).getId()) {
			ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
			// When the user is not logged in, the tap does nothing.
			if (as.isLoggedIn) {
				popmoneyCreateTransferExecute();
			}
		}
	}

	private void popmoneyCreateTransferExecute() {
		// The string arguments are never read by doInBackground.
		new PopmoneyCreateTransferTask().execute(new String[] {null, null, null});
	}

	public class PopmoneyCreateTransferTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Filled in on the background thread and sent from onPostExecute. Each click creates a new
		 * task, so each attempt gets its own Message.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute()
		{
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// The dialog is created cancelable, then setCancelable(false) stops the user from
			// dismissing it while the transfer runs.
			dialog = ProgressDialog.show(getActivity(), "Loading", "Please wait...", true, true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args)
		{
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					// No network available
					message.what = -1;
				} else {
					// Stays empty if the token type matches none of the three branches.
					String tokenId = "";
					if (popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("email")) {
						PopEmailToken eToken = (PopEmailToken)popPayment.contact.defaultToken;
						tokenId = eToken.popId;
					} else if (popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("phone")) {
						PopPhoneToken pToken = (PopPhoneToken)popPayment.contact.defaultToken;
						tokenId = pToken.popId;
					} else if (popPayment.contact.defaultToken.tokenType.equalsIgnoreCase("bank")) {
						PopBankToken bToken = (PopBankToken)popPayment.contact.defaultToken;
						tokenId = bToken.popId;
					}

					// Marks the shared user account with the current operation before the delegate
					// is called.
					VirtualWalletApplication.getInstance().wallet.popUserAccount.popCurrentHandler = "PopCreateTransfer";
					PopmoneyCreateTransferDelegate transferDelegate = new PopmoneyCreateTransferDelegate();
					// The amount is turned into a string by concatenation. A false return is
					// treated as a timeout; a true return is judged by the stored result code.
					boolean isSuccess = transferDelegate.popCreateTransferEvent(popPayment.amount+"",
							popPayment.message,
							popPayment.account.popId,
							tokenId,
							popPayment.contact.defaultToken.tokenType,
							popPayment.isVerifyStatus,
							popPayment.secondFactorToken);

					if (isSuccess) {
						// Only the code "P64000000" counts as success. Any other code maps to the
						// general error.
						if (VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code.equals("P64000000")) {
							message.what = POP_CREATE_TRANSFER_SUCCESS;
						} else {
							message.what = POP_CREATE_TRANSFER_GENERAL_ERROR;
						}
					} else {
						message.what = POP_CREATE_TRANSFER_TIMEOUT_ERROR;
					}
				}
			} catch (Exception e) {
				// Any exception, including a bad token cast, is logged and reported as a general
				// error.
				Log.e(this.getClass().getName(), "Popmoney Create Transfer Exception UserId=[]", e);
				message.what = POP_CREATE_TRANSFER_GENERAL_ERROR;
			}
			// The return value is unused; the outcome travels in the Message.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity());
			// The Handler was built with no Looper argument, so it handles the message on the
			// looper of the thread that constructed this fragment.
			popmoneyCreateTransferHandler.sendMessage(message);
			signal.countDown();

		}
	}
	
	private Handler popmoneyCreateTransferHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Guarded so that a dialog already closed or never shown is not dismissed again. Any
			// failure while dismissing is logged and does not stop result handling.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;

			PopSendPayment popPayment;
			switch(msg.what) {
			case PopmoneySendMoneyReviewActivity.POP_CREATE_TRANSFER_SUCCESS:
				// Takes the payment from the wallet's user account rather than the popPayment
				// field, and forwards that object to the next screen.
				popPayment = VirtualWalletApplication.getInstance().wallet.popUserAccount.popSendPayment;

				// "VERID" leads to the knowledge-based verification intro, "BANK_PIN" to PIN
				// entry, and a null or other value straight to the confirmation screen.
				if (popPayment.mitigationMethod != null && popPayment.mitigationMethod.equalsIgnoreCase("VERID")) {
					mContent = new PopmoneyKBAVerificationIntroActivity();
					Bundle args = new Bundle();
					fragmentId =  "popKBA";
					args.putParcelable(PopmoneySendMoneyReviewActivity.POP_SEND_PAYMENT, popPayment);
					mContent.setArguments(args);
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent,fragmentId);
				} else if (popPayment.mitigationMethod != null && popPayment.mitigationMethod.equalsIgnoreCase("BANK_PIN")) {					
					mContent = new PopmoneyPINVerificationActivity();
					Bundle args = new Bundle();
					args.putParcelable(PopmoneySendMoneyReviewActivity.POP_SEND_PAYMENT, popPayment);
					mContent.setArguments(args);
					fragmentId =  "popPin";
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent,fragmentId);
				} else {
					fragmentId =  "popConfirm";
					mContent = new PopmoneySendMoneyConfirmActivity();
					Bundle args = new Bundle();
					args.putParcelable(PopmoneySendMoneyReviewActivity.POP_SEND_PAYMENT, popPayment);
					mContent.setArguments(args);
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent,fragmentId);
				}
				break;
			case PopmoneySendMoneyReviewActivity.POP_CREATE_TRANSFER_GENERAL_ERROR:
				AlertDialog genError = new AlertDialog.Builder(getActivity()).create();
				genError.setMessage("A problem was detected with your payment information. Please review your information and try again.");
				genError.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				genError.show();
				break;
			case PopmoneySendMoneyReviewActivity.POP_CREATE_TRANSFER_TIMEOUT_ERROR:
				// Builds a custom view from an HTML string resource. LinkMovementMethod makes its
				// links clickable.
				AlertDialog timeoutDialog = new AlertDialog.Builder(getActivity()).create();
				LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.dialog_error_msg, null);
				TextView text = (TextView) layout.findViewById(R.id.p2pErrorDlgMsg);
				text.setMovementMethod(LinkMovementMethod.getInstance());
				text.setText(Html.fromHtml(getString(R.string.p2pTimeoutErrorMsg)));
				text.setGravity(Gravity.LEFT);
				timeoutDialog.setView(layout);
				timeoutDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Acknowledging the timeout returns to the send-money screen instead of
						// keeping this review.
						mContent = new PopmoneySendMoneyActivity();
						fragmentId = "popSendMoney";						
						MainPage mp = (MainPage)getActivity();
						mp.switchContent(mContent,fragmentId);
					}
				});
				timeoutDialog.show();
				break;
			// Reached for the no-network code -1, which shows no message to the user.
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
