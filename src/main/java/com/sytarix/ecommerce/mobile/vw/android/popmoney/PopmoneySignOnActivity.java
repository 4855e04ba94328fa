/*
 * Runs the Popmoney sign-on in the background and then shows either the send-money landing screen
 * or an error state. onStart binds the views and, only for a logged-in user, starts
 * PopmoneyAuthTask. The task shows a progress dialog, calls PopmoneySignOnDelegate off the UI
 * thread and turns the result code into a message code. onPostExecute posts that code to
 * popmoneySignonHandler, which closes the dialogs and either wires the buttons and checks for
 * holds, or hides the buttons and shows a message. Navigation goes through MainPage.switchContent,
 * using the shared mContent, heldPayment and isTransactionOnHold fields.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopContact;
import com.sytarix.ecommerce.mobile.vw.domain.PopRiskMitigation;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;
import com.sytarix.ecommerce.mobile.vw.domain.PopUserAccount;

import java.util.concurrent.CountDownLatch;

public class PopmoneySignOnActivity extends Fragment {

	/**
	 * Message code for a successful sign-on; the handler's switch also handles the error codes 1
	 * to 4 and -1 for no network.
	 */
	static final int AUTH_SUCCESSFUL = 0;
	private TextView textSignOnScreenMsg;
	private Button btnSendMoney;
	private Button btnActivity;
	private ProgressDialog dialog;
	private ImageView imgErrorOops;
	private Fragment mContent;
	private AlertDialog alert;
	public String fragmentId;
	
	//P2P error conditions
	static final int NOT_REGISTERED_ERROR = 1;
	static final int USER_SUSPENDED_ERROR = 2;
	static final int GENERAL_ERROR = 3;
	static final int SYSTEM_UNAVAILABLE_ERROR = 4;
	static final int RETURNED_FROM_MORE_INFO_SCREEN = 3;
	
	private TextView notRegisteredHeader;
	private ImageView transactionOnHold;
	/**
	 * Recomputed by the handler on each successful sign-on, then read by the send-money click and
	 * by showErrorAlert to choose the dialog's title and button action.
	 */
	private boolean isTransactionOnHold=false;
	private TextView header;
	/**
	 * Built only when send-money is clicked during a hold, so it is still null if a hold alert
	 * appears straight after sign-on.
	 */
	private PopSendPayment heldPayment;
	
	/**
	 * Counted down once in onPostExecute on both paths, including a detached fragment, so a
	 * waiting thread can block until the sign-on task ends.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.popmoney_signon, container, false );
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		
		ApplicationState state = VirtualWalletApplication.getInstance().applicationState;

		textSignOnScreenMsg = (TextView) getView().findViewById(R.id.p2pSignOnScreenMsg);
		btnSendMoney = (Button) getView().findViewById(R.id.p2pSignOnSendMoney);
		btnActivity = (Button) getView().findViewById(R.id.p2pSignOnActivity);
		
		// The sign-on only runs for a logged-in user; otherwise the buttons get no listeners,
		// because displayLandingScreen only runs after a successful sign-on.
		if (state.isLoggedIn) {
			popmoneyAuthExecute();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void popmoneyAuthExecute() {
		// doInBackground ignores its arguments, so nulls are passed.
		new PopmoneyAuthTask().execute(null, null, null);
	}
	private void displayLandingScreen() {
		
		// Looked up here so that the handler's success branch can show the hold icon right after
		// this call.
		transactionOnHold = (ImageView)getView().findViewById(R.id.p2pTransactionOnHold);
		
		btnSendMoney.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isTransactionOnHold){
					// get(0) needs at least one risk mitigation entry; an empty list throws
					// IndexOutOfBoundsException inside the click.
					PopRiskMitigation rm = VirtualWalletApplication.getInstance().wallet.popUserAccount.popRiskMitigations.get(0);
					PopContact heldContact = new PopContact();
					heldContact.firstName = rm.firstName;
					heldContact.lastName = rm.lastName;
					
					heldPayment = new PopSendPayment();
					// Strips the dollar signs and commas before parsing, e.g. "$1,250.00" becomes
					// "1250.00", which parses to 1250.0.
					heldPayment.amount = Double.parseDouble(rm.amount.replaceAll("\\$", "").replaceAll("\\,", ""));
					heldPayment.contact = heldContact;
					heldPayment.days = "3";
					// Uses the date from DateUtils.calculateNthBusinessDay(3), formatted as
					// MM/dd/yyyy to match days = "3".
					heldPayment.deliveryDate = DateUtils.formatDate(DateUtils.calculateNthBusinessDay(3),"MM/dd/yyyy");
					heldPayment.fee = 0.0;
					heldPayment.transactionId = rm.transactionId;
					
					
					// For BANK_PIN, the alert's Okay button, set up for the hold case, opens PIN
					// verification with heldPayment; any other type goes to the KBA intro with the
					// payment in the bundle.
					if (VirtualWalletApplication.getInstance().wallet.popUserAccount.popRiskMitigations.get(0).type.equalsIgnoreCase("BANK_PIN")) {
						showErrorAlert(PopmoneySignOnActivity.this.getString(R.string.p2pPINResumeTransactionMsg));
					} else {						
						mContent = new PopmoneyKBAVerificationIntroActivity();
						Bundle bundle = new Bundle();
						bundle.putParcelable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT",heldPayment);
						mContent.setArguments(bundle);
						
						MainPage mainPage = (MainPage)getActivity();
						mainPage.switchContent(mContent, "popKBAIntro");
					}
					// Returns so that the normal send-to screen is not opened for a held payment.
					return;
				}

				mContent = new PopmoneySendToActivity();
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, "popSendTo");
			}
		});
		
		btnActivity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fragmentId = "popViewActivity";
								
				mContent = new PopmoneyViewActivityActivity();
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, fragmentId);
		    }
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	
		// Sets the header, enables the menu and records "popSignOn" as MainPage's current fragment
		// id each time the fragment becomes visible.
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Pay Other People");
		mp.enableMenuBtn();
		
		mp.fragmentId = "popSignOn";
	}
	
	/**
	 * The message is rendered as HTML with a link movement method so its links can be clicked; the
	 * title and Okay action depend on isTransactionOnHold when the dialog is shown.
	 */
	private void showErrorAlert(String errorMsg) {
		AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_error_msg, null);
		TextView text = (TextView) layout.findViewById(R.id.p2pErrorDlgMsg);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setText(Html.fromHtml(errorMsg));
		text.setGravity(Gravity.LEFT);

		errorDialog.setView(layout);

		AlertDialog alert = errorDialog.create();
		if(isTransactionOnHold){			
			alert.setTitle("You have a Popmoney payment on hold");
			alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which)
				{
					// Null when the alert came from the handler's hold check rather than a
					// send-money click; Okay then only closes the dialog.
					if (heldPayment == null) {
						return;
					}
					fragmentId = "popPin";
					mContent = new PopmoneyPINVerificationActivity();
					Bundle bundle = new Bundle();
					bundle.putParcelable("com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT",heldPayment);
					mContent.setArguments(bundle);
					
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent, fragmentId);
				}
			});
		}else{
			alert.setTitle("You are not authorized to send money");

			alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which)
				{
					// Outside a hold, Okay turns off the send button both as enabled and as
					// clickable, while the Activity button stays usable.
					btnSendMoney.setEnabled(false);
					btnSendMoney.setClickable(false);
				}
			});
		}
		alert.show();
	}
	
	// This handler will perform actions based on what occurred from the Signon Request
	private Handler popmoneySignonHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{			
			// Dismiss all dialogs.
			if (dialog != null) 
			{
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						// Dismiss failures are only logged, so the sign-on result is still
						// applied.
						Log.e(getClass().getName(), "Error closing dialog.", e);
					}
				}
			}
			if (alert != null) 
			{
				if (alert.isShowing()) 
				{
					try 
					{
						alert.dismiss();
					}
					catch (Exception e) 
					{
						Log.e(getClass().getName(), "Error closing alert.", e);
					}
				}
			}
			// Both are cleared so a later sign-on starts without stale references.
			dialog = null;
			alert = null;
			
			switch(msg.what)
			{
				case AUTH_SUCCESSFUL:
					
					VirtualWalletApplication app = VirtualWalletApplication.getInstance();
			        
					// Runs before the hold check so that transactionOnHold is already looked up
					// when the icon is made visible below.
					displayLandingScreen();
					
					// Reset on every sign-on, then set to true here when the user is on hold.
					isTransactionOnHold = false;
					if(app.wallet.popUserAccount.popUser.userStatus.equalsIgnoreCase("PaymentHold") ){
						isTransactionOnHold = true;
					}			
					
					if(isTransactionOnHold){

						PopRiskMitigation rm = app.wallet.popUserAccount.popRiskMitigations.get(0);
						// A CALL mitigation shows the hold alert at once; other types only show
						// the hold icon and are handled when send-money is clicked.
						if (rm.type.equalsIgnoreCase("CALL")) {
							showErrorAlert(PopmoneySignOnActivity.this.getString(R.string.p2pAccountOnHoldErrorMsg));
						}else {
							transactionOnHold.setVisibility(View.VISIBLE);
						}
					}else{

				        // The suspension and restriction alerts are only checked when
				        // paymentMaxReached is not "Y"; unlike allAccountsSuspended,
				        // paymentMaxReached is not null-checked.
				        if (!app.wallet.popUserAccount.paymentMaxReached.equalsIgnoreCase("Y")) {
					        if (app.wallet.popUserAccount.allAccountsSuspended != null 
					        		&& app.wallet.popUserAccount.allAccountsSuspended.equalsIgnoreCase("Y") ) {
					        	showErrorAlert(PopmoneySignOnActivity.this.getString(R.string.p2pAllAccountsSuspendedErrorMsg));
					        }
					        else if (app.wallet.popUserAccount.popUser.userStatus.equalsIgnoreCase("UserRestrictedHold") ) {
					        	showErrorAlert(PopmoneySignOnActivity.this.getString(R.string.p2pAccountOnHoldErrorMsg));
					        }
				        }
			
					}
					break;
					
				case NOT_REGISTERED_ERROR:
					// Each error branch hides both buttons and replaces the screen message; the
					// not-registered branch also shows a header.
					btnSendMoney.setVisibility(View.GONE);
					btnActivity.setVisibility(View.GONE);
					textSignOnScreenMsg.setText(getString(R.string.p2pNotRegisteredErrorMsgContent));
					notRegisteredHeader = (TextView) getView().findViewById(R.id.p2pNotRegisteredHeader);
					notRegisteredHeader.setText(getString(R.string.p2pNotRegisteredErrorMsgHeader));
					notRegisteredHeader.setVisibility(View.VISIBLE);					
					break;
					
				case USER_SUSPENDED_ERROR:
					btnSendMoney.setVisibility(View.GONE);
					btnActivity.setVisibility(View.GONE);
					textSignOnScreenMsg.setText(getString(R.string.p2pUserSuspendedErrorMsg));
					textSignOnScreenMsg.setMovementMethod(LinkMovementMethod.getInstance());
					break;
					
				case GENERAL_ERROR:
					btnSendMoney.setVisibility(View.GONE);
					btnActivity.setVisibility(View.GONE);
					textSignOnScreenMsg.setText(getString(R.string.p2pGeneralErrorMsg));
					textSignOnScreenMsg.setMovementMethod(LinkMovementMethod.getInstance());
					
					break;					
				//case -1 is used when there is no network connection.
				case -1:
				// Shares its branch with the no-network code and also shows the error logo.
				case SYSTEM_UNAVAILABLE_ERROR:
					btnSendMoney.setVisibility(View.GONE);
					btnActivity.setVisibility(View.GONE);
					textSignOnScreenMsg.setText(getString(R.string.p2pSystemUnavailableErrorMsg));
					textSignOnScreenMsg.setMovementMethod(LinkMovementMethod.getInstance());
					imgErrorOops = (ImageView) getView().findViewById(R.id.p2pErrorLogo);
					imgErrorOops.setVisibility(View.VISIBLE);
					break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Exposes the handler so that code outside the fragment can post sign-on result codes to it.
	 */
	public Handler getLandingScreenHandler() 
	{
		return popmoneySignonHandler;
	}

	// Runs the Popmoney sign-on request in the background and reports the result to the handler.
	public class PopmoneyAuthTask extends AsyncTask<String, Void, String> 
	{
		/**
		 * One message per task instance; an AsyncTask runs only once, so the message is sent at
		 * most once.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() 
		{
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());		
			dialog = ProgressDialog.show(getActivity(), "Loading", "Please wait...", true, true);
			// The progress dialog cannot be cancelled by the user; only the handler dismisses it.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) 
		{
			try
			{
				// With no network, the request is skipped and -1 is reported.
				if(!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext()))
				{
					message.what = -1;
				}
				else
				{
			        
					//Coming in Initializing the wallet account.
			        VirtualWalletApplication app = VirtualWalletApplication.getInstance(); 
			        // Cleared first so that the delegate's isError check reflects only this
			        // request.
			        app.applicationState.clearErrorCondition();
			        if (app.wallet.popUserAccount != null) 
			        {
			        	// Replaces the account object before the request, so results from an
			        	// earlier sign-on do not carry over.
			        	app.wallet.popUserAccount = new PopUserAccount();
			        }
			        
			        app.wallet.popUserAccount.popCurrentHandler = "PopSignOn";

					// Call the Signon event from the Delegate.
					PopmoneySignOnDelegate signOnDelegate = PopmoneySignOnDelegate.getInstance();
					// False when the application state holds an error or the request was not
					// successful; both cases map to SYSTEM_UNAVAILABLE_ERROR.
					boolean isSuccess = signOnDelegate.popSignOnEvent();
			        
					if (isSuccess) {
				
						// Codes are compared exactly; any unmatched code becomes GENERAL_ERROR,
						// and a null code throws and is caught below as GENERAL_ERROR.
						String errorCode = app.wallet.popUserAccount.popResult.code;
						
						//Success Authentication.
						if( errorCode.equals("P64000000") )
						{
							message.what = AUTH_SUCCESSFUL;
						}
						else if(errorCode.equals("4040"))
						{
							message.what = NOT_REGISTERED_ERROR;
						}
						else if(errorCode.equals("8018"))
						{
							message.what = USER_SUSPENDED_ERROR;
						}
						else
						{
							message.what = GENERAL_ERROR;
						}						
					}
					else {
						message.what = SYSTEM_UNAVAILABLE_ERROR;
					}
				}

			} 
			catch (Exception e)
			{
				Log.e(getClass().getName(), "Popmoney SignOn Exception", e);
				// Any exception during the sign-on is reported as GENERAL_ERROR rather than
				// crashing the task.
				message.what = GENERAL_ERROR;
			}
			// The result travels in message, so the returned value is unused.
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// With no activity, the handler is skipped because it would touch views, but the latch
			// is still released.
			if (getActivity() == null) {
				signal.countDown();
				return;
			}
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			
			//Pass back information from the task to the Handler.
			popmoneySignonHandler.sendMessage(message);
			
			// sendMessage only queues the message, so a released waiter may resume before the
			// handler has updated the screen.
			signal.countDown();
		}
	}	
}
