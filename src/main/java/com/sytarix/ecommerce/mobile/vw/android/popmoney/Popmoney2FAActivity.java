/*
 * Second-factor step of a Popmoney payment: the user either picks one of the recipient's active
 * phone tokens or types a new phone number, then moves on to the review screen. onStart unpacks
 * the PopSendPayment from the fragment arguments, fills the token list and decides which inputs
 * are visible. List selection and typed text clear each other and drive the submit button. A typed
 * number is first added to the contact by PopmoneyEditContactTask on a background thread, and its
 * result code comes back through popmoneyEditContactHandler. Both paths end by setting the
 * payment's secondFactorToken and handing the payment to PopmoneySendMoneyReviewActivity under the
 * same argument key.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.ValidationUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopPhoneToken;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class Popmoney2FAActivity  extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	public static final String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";
	/**
	 * Counted down in onPostExecute after the edit-contact result is posted, so a thread awaiting
	 * it wakes once the first task finishes; a latch of one cannot be re-armed.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);
	
	private Fragment mContent;
	private List<PopPhoneToken> activePhoneTokens;
	private Popmoney2FAAdapter adapter;
	/**
	 * Set only by a list click; the submit path reads it when no number has been typed.
	 */
	private PopPhoneToken selectedToken;
	private PopContact recipient;
	private ProgressDialog dialog;
	
	private TextView selectMsg;
	private FrameLayout frameLayout;
	private ListView phoneTokenList;
	private TextView orLabel;
	private EditText contactInfo;
	private Button cancelButton;
	private Button submitButton;
	
	/**
	 * Only a phone number is collected here, so validEmail stays null and is sent that way in the
	 * edit request. validPhone holds the typed number reduced to digits.
	 */
	private String validEmail = null;
	private String validPhone = null;
	
	public String fragmentId;
	/**
	 * The initializer runs before the fragment is attached, when getActivity() returns null;
	 * onResume assigns the attached MainPage, which the click and handler paths then use.
	 */
	public MainPage mp = (MainPage) getActivity();
	
	static final int RETURNED_FROM_MORE_INFO_SCREEN = 3;
	/**
	 * Codes the edit task posts as Message.what to popmoneyEditContactHandler. The task may also
	 * post -1 when no network is present, which matches none of them.
	 */
	static final int POP_EDIT_CONTACT_SUCCESS = 0;
	static final int POP_EDIT_CONTACT_TOKEN_EXISTS = 1;
	static final int POP_EDIT_CONTACT_EMAIL_LIMIT_EXCEEDED = 2;
	static final int POP_EDIT_CONTACT_PHONE_LIMIT_EXCEEDED = 3;
	static final int POP_EDIT_CONTACT_GENERAL_ERROR = 4;
	
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
	{
		return inflator.inflate(R.layout.popmoney_2fa, container, false);
	}
	
	public void onStart()
	{
		super.onStart();
		
		// The arguments must carry a PopSendPayment under POP_SEND_PAYMENT. Its contact supplies
		// the tokens, plus the name and id sent when a number is added.
		recipient = ((PopSendPayment) getArguments().getParcelable(POP_SEND_PAYMENT)).contact;
		
		selectMsg = ((TextView) getView().findViewById(R.id.popmoney2FASelectMsg));
		frameLayout = (FrameLayout) getView().findViewById(R.id.popmoney2FAFrameLayout);
		phoneTokenList = (ListView) getView().findViewById(R.id.popmoney2FAPhoneTokenList);
		orLabel = (TextView) getView().findViewById(R.id.popmoney2FAOrLabel);
		contactInfo = (EditText) getView().findViewById(R.id.popmoney2FAContactInfo);
		cancelButton = (Button) getView().findViewById(R.id.popmoney2FACancel);
		submitButton = (Button) getView().findViewById(R.id.popmoney2FASubmit);


		activePhoneTokens = this.filterTokens(recipient.phoneTokenList);

		if (activePhoneTokens.size() > 0) {
			adapter = new Popmoney2FAAdapter(this.getActivity());
			adapter.phoneTokens = activePhoneTokens;
			phoneTokenList.setAdapter(adapter);
			phoneTokenList.setOnItemClickListener(this);

		} else {
			// No active tokens: hide the token list and its labels
			frameLayout.setVisibility(FrameLayout.GONE);
			selectMsg.setVisibility(TextView.GONE);
			orLabel.setVisibility(TextView.GONE);
		}
		// With three or more active tokens, the text field and the "or" label are hidden and only
		// the list remains, so no new number can be added from here.
		if(activePhoneTokens.size() >= 3){
			contactInfo.setVisibility(EditText.GONE);
			orLabel.setVisibility(TextView.GONE);
		}
		contactInfo.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				// Typing discards any list selection, so submit uses the typed number rather than
				// a token picked earlier.
				if (adapter != null) {
					adapter.setSelectedPosition(-1);
				}
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Submit is enabled while the field has text and disabled once it is cleared.
				if (!contactInfo.getText().toString().equalsIgnoreCase("")) {
					submitButton.setEnabled(true);
					submitButton.setClickable(true);
				} else {
					submitButton.setEnabled(false);
					submitButton.setClickable(false);
				}
			}
		});
		
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mp = (MainPage) this.getActivity();
		mp.fragmentId = "pop2FA";
	}
	
	@Override //handles the clicking of a token on the list
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The text must be cleared first: that fires the watcher, which resets the selection to -1
		// and disables submit, so the selection and enabling below have to come after it.
		if(contactInfo.getText().toString().length() > 0){
			contactInfo.setText("");
		}
		adapter.setSelectedPosition(position);
		selectedToken = activePhoneTokens.get(position);
		submitButton.setEnabled(true);
		submitButton.setClickable(true);
	}

	@Override //handles the clicking of the cancel and submit button
	public void onClick(final View v) {
		// The buttons are told apart by view id; only the cancel and submit buttons register this
		// listener.
		if(cancelButton.getId() == ((Button) v).getId()){
			AlertDialog cancelDialog = new AlertDialog.Builder(getActivity()).create();
			cancelDialog.setMessage("Are you sure you want to cancel this payment?");
			
			cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Confirming the cancel returns to the Popmoney sign-on screen without passing on the
			// payment in progress.
			cancelDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mContent = new PopmoneySignOnActivity();
					fragmentId = "popSignOn";
					mp.switchContent(mContent,fragmentId);
				}
			});
			cancelDialog.show();
			
		}else if(submitButton.getId() == ((Button) v).getId()){
			if(contactInfo.getText().toString().length() > 0){
				if(ValidationUtils.isValidPhoneNumber(contactInfo.getText().toString())){
					// Strips everything but digits, e.g. "(555) 123-4567" becomes "5551234567".
					// That value is sent with the edit and later becomes the second-factor token.
					validPhone = contactInfo.getText().toString().replaceAll("[^\\d]", "");
					ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
					
					// The edit task runs only for a logged-in session; otherwise this submit does
					// nothing further.
					if (as.isLoggedIn) {
						this.popmoneyEditContactExecute();
					}
				}else{
					AlertDialog invalidPhone = new AlertDialog.Builder(getActivity()).create();
					invalidPhone.setMessage("The phone number is invalid. Please check the information you have entered and try again.");
					invalidPhone.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					invalidPhone.show();
				}
			}else{
				// No text typed: the selected token's phone becomes the second factor. The payment
				// is read again from the arguments and wrapped in a new Bundle for the review
				// screen.
				fragmentId = "popReview";
				mContent = new PopmoneySendMoneyReviewActivity();
				final PopSendPayment payment = (PopSendPayment) getArguments().getParcelable(POP_SEND_PAYMENT);
				payment.secondFactorToken = selectedToken.phone;
				Bundle bundle = new Bundle();
				bundle.putParcelable(POP_SEND_PAYMENT, payment);
				mContent.setArguments(bundle);
				mp.switchContent(mContent,fragmentId);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Keeps tokens whose status is neither "Suspended" nor "On Hold", ignoring case, in their
	 * original order; an empty input gives an empty list.
	 */
	public List<PopPhoneToken> filterTokens(List<PopPhoneToken> tokens) {
		List<PopPhoneToken> activeTokens = new ArrayList<PopPhoneToken>();
		for (PopPhoneToken p : tokens) {
			if (!p.tokenStatus.equalsIgnoreCase("Suspended") && !p.tokenStatus.equalsIgnoreCase("On Hold")) {
				activeTokens.add(p);
			}
		}
		return activeTokens;
	}
	
	

	private void popmoneyEditContactExecute() {
		// doInBackground reads none of these arguments; the task takes its data from the
		// fragment's fields.
		new PopmoneyEditContactTask().execute(new String[] { null, null, null });
	}
	
	/**
	 * The no-argument constructor binds to the looper of the thread that builds the fragment, so
	 * messages are handled on that thread, where views and dialogs may be touched.
	 */
	private Handler popmoneyEditContactHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Close the progress dialog before handling the result
			if (dialog != null && dialog.isShowing()) {
				// Dismiss failures are logged and not rethrown, so the result below is still
				// handled.
				try {
					dialog.dismiss();
				} catch (Exception ex) {
					Log.e(this.getClass().getName(), "Error closing dialog.", ex);
				}
			}
			dialog = null;
			// A what of -1 (no network) matches no case, so it only closes the dialog.
			switch (msg.what) {
			case POP_EDIT_CONTACT_SUCCESS:
				PopSendPayment popPayment = getArguments().getParcelable(POP_SEND_PAYMENT);
				popPayment.secondFactorToken = validPhone;
				

				// Swaps in the wallet's contact that has the same first and last name, ignoring
				// case, so the review gets that object rather than the one passed in. If several
				// match, the last one wins. If none match, the old contact stays.
				for (PopContact c : VirtualWalletApplication.getInstance().wallet.popUserAccount.popContactList) {
					if (c.firstName.equalsIgnoreCase(popPayment.contact.firstName)
							&& c.lastName.equalsIgnoreCase(popPayment.contact.lastName)) {
						popPayment.contact = c;
					}
				}
								
				fragmentId = "popReview";
				mContent = new PopmoneySendMoneyReviewActivity();
				Bundle bundle1 = new Bundle();
				bundle1.putParcelable(POP_SEND_PAYMENT, popPayment);
				mContent.setArguments(bundle1);
				mp.switchContent(mContent,fragmentId);

				break;
			case POP_EDIT_CONTACT_TOKEN_EXISTS:
				AlertDialog tokenExists = new AlertDialog.Builder(getActivity()).create();
				tokenExists.setMessage("The delivery information that you entered already exists for this contact.");
				
				tokenExists.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				tokenExists.show();
				break;
			case POP_EDIT_CONTACT_EMAIL_LIMIT_EXCEEDED:
			// Both limit codes share one message.
			case POP_EDIT_CONTACT_PHONE_LIMIT_EXCEEDED:
				AlertDialog tokenLimitExceeded = new AlertDialog.Builder(getActivity()).create();
				tokenLimitExceeded.setMessage("Cannot add more than 3 phone numbers and 3 email addresses.");
				tokenLimitExceeded.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				tokenLimitExceeded.show();
				break;
			case POP_EDIT_CONTACT_GENERAL_ERROR:
				AlertDialog generalError = new AlertDialog.Builder(getActivity()).create();
				generalError.setMessage("There sems to be something wrong. " +
						"Please check the information that you have entered and try again.");
				
				generalError.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				generalError.show();
				break;
			}
			
			super.handleMessage(msg);
			
		}
	};
	
	public class PopmoneyEditContactTask extends AsyncTask<String, Void, String> {

		/**
		 * One Message per task instance, filled in doInBackground and sent in onPostExecute.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			dialog = ProgressDialog.show(getActivity(), "Updating Contact", "Please wait...",true, true);
			// The show call passes cancelable true; this overrides it, so back cannot close the
			// dialog before the handler does.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {
			// Default result, which stays in place if the delegate returns false or throws before
			// a code is chosen.
			message.what = POP_EDIT_CONTACT_GENERAL_ERROR;
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					message.what = -1;
				} else {

					VirtualWalletApplication app = VirtualWalletApplication.getInstance();
					// Clears any earlier error and sets popCurrentHandler before the call, because
					// the result code is read back from the shared wallet state rather than
					// returned.
					app.applicationState.clearErrorCondition();
					app.wallet.popUserAccount.popCurrentHandler = "PopEditContact2FA";
					PopmoneyEditContactDelegate editDelegate = new PopmoneyEditContactDelegate();
					boolean isSuccess = editDelegate.popEditContactEvent(recipient.firstName, 
																		 recipient.lastName, 
																		 validEmail, 
																		 validPhone, 
																		 recipient.popId);
					
					// Map the service result code to a handler message
					if (isSuccess)
					{
						// Maps the service's result code to a message code; any code not listed
						// falls to the general error.
						String errorCode = VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code;
						
						if (errorCode.equals("0"))
						{
							message.what = POP_EDIT_CONTACT_SUCCESS;
						} 
						else if (errorCode.equals("4624"))
						{
							message.what = POP_EDIT_CONTACT_TOKEN_EXISTS;
						}
						else if (errorCode.equals("4619"))
						{
							message.what = POP_EDIT_CONTACT_EMAIL_LIMIT_EXCEEDED;
						}
						else if (errorCode.equals("4620"))
						{
							message.what = POP_EDIT_CONTACT_PHONE_LIMIT_EXCEEDED;
						}
						else
						{
							message.what = POP_EDIT_CONTACT_GENERAL_ERROR;
						}
					} 
				}
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Popmoney Edit Contact Exception UserId=[]", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// Runs on the main thread; the handler processes the result as a later message, after
			// this method returns.
			popmoneyEditContactHandler.sendMessage(message);
			signal.countDown();
		}

	}

}
