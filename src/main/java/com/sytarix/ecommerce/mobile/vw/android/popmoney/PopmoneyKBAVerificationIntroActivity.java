/*
 * Runs the intro step of a knowledge-based verification flow: a button click, allowed only while
 * logged in, starts a background request, and the result then routes to the question screen or to
 * an error dialog. The work is split across three threads of control: onPreExecute shows a
 * blocking progress dialog, doInBackground calls the continue-transfer delegate and turns its
 * outcome into a Message code, and onPostExecute hands that Message to the UI-thread Handler. The
 * Handler dismisses the dialog and either opens the next fragment with the same payment or shows
 * an error whose Okay button picks a fallback screen. The payment read from the arguments in
 * onStart is carried into whichever fragment comes next.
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

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.concurrent.CountDownLatch;

public class PopmoneyKBAVerificationIntroActivity extends Fragment implements
		View.OnClickListener {

	/**
	 * Result codes put in Message.what; the Handler switch only recognises these three, so any
	 * other value such as the -1 used for no network falls through with no navigation.
	 */
	final static int POP_KBA_VERIFICATION_INTRO_SUCCESS = 0;
	final static int POP_KBA_VERIFICATION_INTRO_GENERAL_ERROR = 1;
	final static int POP_KBA_VERIFICATION_INTRO_TIMEOUT_ERROR = 2;
	/**
	 * Counted down once per task, right after the result Message is queued, so a thread awaiting
	 * it resumes once the result has been posted but possibly before the Handler has run.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);
	private Fragment mContent;
	private Button continueButton;
	public static final String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";
	private PopSendPayment popPayment;
	private ProgressDialog dialog;
	String fragmentId;
	MainPage mp = (MainPage) this.getActivity();

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.popmoney_kba_intro, container, false);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Views and arguments are read here rather than in onCreateView, because getView is only
		// non-null after inflation; the arguments must carry POP_SEND_PAYMENT, and a null bundle
		// would throw here.
		continueButton = (Button) this.getView().findViewById(
				R.id.popmoneyKBAIntroContinue);
		Bundle bundle = this.getArguments();
		popPayment = bundle.getParcelable(POP_SEND_PAYMENT);
		continueButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
		// Clicks are ignored entirely while the shared application state is not logged in.
		if (as.isLoggedIn) {
			popmoneyKBAVerificationExecute();
		}
	}

	private void popmoneyKBAVerificationExecute() {
		PopmoneyKBAVerificationTask accountActivityTask = new PopmoneyKBAVerificationTask();
		accountActivityTask.execute(new String[] { null, null, null });
	}

	public class PopmoneyKBAVerificationTask extends
			AsyncTask<String, Void, String> {

		/**
		 * One Message per task instance: doInBackground fills in what, and onPostExecute sends it
		 * from the UI thread, so a new task is needed for each click.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {

			// reset the timer on user activity
			ActivityHelper
					.onUserInteraction(PopmoneyKBAVerificationIntroActivity.this
							.getActivity().getApplicationContext());

			// give user a visual cue of work being done
			dialog = ProgressDialog
					.show(PopmoneyKBAVerificationIntroActivity.this
							.getActivity(), "Loading Questions",
							"Please wait...", true, true);
			// Overrides the cancelable flag passed to show, so the back key cannot dismiss the
			// dialog; only the Handler closes it.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				// if we have no connectivity, there's no reason to try and get
				// the questions
				if (!ActivityHelper
						.isNetworkPresent(PopmoneyKBAVerificationIntroActivity.this
								.getActivity().getApplicationContext())) {
					message.what = -1;
				} else {

					VirtualWalletApplication app = VirtualWalletApplication
							.getInstance();
					app.applicationState.clearErrorCondition();
					// Tags the shared wallet account state with the current handler name before
					// the delegate call runs.
					app.wallet.popUserAccount.popCurrentHandler = "PopKBAVerify";

					// A false return is treated as a timeout; a true return defers to the result
					// code the call left in popResult.
					boolean isSuccess = new PopmoneyContinueTransferDelegate()
							.popContinueTransferEvent(null, "1", null, null,
									null, null, null, null, null, null, null,
									null);

					if (isSuccess) {
						String errorCode = VirtualWalletApplication
								.getInstance().wallet.popUserAccount.popResult.code;
						// Code "0" means success and any other code a general error; a null code
						// throws, which the catch below also maps to a general error.
						if (errorCode.equals("0")) {
							message.what = POP_KBA_VERIFICATION_INTRO_SUCCESS;
						} else {
							message.what = POP_KBA_VERIFICATION_INTRO_GENERAL_ERROR;
						}

					} else {
						message.what = POP_KBA_VERIFICATION_INTRO_TIMEOUT_ERROR;
					}

				}
			} catch (Exception e) {
				// Any failure is logged and reported as a general error. onPostExecute still posts
				// the message, so the dialog is always dismissed.
				message.what = POP_KBA_VERIFICATION_INTRO_GENERAL_ERROR;
				Log.e(getClass().getName(),
						"Popmoney KBA Verification Exception UserId=[" + "]", e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// reset the timer on user activity
			ActivityHelper
					.onUserInteraction(PopmoneyKBAVerificationIntroActivity.this
							.getActivity());
			// move message to handler, which decides next steps
			popmoneyKBAVerificationHandler.sendMessage(message);
			// Released after sendMessage, so it signals that the result was queued, not that
			// navigation finished.
			signal.countDown();
		}

	}

	// handles the result of the verification task
	private Handler popmoneyKBAVerificationHandler = new Handler() {
		// Always clears the progress dialog first, whatever the code, so the no-network code -1
		// only removes the dialog and leaves the user on this screen.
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
			Bundle bundle = new Bundle();
			switch (msg.what) {

			case (POP_KBA_VERIFICATION_INTRO_SUCCESS):
				// On success the same payment is passed on to the question fragment, which is
				// shown under the tag "popKBA2".
				mContent = new PopmoneyKBAVerificationActivity();
				bundle.putParcelable(POP_SEND_PAYMENT, popPayment);
				mContent.setArguments(bundle);
				MainPage fca = (MainPage) getActivity();
				fca.switchContent(mContent, "popKBA2");
				break;
			case (POP_KBA_VERIFICATION_INTRO_GENERAL_ERROR):
			case (POP_KBA_VERIFICATION_INTRO_TIMEOUT_ERROR):
				AlertDialog dlg = (new AlertDialog.Builder(
						PopmoneyKBAVerificationIntroActivity.this.getActivity()))
						.create();

				LayoutInflater mainInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View formView = mainInflater.inflate(
						R.layout.dialog_error_msg, null);
				TextView errortxt = (TextView) formView
						.findViewById(R.id.p2pErrorDlgMsg);
				errortxt.setMovementMethod(LinkMovementMethod.getInstance());
				// A timeout shows the timeout text; a general error shows the general text,
				// rendered as HTML with clickable links.
				errortxt.setText(Html
						.fromHtml(getString(msg.what == POP_KBA_VERIFICATION_INTRO_TIMEOUT_ERROR
								? R.string.p2pTimeoutErrorMsg : R.string.p2pGeneralErrorMsg)));
				errortxt.setGravity(Gravity.LEFT);
				dlg.setView(formView);
				dlg.setButton(DialogInterface.BUTTON_NEUTRAL, "Okay",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								//Changes based on the token type.
								if (popPayment.contact.defaultToken.tokenType == null) {
									mContent = new PopmoneySignOnActivity();
									fragmentId = "popSignOn";
								} else {
									Bundle bundle = new Bundle();
									mContent = new PopmoneySendMoneyReviewActivity();
									bundle.putParcelable(POP_SEND_PAYMENT,
											popPayment);
									mContent.setArguments(bundle);
									fragmentId = "popReview";
								}
								((MainPage) getActivity()).switchContent(mContent, fragmentId);
							}
						});
				dlg.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResume() {
		// Each time the fragment resumes, it records its own tag on the host MainPage.
		super.onResume();
		((MainPage) getActivity()).fragmentId = "popKBAIntro";
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
