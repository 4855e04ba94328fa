/*
 * Runs a timed, multi-question identity check for a payment that the fragment arguments carry. The
 * questions and the chosen answers live in the shared application wallet (popKBAMitigationQuery).
 * onStart reads that list, starts a 90-second countdown and shows the first question. Picking a
 * row stores that question's answer and enables Next. After the last question, Next moves the
 * verification state forward and starts a background task that submits the answers. The task hands
 * a result code to a main-thread Handler, which either navigates away, reloads a new question set,
 * or shows an error dialog.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.concurrent.CountDownLatch;

/**
 * Each question's chosen option is written into the shared query list rather than kept here, so
 * the background task reads it back from there.
 */
public class PopmoneyKBAVerificationActivity extends Fragment implements View.OnClickListener {
	public static final String POP_KBA_QUESTION = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_KBA_QUESTION";
	/**
	 * Key for the PopSendPayment parcelable that must be in this fragment's arguments; the same
	 * key is used when the payment is passed on to the next fragment.
	 */
	public static final String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";
	
	private TextView question;
	private TextView questionNum;
	private ListView questionAnswers;
	private PopmoneyKBAVerificationAdapter kbaAdapter;
	private ProgressDialog dialog;
	private CountDownTimer kbaTimer;
	private TextView timer;
	private Button nextButton;
	/**
	 * Zero-based index into queryList of the question on screen; onClick and the item listener
	 * both rely on it.
	 */
	private int questionIndex;
	private int questionCount;
	/**
	 * Number shown before the question. It is incremented on every display and never reset, so
	 * after a second question set loads the numbering carries on, for example 4 after 1 to 3.
	 */
	private int qNum;
	private Fragment mContent;
	private PopSendPayment popPayment;

    /**
     * Values for Message.what set by the background task; no-network uses -1, which no case in the
     * handler matches.
     */
    final static int POP_KBA_VERIFICATION_SUCCESS = 0;
    final static int POP_KBA_VERIFICATION_GENERAL_ERROR = 1;
    final static int POP_KBA_VERIFICATION_TIMEOUT_ERROR = 2;
	
