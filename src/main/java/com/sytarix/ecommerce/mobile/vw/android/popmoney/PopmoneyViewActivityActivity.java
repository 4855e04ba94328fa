/*
 * Shows the signed-in user's Popmoney payments in two tabs, History and Scheduled, each listing
 * transactions read from the application-wide wallet. When the fragment's activity is created, it
 * builds both tabs and selects the one passed in its arguments. It then lists the cached
 * transactions or, if both wallet lists are empty, starts a background load. That load clears the
 * wallet lists, calls the service and posts a result code to a handler. The handler closes the
 * progress dialog and then builds the current tab, does nothing, or offers a timeout dialog that
 * leads to sign-on. Switching tabs rebuilds the selected tab's list, sorting the shared wallet
 * list in place.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopTransaction;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PopmoneyViewActivityActivity extends Fragment implements
		AdapterView.OnItemSelectedListener, TabHost.OnTabChangeListener {

	private PopmoneyViewActivityTransactionAdapter histTransactionAdapter;
	private PopmoneyViewActivityTransactionAdapter schedTransactionAdapter;
	private ListView histTransactionList;
	private ListView schedTransactionList;
	private TabHost tabhost;
	/**
	 * Counted down once when a background load finishes, whatever its outcome, so code holding
	 * this latch can wait for the load; with a count of one, later count-downs have no further
	 * effect.
	 */
	public final CountDownLatch signal = new CountDownLatch(1);
	private ProgressDialog dialog;
	private View scheduledView;
	private View historicalView;
	
	/**
	 * Argument key whose int value picks the starting tab: 0 is History and 1 is Scheduled,
	 * following the order in which setupTab is called in onActivityCreated.
	 */
	public static final String POP_CURRENT_TAB = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_CURRENT_TAB" ; 
	
	public String fragmentId;
	private Fragment mContent;
	
	/**
	 * Result codes the load task places in Message.what for popmoneyGetActivityHandler.
	 */
	static final int POP_GET_ACTIVITY_SUCCESS = 0;
	static final int POP_GET_ACTIVITY_GENERAL_ERROR = 1;
	static final int POP_GET_ACTIVITY_TIMEOUT_ERROR = 2;
	/**
	 * These three are looked up again from the current tab's view on every rebuild, since both
	 * tabs inflate the same layout and each has its own copies.
	 */
	private TextView schedPaymentLink;
	private LinearLayout noSchedLayout;
	private LinearLayout noHistLayout;
	
	//Comparator for sorting and arranging the Transactions.
	private static final Comparator<PopTransaction> POP_TRANSACTION_COMPARATOR = new Comparator<PopTransaction>() {

		// Orders transactions newest send date first and puts entries dated "no date" after all
		// dated ones. Ties are broken by counterpart name: the to field for a sender entry and
		// from for a receiver entry. A null on either side compares as equal.
		@Override
		public int compare(PopTransaction lhs, PopTransaction rhs) {
			int result = 0;
			if (lhs != null && rhs != null) {
				if (!lhs.sendDate.equalsIgnoreCase("no date")
						&& !rhs.sendDate.equalsIgnoreCase("no date")) {
					// Split order date string
					String[] splittedLHSDate = lhs.sendDate.split("/");
					String[] splittedRHSDate = rhs.sendDate.split("/");

					// Convert the split data to Date objects
					Calendar mCal = Calendar.getInstance();
					// The split parts go to Calendar.set as part 2, then part 0, then part 1;
					// reusing one Calendar keeps the same time-of-day fields for both dates, so
					// only these parsed fields decide which is later.
					mCal.set(Integer.parseInt(splittedLHSDate[2]), Integer
							.parseInt(splittedLHSDate[0]), Integer
							.parseInt(splittedLHSDate[1]));
					Date mDateLHS = mCal.getTime();

					mCal.set(Integer.parseInt(splittedRHSDate[2]), Integer
							.parseInt(splittedRHSDate[0]), Integer
							.parseInt(splittedRHSDate[1]));
					Date mDateRHS = mCal.getTime();

					if (mDateLHS == mDateRHS) {
						// compare payment type and counterpart name
						if (lhs.paymentType == null
								&& rhs.paymentType == null) {
							result = (lhs.to).compareTo(rhs.to);
						} else if (lhs.paymentType.equalsIgnoreCase("sender")
								&& rhs.paymentType.equalsIgnoreCase("sender")) {
							result = (lhs.to).compareTo(rhs.to);
						} else if (lhs.paymentType.equalsIgnoreCase("sender")
								&& rhs.paymentType
										.equalsIgnoreCase("receiver")) {
							result = (lhs.to).compareTo(rhs.from);
						} else if (lhs.paymentType
								.equalsIgnoreCase("receiver")
								&& rhs.paymentType.equalsIgnoreCase("sender")) {
							result = (lhs.from).compareTo(rhs.to);
						} else if (lhs.paymentType
								.equalsIgnoreCase("receiver")
								&& rhs.paymentType
										.equalsIgnoreCase("receiver")) {
							result = (lhs.from).compareTo(rhs.from);
						}
					} else {
						// Reversed arguments give descending order: if lhs is the earlier date
						// this is positive and lhs sorts after rhs.
						result = mDateRHS.compareTo(mDateLHS);
					}				
				} else if (lhs.sendDate.equalsIgnoreCase("no date")
						&& !rhs.sendDate.equalsIgnoreCase("no date")) {
					// lhs has no date and rhs has one, so lhs goes later; the next branch is the
					// mirror case.
					result=1;
				} else if (!lhs.sendDate.equalsIgnoreCase("no date")
						&& rhs.sendDate.equalsIgnoreCase("no date")) {
					result=-1;
				} else if (lhs.sendDate.equalsIgnoreCase("no date")
						&& rhs.sendDate.equalsIgnoreCase("no date")) {
					// compare payment type and counterpart name
					if (lhs.paymentType == null
							&& rhs.paymentType == null) {
						result = (lhs.to).compareTo(rhs.to);
					} else if (lhs.paymentType == null
							|| rhs.paymentType == null) {
						// With only one payment type null there is no name pair to compare, so the
						// two count as equal and keep their relative order, since Collections.sort
						// is stable.
						result = 0;
					} else if (lhs.paymentType.equalsIgnoreCase("sender")
							&& rhs.paymentType.equalsIgnoreCase("sender")) {
						result = (lhs.to).compareTo(rhs.to);
					} else if (lhs.paymentType.equalsIgnoreCase("sender")
							&& rhs.paymentType
									.equalsIgnoreCase("receiver")) {
						result = (lhs.to).compareTo(rhs.from);
					} else if (lhs.paymentType
							.equalsIgnoreCase("receiver")
							&& rhs.paymentType.equalsIgnoreCase("sender")) {
						result = (lhs.from).compareTo(rhs.to);
					} else if (lhs.paymentType
							.equalsIgnoreCase("receiver")
							&& rhs.paymentType
									.equalsIgnoreCase("receiver")) {
						result = (lhs.from).compareTo(rhs.from);
					}
				
				}
			}
			return result;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflator.inflate(R.layout.popmoney_viewactivity, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup Tabs
		tabhost = (TabHost) getView().findViewById(R.id.popmoneyActivityTabhost);
		// setup() must run before tabs are added to a TabHost found by id.
		tabhost.setup();
		//Setup the divider view between the tabs
		tabhost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		// Create tabs views
		scheduledView = getActivity().getLayoutInflater().inflate(
				R.layout.popmoney_viewactivitydetail, null);
		// Both tabs use the same detail layout but get separate instances, which
		// buildTabDetailView tells apart by identity.
		historicalView = getActivity().getLayoutInflater().inflate(
				R.layout.popmoney_viewactivitydetail, null);

		// History is added first, so it is tab 0 and Scheduled is tab 1.
		setupTab(historicalView, "History");
		setupTab(scheduledView, "Scheduled");
		
		// Without arguments History is shown; with arguments but no key, getInt returns 0, which
		// is also History.
		if(this.getArguments()!= null)
			tabhost.setCurrentTab(this.getArguments().getInt(POP_CURRENT_TAB));
		else 
			tabhost.setCurrentTab(0);

		// Setup Tab event listener
		tabhost.setOnTabChangedListener(this);

		// Load Data
		final ApplicationState as = VirtualWalletApplication.getInstance().applicationState;

		// Nothing is built when the user is not logged in. Both lists empty is taken as not yet
		// loaded, so an account with no payments at all starts a new load each time this runs.
		if (as.isLoggedIn) {
			if (VirtualWalletApplication.getInstance().wallet.popUserAccount.popHistTransactions.size() == 0
					&& VirtualWalletApplication.getInstance().wallet.popUserAccount.popSchedTransactions
							.size() == 0) {
				popmoneyGetActivityExecute();
			} else {
				buildTabDetailView();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/*
	 * Builds the tab details
	 */
	private void buildTabDetailView() {
		// Everything here is resolved from the tab currently shown; onTabChanged runs after the
		// switch, so the new tab is the one built.
		View currentView = tabhost.getCurrentView();
		noSchedLayout=(LinearLayout)  currentView.findViewById(R.id.popActivityNoSchedPaymentsLayout);
		noHistLayout=(LinearLayout)  currentView.findViewById(R.id.popActivityNoHistPaymentsLayout);
		schedPaymentLink = (TextView)  currentView.findViewById(R.id.p2pSchedPaymentLabel);
		// onTouch runs for each motion event of a touch, and each call switches the host MainPage
		// to the send screen; returning false does not consume the event.
		schedPaymentLink.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				mContent = new PopmoneySendToActivity();
				fragmentId = "popSendTo";
		 		MainPage mp = (MainPage)getActivity();
		 		mp.switchContent(mContent,fragmentId);
				return false;
			}
			
		});
		
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		// Users whose status is "UserRestrictedHold" get no link for scheduling a payment.
		if(app.wallet.popUserAccount.popUser.userStatus.equalsIgnoreCase("UserRestrictedHold"))
			schedPaymentLink.setVisibility(View.GONE);
		else
			schedPaymentLink.setVisibility(View.VISIBLE);
		// Matched by identity against the two inflated tab views; any other view builds nothing.
		if (currentView == scheduledView) {
			buildScheduledView(currentView);
		} else if (currentView == historicalView) {
			buildHistoricalView(currentView);
		}
		
	}
		
	private void buildScheduledView (View view){
		List<PopTransaction> schedTransactions = VirtualWalletApplication.getInstance().wallet.popUserAccount.popSchedTransactions;

		// Sorts the wallet's own list in place, so its order changes for every holder of that
		// list, and the adapter below shows this same list object.
		Collections.sort(schedTransactions, POP_TRANSACTION_COMPARATOR);
		// The list comes from the scheduledView field; the view parameter is only invalidated.
		schedTransactionList = (ListView) scheduledView.findViewById(R.id.popActivityDetailTransactionList);
		// Empty list: hide it and show the scheduled placeholder; the history placeholder is
		// hidden in both branches.
		if(schedTransactions.size() == 0){
			schedTransactionList.setVisibility(View.GONE);
			noHistLayout.setVisibility(View.GONE);
			noSchedLayout.setVisibility(View.VISIBLE);
		}else{
			schedTransactionList.setVisibility(View.VISIBLE);
			noHistLayout.setVisibility(View.GONE);
			noSchedLayout.setVisibility(View.GONE);
			// A new adapter and click listener are made on each rebuild, replacing the previous
			// ones.
			schedTransactionAdapter = new PopmoneyViewActivityTransactionAdapter(getActivity());
			schedTransactionAdapter.transactions = schedTransactions;
			schedTransactionList.setAdapter(schedTransactionAdapter);
			final PopmoneyTransactionDetailListener schedDetailListener = new PopmoneyTransactionDetailListener(
				getActivity(), schedTransactionAdapter);
			schedTransactionList.setOnItemClickListener(schedDetailListener);
		}	
		view.invalidate();
	}
	
	private void buildHistoricalView (View view){
		List<PopTransaction> histTransactions = VirtualWalletApplication.getInstance().wallet.popUserAccount.popHistTransactions;

		// Same in-place sort as buildScheduledView, applied to the history list.
		Collections.sort(histTransactions, POP_TRANSACTION_COMPARATOR);
		
		histTransactionList = (ListView) this.historicalView.findViewById(R.id.popActivityDetailTransactionList);
		
		// Empty history shows its own placeholder in place of the list.
		if(histTransactions.size() == 0){
			histTransactionList.setVisibility(View.GONE);
			noHistLayout.setVisibility(View.VISIBLE);
			noSchedLayout.setVisibility(View.GONE);
		}else{
			histTransactionList.setVisibility(View.VISIBLE);
			noHistLayout.setVisibility(View.GONE);
			noSchedLayout.setVisibility(View.GONE);
			histTransactionAdapter = new PopmoneyViewActivityTransactionAdapter(getActivity());
			histTransactionAdapter.transactions = histTransactions;
			histTransactionList.setAdapter(histTransactionAdapter);
			final PopmoneyTransactionDetailListener histDetailListener = new PopmoneyTransactionDetailListener(
				getActivity(), histTransactionAdapter);
			histTransactionList.setOnItemClickListener(histDetailListener);
		}
		view.invalidate();
	}

	/**
	 * The same string serves as the tab's tag and its label text.
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(tabhost.getContext(), tag);
		TabHost.TabSpec setContent = tabhost.newTabSpec(tag).setIndicator(tabview);
		// The factory hands back the view inflated once in onActivityCreated, so a tab's content
		// is kept across tab switches and updated in place.
		setContent.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return view;
			}
		});
		tabhost.addTab(setContent);
	}

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		// fromHtml(...).toString() drops any markup, leaving plain text for the label.
		tv.setText(Html.fromHtml(text).toString());
		return view;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onTabChanged(String tabId) {
		// Called after the selection changes, so buildTabDetailView sees the new tab as current.
		buildTabDetailView();
	}

	/** Called when the fragment is resumed. */
	@Override
	public void onResume() {
		super.onResume();
		// Requires the host activity to be a MainPage; each resume sets its header title and
		// records this screen's id.
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Activity");
		mp.fragmentId = "popViewActivity";
	}

	/** Called when the fragment is paused. */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
	}

	// Starts the async task that loads the Popmoney activity
	private void popmoneyGetActivityExecute() {
		// The three nulls fill the unused String parameters; doInBackground ignores them.
		new PopmoneyGetActivityTask().execute(null, null, null);
	}

	// Loads the Popmoney activity in the background and reports the result to the handler
	public class PopmoneyGetActivityTask extends AsyncTask<String, Void, String> {
		/**
		 * One Message per task instance; doInBackground sets its what field and onPostExecute
		 * sends it.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper
					.onUserInteraction(getActivity().getApplicationContext());
			// show dialog
			dialog = ProgressDialog.show(getActivity(), "Loading Payments",
					"Please wait...", true, true);
			// Overrides the cancelable flag passed to show, so the user cannot dismiss the dialog
			// and only the handler closes it.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				if (!ActivityHelper.isNetworkPresent(getActivity()
						.getApplicationContext())) {
					// -1 matches no case in the handler, so with no network the dialog just closes
					// and nothing else is shown.
					this.message.what = -1;
				} else {
					final VirtualWalletApplication app = VirtualWalletApplication.getInstance();
					// Clear Error Conditions
					app.applicationState.clearErrorCondition();

					// Both lists are emptied before the call, so afterwards they hold only what
					// this load fills in; if it fails they stay empty and the next
					// onActivityCreated loads again.
					if (app.wallet.popUserAccount.popHistTransactions != null) {
						app.wallet.popUserAccount.popHistTransactions.clear();
					}

					if (app.wallet.popUserAccount.popSchedTransactions != null) {
						app.wallet.popUserAccount.popSchedTransactions.clear();
					}

					app.wallet.popUserAccount.popCurrentHandler = "PopGetActivity";

					// Call Web Service Here
					final PopmoneyGetActivityDelegate activityDelegate = new PopmoneyGetActivityDelegate();

					// A false return is treated as a timeout; true still needs the result code
					// stored on the account to equal the one checked here, otherwise it is a
					// general error.
					final boolean isSuccess = activityDelegate
							.popGetActivityEvent(app.wallet.popUserAccount.sessionId);

					// Depending on result set Message
					if (isSuccess) {
						if (VirtualWalletApplication.getInstance().wallet.popUserAccount.popResult.code
								.equals("P64000000")) {
							this.message.what = POP_GET_ACTIVITY_SUCCESS;
						} else {
							this.message.what = POP_GET_ACTIVITY_GENERAL_ERROR;
						}
					} else {
						// Pop up timeout error message
						this.message.what = POP_GET_ACTIVITY_TIMEOUT_ERROR;
					}
				}

			} catch (Exception ex) {
				// Any exception, whether from clearing the lists or from the service call, ends as
				// a general error.
				Log.e(this.getClass().getName(), "Popmoney Get Activity Exception UserId=[]", ex);
				this.message.what = POP_GET_ACTIVITY_GENERAL_ERROR;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper
					.onUserInteraction(getActivity().getApplicationContext());

			// Runs on the UI thread; the message is queued to the handler, and the latch is
			// released right after queuing, before the handler has run.
			popmoneyGetActivityHandler.sendMessage(this.message);
			signal.countDown();
		}
	}

	/**
	 * Created without a Looper argument, so it delivers messages on the thread that constructs the
	 * fragment.
	 */
	private Handler popmoneyGetActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			// The dialog is closed first for every result code; a failure to dismiss is logged and
			// ignored, and the field is cleared either way.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception ex) {
					Log.e(this.getClass().getName(), "Error closing dialog.", ex);
				}
			}
			dialog = null;

			switch (message.what) {
			case POP_GET_ACTIVITY_SUCCESS:
				// Builds whichever tab is current from the freshly loaded lists.
				buildTabDetailView();
				break;

			case POP_GET_ACTIVITY_GENERAL_ERROR:
				// A general error leaves the tab unbuilt and shows no message.
				break;

			case POP_GET_ACTIVITY_TIMEOUT_ERROR:
				final AlertDialog alertDlgNew = new AlertDialog.Builder(
						getActivity()).create();
				final LayoutInflater inflaterTimeout = (LayoutInflater) getActivity()
						.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				final View layoutTimeout = inflaterTimeout.inflate(
						R.layout.dialog_error_msg, null);
				final TextView timeoutTextView = (TextView) layoutTimeout
						.findViewById(R.id.p2pErrorDlgMsg);
				// LinkMovementMethod makes links in the HTML message clickable.
				timeoutTextView.setMovementMethod(LinkMovementMethod
						.getInstance());
				timeoutTextView.setText(Html
						 .fromHtml(getString(R.string.p2pTimeoutErrorMsg)));
				timeoutTextView.setGravity(Gravity.LEFT);
				alertDlgNew.setView(layoutTimeout); // Set layout

				// -3 is DialogInterface.BUTTON_NEUTRAL; pressing Okay moves to the sign-on screen.
				alertDlgNew.setButton(-3, "Okay",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fragmentId = "popSignOn";
								mContent = new PopmoneySignOnActivity();
								MainPage mp = (MainPage) getActivity();
								mp.switchContent(mContent,fragmentId);
								
							}
						});
				alertDlgNew.show();
				break;

			default:
				break;
			}
			super.handleMessage(message);
		}
	};
}