	/**
	 * Starts at one and is counted down after the first task's result is posted, so a waiting
	 * thread is released once; later count-downs change nothing.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View popKBAScreen = inflator.inflate(R.layout.popmoney_kba, container, false);
		return popKBAScreen;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Views are looked up here, so every restart rebinds them and also builds a fresh timer
		// and a fresh adapter.
		questionNum = (TextView) getView().findViewById(R.id.p2pKBAQuestionNumberLabel);
		question = (TextView) getView().findViewById(R.id.p2pKBAQuestionLabel);
		timer = (TextView) getView().findViewById(R.id.p2pKBATimerLabel);
		questionAnswers = (ListView) getView().findViewById(R.id.p2pKBAAnswerList);
		nextButton = (Button) getView().findViewById(R.id.popmoneyKBANext);
		
		// Throws if the fragment was created without arguments.
		popPayment = (PopSendPayment) getArguments().getParcelable(POP_SEND_PAYMENT);
		VirtualWalletApplication application = VirtualWalletApplication.getInstance();
		// displayQuestion reads index 0 right away, so the shared list must not be empty.
		questionCount  = application.wallet.popUserAccount.popKBAMitigationQuery.queryList.size();
		questionIndex = 0;
		qNum = 0;
		
		// The label starts at 1:25 while the timer runs 90 s. onTick skips ticks above 85000 ms,
		// so the label holds 1:25 for about five seconds and then counts down.
		timer.setText("1:25");
		kbaTimer = new CountDownTimer(90000, 1000) {
			public void onTick(long millisUntilFinished) {
				if (millisUntilFinished <= 85000) {
					// The cast applies before the division, which is harmless because the values
					// never exceed 90000. Example: 84000 gives 1 minute and 24 seconds, shown as
					// 1:24; 9000 gives 0:09 through the zero-padding branch.
					int minutes = (int)millisUntilFinished/60000;
					int seconds = (int)millisUntilFinished%60000/1000;
					if (seconds < 10) {
						timer.setText(minutes+":0"+seconds);
					} else {
						timer.setText(minutes+":"+seconds);
					}
				}
			}
			
			public void onFinish() {
				timer.setText("0:00");
				// On expiry the dialog's button replaces this screen with the content tagged
				// popSignOn.
				AlertDialog  timeExceeded = new AlertDialog.Builder(getActivity()).create();
				timeExceeded.setMessage("You have exceeded the time limit. Your account has been placed on hold. Please call 1-800-555-0100 to remove the hold.");
				timeExceeded.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {		
					public void onClick(DialogInterface dialog, int which) {
						mContent = new PopmoneySignOnActivity();
						MainPage fca = (MainPage)getActivity();
						fca.switchContent(mContent, "popSignOn");
					}
				});	
				timeExceeded.show();
			}
		};
		kbaTimer.start();

		kbaAdapter = new PopmoneyKBAVerificationAdapter(getActivity());
		questionAnswers.setAdapter(kbaAdapter);
		questionAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int  position, long id) {
				VirtualWalletApplication application = VirtualWalletApplication.getInstance();
				// The adapter is told the selected row, and Next stays disabled until a row has
				// been tapped for the current question.
				kbaAdapter.setSelectedPosition(position);
				nextButton.setEnabled(true);
				nextButton.setClickable(true);
 	 			// Stores the tapped option as the answer for the current question; tapping again
 	 			// simply overwrites it.
 	 			application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(questionIndex).selectOption = application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(questionIndex).queryOptionsList.get(position);
			}
		});
		
		nextButton.setOnClickListener(this);
		
		displayQuestion();
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainPage)getActivity()).fragmentId = "popKBAActivity";
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * The timer started in onStart counts only while the questions are shown.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Cancelling here matters because onStart creates a new timer, so coming back restarts the
		// full 90 s.
		kbaTimer.cancel();
	}
	
	public void onClick(View v) {
		VirtualWalletApplication application = VirtualWalletApplication.getInstance();
		// Example with three questions: index 0 and 1 advance; at index 2, which is
		// questionCount-1, the answers are submitted.
		if (questionIndex < questionCount-1) {
			questionIndex++;
			displayQuestion();
		} else {
			// The state moves Init to Query1 and Query1 to Query2; any other state is left as it
			// is. A null state would throw here.
			if (application.wallet.popUserAccount.popKBAMitigationQuery.popKba.verificationState.equalsIgnoreCase("Init")) {
				application.wallet.popUserAccount.popKBAMitigationQuery.popKba.verificationState = "Query1";
			}
			else if (application.wallet.popUserAccount.popKBAMitigationQuery.popKba.verificationState.equalsIgnoreCase("Query1")) {
				application.wallet.popUserAccount.popKBAMitigationQuery.popKba.verificationState = "Query2";
			}
			ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
        	// If the user is not logged in, nothing is submitted and the timer keeps running.
        	if (as.isLoggedIn) {
        		kbaTimer.cancel();
        		popmoneyKBAVerificationExecute();
        	}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void displayQuestion() {
		VirtualWalletApplication application = VirtualWalletApplication.getInstance();
		qNum++;
		
		// The options for the question are swapped in, and -1 clears the highlight left from the
		// previous question.
		kbaAdapter.options = application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(questionIndex).queryOptionsList;		
 		kbaAdapter.setSelectedPosition(-1);
		questionNum.setText(qNum+". ");
 		question.setText(application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(questionIndex).query);
 		// Scrolls the answer list back to the top for the new question.
 		questionAnswers.setSelectionAfterHeaderView();
 		
 		nextButton.setEnabled(false);
		nextButton.setClickable(false);
	}

	private void popmoneyKBAVerificationExecute() {
		// doInBackground ignores these arguments. A new task is created each time because an
		// AsyncTask can run only once.
		new PopmoneyKBAVerificationTask().execute(new String[] {null, null, null});
	}
    
    public class PopmoneyKBAVerificationTask extends AsyncTask<String, Void, String> {
		/**
		 * Filled in doInBackground and sent from onPostExecute, so each task instance sends
		 * exactly one message.
		 */
		Message message = new Message();
		
		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// The indeterminate progress dialog is made non-cancelable right after it is shown;
			// only the handler dismisses it.
			dialog = ProgressDialog.show(getActivity(), "Verifying Answers", "Please wait...", true, true);
			dialog.setCancelable(false);
		}
		
		@Override
		protected String doInBackground(String... args) {
			try {
				// Without a network no request is made and what becomes -1, so the handler only
				// closes the progress dialog.
				if (ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					
					VirtualWalletApplication application = VirtualWalletApplication.getInstance();
		        	application.applicationState.clearErrorCondition();
					application.wallet.popUserAccount.popCurrentHandler = "PopKBAVerify";
					
					PopmoneyContinueTransferDelegate kbaDelegate = new PopmoneyContinueTransferDelegate();
					
					boolean isSuccess = false;
					// Query1 submits three answers, which needs at least three queries, each with
					// a selected option. A missing selection throws and is reported as a general
					// error.
					if (application.wallet.popUserAccount.popKBAMitigationQuery.popKba.verificationState.equalsIgnoreCase("Query1")) {
						isSuccess = kbaDelegate.popContinueTransferEvent(null,
																		 "2",
																		 application.wallet.popUserAccount.popKBAMitigationQuery.popKba.messageId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.popKba.sequenceId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.popKba.referenceId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.popKba.idvReferenceId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(0).selectOption.optionId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(1).selectOption.optionId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(2).selectOption.optionId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(0).queryId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(1).queryId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(2).queryId);
					} else if (application.wallet.popUserAccount.popKBAMitigationQuery.popKba.verificationState.equalsIgnoreCase("Query2")) {
						// Query2 submits only the first question's answer. If the state matches
						// neither branch, isSuccess stays false and the timeout error is shown.
						isSuccess = kbaDelegate.popContinueTransferEvent(null,
																		 "4",
																		 application.wallet.popUserAccount.popKBAMitigationQuery.popKba.messageId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.popKba.sequenceId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.popKba.referenceId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.popKba.idvReferenceId,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(0).selectOption.optionId,
																		 null,
																		 null,
																		 application.wallet.popUserAccount.popKBAMitigationQuery.queryList.get(0).queryId,
																		 null,
																		 null);
					}
					if (isSuccess) {
						// The call succeeded at the transport level; a result code of "0" means
						// success, and any other code gives the general error.
						String errorCode = VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code;
						message.what = POP_KBA_VERIFICATION_GENERAL_ERROR;
	            		if (errorCode.equals("0")) {
	            			message.what = POP_KBA_VERIFICATION_SUCCESS;
	            		} 
	            	} else {
	            		message.what = POP_KBA_VERIFICATION_TIMEOUT_ERROR;
	            	}
				} else {
					message.what = -1;
				}
			} catch (Exception e) {
				// Any failure, including a null selection or a null code, ends here as a general
				// error.
				Log.e(this.getClass().getName(), "Popmoney KBA Verification Exception UserId=[" + "" + "]", e);
				message.what = POP_KBA_VERIFICATION_GENERAL_ERROR;
			}
			// The return value is unused; the outcome travels in message.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// Sent through the Handler so the navigation and dialog work runs in handleMessage.
			popmoneyKBAVerificationHandler.sendMessage(message);
			signal.countDown();
		}
	}
    
    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * fragment.
     */
    private Handler popmoneyKBAVerificationHandler = new Handler() {
		public void handleMessage(Message msg) {
	    	
	    	// Hide the busy dialog
	    	if (dialog != null && dialog.isShowing()) {
	    		try {
	    			dialog.dismiss();
	    		} catch (Exception e) {
	    			Log.e(this.getClass().getName(), "Error closing dialog.", e);
	    		}
	    	}
	    	// Cleared even when already dismissed, so a later task always shows a new dialog.
	    	dialog = null;
	    	
	        switch (msg.what) {
	        case POP_KBA_VERIFICATION_SUCCESS:
	        	
	        	VirtualWalletApplication application = VirtualWalletApplication.getInstance();
	        	// On success, statusDesc picks one of three outcomes: the failure text, the
	        	// success text, or any other text, which is treated as a fresh question set.
	        	if (application.wallet.popUserAccount.popKBAMitigationQuery.popKba.statusDesc.equalsIgnoreCase("Risk Mitigation Failed")) {
	        		// KBA failed and resending to login screen
	        		AlertDialog  kbaFailure = new AlertDialog.Builder(getActivity()).create();
					kbaFailure.setMessage(Html.fromHtml("You have failed to answer these questions. Your account and any transactions made during this session have been placed on hold. Please call <a href='tel:1-800-555-0100'>1-800-555-0100</a>."));
					kbaFailure.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
							mContent = new PopmoneySignOnActivity();
							MainPage fca = (MainPage)getActivity();
							fca.switchContent(mContent, "popSignOn");
						}
					});	
					kbaFailure.show();
	        	} else if (application.wallet.popUserAccount.popKBAMitigationQuery.popKba.statusDesc.equalsIgnoreCase("Risk Mitigation Successful")) {
	        		mContent = new PopmoneySendMoneyConfirmActivity();
	        		Bundle bundle = new Bundle();
	        		// Forwards the payment straight from the arguments under the same key; the
	        		// error path uses the popPayment field instead.
	        		bundle.putParcelable(POP_SEND_PAYMENT, getArguments().getParcelable(POP_SEND_PAYMENT));
	        		mContent.setArguments(bundle);
	        		MainPage fca = (MainPage)getActivity();
	        		fca.switchContent(mContent, "popKBAConfirmation");
	        	} else {
	        		// go to next set of questions
	        		questionIndex = 0;
	        		// The question list is read again from shared state and the index is reset;
	        		// kbaTimer.start() restarts the existing timer from 90 s.
	        		questionCount  = VirtualWalletApplication.getInstance().wallet.popUserAccount.popKBAMitigationQuery.queryList.size();
	        		displayQuestion();
	        		
	        		timer.setText("1:25");
	        		kbaTimer.start();
	        	}
	        	
	          break;
        // Both failures share one dialog; only the message string differs, chosen by msg.what.
        case POP_KBA_VERIFICATION_GENERAL_ERROR:
        case POP_KBA_VERIFICATION_TIMEOUT_ERROR:
            AlertDialog timeoutDialog = new AlertDialog.Builder(getActivity()).create();
            
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_error_msg, null);
            TextView text = (TextView) layout.findViewById(R.id.p2pErrorDlgMsg);
            // Lets links in the HTML message be tapped.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(Html.fromHtml(getString(msg.what == POP_KBA_VERIFICATION_TIMEOUT_ERROR
                    ? R.string.p2pTimeoutErrorMsg : R.string.p2pGeneralErrorMsg)));
            text.setGravity(Gravity.LEFT);
            timeoutDialog.setView(layout);
            
			timeoutDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
	        		// Okay goes to the fragment tagged popKBA and passes the same payment back, so
	        		// the check can begin again.
	        		mContent = new PopmoneyKBAVerificationIntroActivity();
	        		Bundle bundle = new Bundle();
	        		bundle.putParcelable(POP_SEND_PAYMENT, popPayment);
	        		mContent.setArguments(bundle);
	        		MainPage fca = (MainPage)getActivity();
	        		fca.switchContent(mContent, "popKBA");
				}
			});
			timeoutDialog.show();
			break;
	        }
	        super.handleMessage(msg);
		}
	};

}
