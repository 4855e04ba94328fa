/*
 * Builds a two-tab transfer screen. The "Create New" tab edits the ScheduledTransfer that MainPage
 * holds, and the "Scheduled" tab lists the wallet's scheduled transfers. onStart rebuilds both
 * tabs each time. When the wallet's list is empty, onStart also starts createTransferTask, which
 * fetches the list in the background behind a progress dialog and passes its result to
 * transferHandler. Each tab switch calls buildTabDetailView, which wires the visible tab; the
 * new-transfer tab shows whatever source, destination and date the MainPage transfer already
 * carries and hands it back through setTransfer. Typed amounts pass through setAmt, which keeps
 * dblAmt and strAmt in step, and isTransferValid checks them before TransferVerifyFragment is
 * opened.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransferAccountListFragment;
import com.sytarix.ecommerce.mobile.vw.android.TransferDelegate;
import com.sytarix.ecommerce.mobile.vw.android.TransferVerifyFragment;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;

import java.text.NumberFormat;
import java.util.Locale;

public class TransferFragment extends Fragment implements AdapterView.OnItemSelectedListener, TabHost.OnTabChangeListener {

    public static final int CREATE_NEW = 0;

    /**
     * Tab markers that buildTabDetailView stores in from to record which tab it built last.
     */
    private static final int NEW_TRANSFER = 1;
    private static final int SCHEDULED_TRANSFER = 2;
    
	// message codes
	public static final int fail = 0;
	/**
	 * isTransferValid treats 0, the value of fail, as "no problem found". It only produces
	 * smallTransfer, bigTransfer, insufficientFunds and creditCardTransferMessage, and
	 * messageBuilder turns those into text.
	 */
	public static final int success = 1;
	public static final int manyDeci = 2;
	public static final int bigTransfer = 3;
	public static final int emptyFields = 4;
	public static final int sameAccounts = 5;
	public static final int smallTransfer = 6;
	public static final int missingAmount = 7;
	public static final int confirmOverdraft = 8;
	public static final int insufficientFunds = 9;
	public static final int confirmNoOverdraft = 10;
	public static final int invalidAmountFormat = 11;
	public static final int creditCardTransferMessage = 12;
	
	public String fragmentId;
	/**
	 * Request codes for TransferAccountListFragment. Only SELECT_TO_ACCOUNT is put in a bundle,
	 * under "accountRequest", by the destination field's click handler.
	 */
	private static final int SELECT_FROM_ACCOUNT = 1;
	private static final int SELECT_TO_ACCOUNT = 2;

	/**
	 * The next fragment to show, which each click handler hands to MainPage.switchContent.
	 */
	private Fragment mContent;

	// class variables
	double dblAmt;
	/**
	 * Amount from the last setAmt call. strAmt is the plain decimal text, such as "1234.50", which
	 * becomes transfer.amount and gates the transfer button. dblAmt is its numeric value, which
	 * isTransferValid checks. Both stay unset until the amount field first changes.
	 */
	String strAmt;

	private static int from;
	private TabHost tabhost;
	View newTransferView;
	View scheduledTransfersView;
	TextView test;
	Button transferButton;
	ImageView arrow;
	TextView toLabel;
	EditText amountText;
	private ListView scheduledTransfersList;
	private ScheduledTransfersAdapter scheduledTransfersAdapter;
	private ScheduledTransfer transfer;
	LinearLayout fromField;
	LinearLayout fromDateField;
	TextView fromDateText;
	LinearLayout toField;
	TextView frequencyText;
	LinearLayout toDateField;
	TextView toDateText;
	LinearLayout frequencyField;
	TextView fromAccountName;
	TextView fromAccountBalance;
	TextView toAccountName;
	TextView toAccountBalance;
	LinearLayout dateField;
	TextView dateText;
	LinearLayout recurringDateField;
	TextView noTransfersMessage;
	/**
	 * Progress dialog shared by createTransferTask, which shows it, and transferHandler, which
	 * dismisses it.
	 */
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.transfer_tabs, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the tab host is cleared and both tab views are inflated afresh.
		tabhost = (TabHost) getView().findViewById(R.id.transfersTabhost);
		tabhost.setup();
		// The listener is removed while tabs are cleared and added, so building them does not call
		// onTabChanged. It is set again after setup, and the current tab is then built explicitly.
		tabhost.setOnTabChangedListener(null);
		tabhost.clearAllTabs();
		tabhost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		newTransferView = getActivity().getLayoutInflater().inflate(R.layout.transfer_page, null);
		setupTab(newTransferView, "Create New");
		scheduledTransfersView = getActivity().getLayoutInflater().inflate(R.layout.scheduled_transfers, null);
		setupTab(scheduledTransfersView, "Scheduled");
		//if we haven't gotten the scheduled Transfers created yet
		if (VirtualWalletApplication.getInstance().wallet.getScheduledTransfersList().size() < 1){
			//create the scheduledTransfersList
			createTransferExecute();
		}
		//initialize list and adapter
        scheduledTransfersList = (ListView) scheduledTransfersView.findViewById(R.id.scheduledTransfersList);
        scheduledTransfersAdapter = new ScheduledTransfersAdapter(getActivity());
        scheduledTransfersList.setAdapter(scheduledTransfersAdapter);
        
        //set the listener to go to the scheduledTransferDetailFragment
        scheduledTransfersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ScheduledTransfer t = new ScheduledTransfer();
				//pull the one we clicked out of the list
				t = VirtualWalletApplication.getInstance().wallet.getScheduledTransfersList().get(position);
				//set the position attribute to the correct position
				t.position = position;
				//create a bundle with the transfer in it
				Bundle bundle = new Bundle();
				// The transfer, with the clicked position now stored in it, goes to the detail
				// fragment as a Serializable under the key "transfer".
				bundle.putSerializable("transfer",t);
				//create a new fragment and set the arguments to the bundle
				mContent = new ScheduledTransferDetailFragment();
				mContent.setArguments(bundle);
				fragmentId = "ScheduledTransferDetailFragment";
				MainPage mp = (MainPage) getActivity();
				mp.switchContent(mContent, fragmentId);				
			}
		});
        scheduledTransfersAdapter.getScheduledTransfers();
        scheduledTransfersAdapter.notifyDataSetChanged();
		tabhost.setOnTabChangedListener(this);
		buildTabDetailView();
	}

	/**
	 * Shows the empty-list message when the wallet holds no scheduled transfers. The lookup goes
	 * through the fragment's root view, which contains the tab content.
	 */
	private void buildScheduledView(View view) {
		if (VirtualWalletApplication.getInstance().wallet.getScheduledTransfersList().isEmpty()) {
			noTransfersMessage = (TextView) getView().findViewById(R.id.noTransfersMessage);
			noTransfersMessage.setVisibility(View.VISIBLE);
		}
		view.invalidate();
	}

	/**
	 * Wires the new-transfer tab to the transfer MainPage holds. Fields are filled only for the
	 * parts of the transfer already set, so on a fresh transfer the source, destination and date
	 * stay blank. The transfer is read again on every call, so values stored through
	 * MainPage.setTransfer show up when this tab is rebuilt.
	 */
	private void buildNewTransferView(View view) {
		
		//create a main page object
		MainPage mp = (MainPage) getActivity();
		//get the transfer object sitting in mainpage
		transfer = mp.getTransfer();
		
		fromField = (LinearLayout) getView().findViewById(R.id.fromField);
		fromAccountName = (TextView) getView().findViewById(R.id.fromAccount);
		fromAccountBalance = (TextView) getView().findViewById(R.id.fromBalance);
		toField = (LinearLayout) getView().findViewById(R.id.toField);
		toAccountName = (TextView) getView().findViewById(R.id.toAccount);
		toAccountBalance = (TextView) getView().findViewById(R.id.toBalance);
		dateField = (LinearLayout) getView().findViewById(R.id.dateField);
		dateText = (TextView) getView().findViewById(R.id.dateText);
		recurringDateField = (LinearLayout) getView().findViewById(R.id.recurringDateField);
		transferButton = (Button) getView().findViewById(R.id.transferButton);
		amountText = (EditText) getView().findViewById(R.id.amountText);
		// onTextChanged reformats the text through setAmt, and afterTextChanged then re-evaluates
		// whether the transfer button may be enabled.
		amountText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s){
				enableButtonCheck();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				setAmt(s);
			}

		});
		
		dateField.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainPage mp = (MainPage) getActivity();
				mContent = new TransferCalendar();
				mp.switchContent(mContent, "TransferCalendar");				
			}
		});

		// The source picker opens with no arguments, unlike the destination picker below, which
		// passes SELECT_TO_ACCOUNT.
		fromField.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContent = new TransferAccountListFragment();
				MainPage mp = (MainPage) getActivity();
				mp.switchContent(mContent, "transferFrom");
				mp.switchHeader("Transfer");
			}
		});
		
		//the destination can only be chosen once a source account is set
		if (transfer.fromAccount != null) {
			fromAccountName.setText(transfer.fromAccount.accountDesc);
			fromAccountBalance.setText(transfer.fromAccount.accountBalance);
			// A black destination label and the arrow image mark the destination as selectable
			// once a source exists.
			toLabel = (TextView) getView().findViewById(R.id.toTo);
			toLabel.setTextColor(Color.BLACK);
			arrow = (ImageView) getView().findViewById(R.id.arrow);
			arrow.setBackgroundResource(R.drawable.arrow);
			toField.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("accountRequest", SELECT_TO_ACCOUNT);
					mContent = new TransferAccountListFragment();
					mContent.setArguments(bundle);
					MainPage mp = (MainPage) getActivity();
					mp.switchContent(mContent, "transferTo");
				}
			});
		}

		if (transfer.strDate != null) {
			dateText.setText(transfer.strDate);
		}

		if (transfer.toAccount != null) {
			toAccountName.setText(transfer.toAccount.accountDesc);
			toAccountBalance.setText(transfer.toAccount.accountBalance);
		}

		// The amount is copied to the transfer only after isTransferValid passes. On failure, the
		// error or confirmation dialog that isTransferValid raises takes over.
		transferButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isTransferValid()) {
					mContent = new TransferVerifyFragment();
					transfer.amount = strAmt;
					MainPage mp = (MainPage) getActivity();
					mp.setTransfer(transfer);
					mp.switchContent(mContent, "transferVerify");
				}
			}
		});
		// Sets the button state right away, since the text watcher only fires once the amount
		// changes.
		enableButtonCheck();
	}

	/**
	 * Stores the amount field's displayed text, which keeps the '$' and ',' (for example
	 * "$1,234.50"), unlike the plain strAmt that the transfer button stores. amountText is null
	 * until the new-transfer tab has been built, and in that case the amount is left as it was.
	 */
	public void saveData() {
		MainPage mp = (MainPage) getActivity();
		if (amountText != null) {
			transfer.amount = amountText.getText().toString();
		}
		mp.setTransfer(transfer);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this fragment as current in MainPage and restores the Transfer header.
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Transfer");
		mp.fragmentId = "TransferFragment";
		
	}

	/**
	 * Last text written by setAmt. setAmt's own setText fires onTextChanged again, and the
	 * equality check against this value stops that second call from reformatting without end.
	 */
	private String current = "";

	/**
	 * Treats every digit as cents. For example, "$12.34" plus a typed "5" becomes "12345", which
	 * is 123.45 and shows "$123.45", with strAmt "123.45". Unparsable input, such as an empty
	 * field, logs an error and shows the value 0. The US currency format uses only '$', ',' and
	 * '.'.
	 */
	private void setAmt(CharSequence s) {
		if (!s.toString().equals(current)) {
			String cleanString = s.toString().replaceAll("[$,.]", "");
			double parsed = 0.00;
			try {
				parsed = Double.parseDouble(cleanString);
			} catch (Exception e) {
				Log.e(getClass().getName(), "Parsing Exception" + e);
			}
			String format = NumberFormat.getCurrencyInstance(Locale.US).format((parsed / 100));
			current = format;
			amountText.setText(format);
			amountText.setSelection(format.length());
			// Reads the formatted text back and strips ',' and '$', so "$1,234.50" gives "1234.50"
			// for both strAmt and dblAmt.
			String paymentAmountStr = amountText.getText().toString().replaceAll("\\,", "").replaceAll("\\$", "");
			double paymentAmountDbl = Double.parseDouble(paymentAmountStr);

			// format the string to use in computing// 
			dblAmt = paymentAmountDbl;
			strAmt = paymentAmountStr;
	   }
	}  

	/**
	 * Enables the button once source, destination, date and an amount are all present. The
	 * amount's range is checked only later by isTransferValid, so "$0.00" still enables the
	 * button.
	 */
	private void enableButtonCheck() {
		// make sure all the fields exist
		if ( (transfer.toAccount != null) 
			  && (transfer.fromAccount != null) 
			  && (transfer.strDate != null) 
			  && (strAmt != null)) {
			transferButton.setEnabled(true);
		} else {
			transferButton.setEnabled(false);
		}
	}
	
	/**
	 * Resetting the field to "0.00" runs setAmt, which shows "$0.00" and sets dblAmt to 0. A
	 * second press then fails the small-amount check until a new amount is typed.
	 */
	private void displayErrorBox(String displayText) {
		AlertDialog alertbox = new AlertDialog.Builder(getActivity()).create();
		alertbox.setMessage(displayText);
		alertbox.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		alertbox.show();
		amountText.setText("0.00");
	}

	/**
	 * Lets the user go on despite the warning. Continue stores strAmt in the transfer and opens
	 * TransferVerifyFragment just as a valid press would, while Edit only closes the dialog.
	 */
	private void confirmDialog(String displayText) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setMessage(displayText);
		alertbox.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mContent = new TransferVerifyFragment();
						MainPage mp= (MainPage) getActivity();
						transfer.amount = strAmt;
						mp.setTransfer(transfer);
						mp.switchContent(mContent, "transferVerify");
					}
				});
		alertbox.setNeutralButton("Edit", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {}
				});
		alertbox.show();
	}
	/**
	 * Checks run in order and the first match decides. For example, 0.50 is too small, 1500000 is
	 * too large, an amount above the source's trimmedAccountBalance lacks funds, and a "Credit
	 * Card" destination asks for confirmation. The method returns false for that last case too,
	 * leaving the move on to the dialog's Continue button. It reads transfer.fromAccount and
	 * transfer.toAccount, both of which enableButtonCheck requires before the button is enabled.
	 */
	public boolean isTransferValid() {
		boolean isValid = false;
		int messageValue = 0;

		if (dblAmt < 1) {
			messageValue = smallTransfer;
		} else if (dblAmt > 999999.99) {
			messageValue = bigTransfer;
		} else if (dblAmt > transfer.fromAccount.trimmedAccountBalance) {
			messageValue = insufficientFunds;
		} else if (transfer.toAccount.accountTypeDesc.equalsIgnoreCase("Credit Card")) {
			messageValue = creditCardTransferMessage;
		} else {
			isValid = true;
		}

		if (messageValue > 0) {
			String msg = messageBuilder(messageValue);
			if (messageValue == creditCardTransferMessage) {
				confirmDialog(msg);
			} else {
				displayErrorBox(msg);
			}
		}
		return isValid;
	}

	/**
	 * Maps a message code to its alert text; codes without a case give null. The credit-card case
	 * reads its text from string resources and then falls into the default, which only breaks.
	 */
	private String messageBuilder(int message) {
		String displayText = null;
		switch (message) {
		case bigTransfer:
			displayText = "Transfer Amount must be less than $1,000,000.00";
			break;
		case smallTransfer:
			displayText = "Transfer Amount must be more than $0.99";
			break;
		case insufficientFunds:
			displayText = "Insufficient Funds";
			break;
		case creditCardTransferMessage:
			displayText = getString(R.string.CreditCardTransferMessage);
		default:
			break;
		}
		return displayText;
	}

	@Override
	public void onTabChanged(String arg0) {
		// Every tab switch rebuilds the newly shown tab.
		buildTabDetailView();
	}

	/**
	 * Required by OnItemSelectedListener and does nothing here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	/**
	 * The content factory returns the view inflated in onStart, so the tab's content is that same
	 * object. buildTabDetailView relies on this to tell the tabs apart by identity.
	 */
	private void setupTab(final View view, final String tag) {
		View tabView = createTabView(tabhost.getContext(), tag);
		TabHost.TabSpec spec = tabhost.newTabSpec(tag);
		spec.setIndicator(tabView);
		spec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return view;
			}
		});
		tabhost.addTab(spec);
	}

	/**
	 * Html.fromHtml(...).toString() turns the tag into plain text, dropping any markup.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(Html.fromHtml(text).toString());
		return view;
	}

	/**
	 * Compares the current tab's view by reference with the two views from onStart; any other view
	 * builds nothing.
	 */
	private void buildTabDetailView() {
		View currentView = tabhost.getCurrentView();
		if (currentView == newTransferView) {
			buildNewTransferView(currentView);
			from = NEW_TRANSFER;
		} else if (currentView == scheduledTransfersView) {
			buildScheduledView(currentView);
			from = SCHEDULED_TRANSFER;
		} 
	}

	private void createTransferExecute() {
		// doInBackground does not read the three null arguments.
		new createTransferTask().execute(new String[] { null, null, null });
	}
	
	/**
	 * Fetches scheduled transfers through TransferDelegate off the UI thread. The result travels
	 * in message.what: 1 on success, 0 on a failed retrieval and -1 without a network. If an
	 * exception is caught, what keeps the default 0 of a new Message, so the error alert is shown.
	 */
	public class createTransferTask extends AsyncTask<String, Void, String> {
		Message message = new Message();

		@Override
		protected void onPreExecute(){
			ActivityHelper.onUserInteraction(TransferFragment.this.getActivity());
				dialog = ProgressDialog.show(getActivity() , "Loading", "Please wait...", true, true);
				// Overrides the cancelable flag passed to show, so the dialog cannot be dismissed
				// until the handler closes it.
				dialog.setCancelable(false);
			}
		
		@Override
		protected String doInBackground(String... args) {
			try {
				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					// no network connection
					message.what = -1;
				} else {
					TransferDelegate transferDelegate = new TransferDelegate();
					boolean success;
					success = transferDelegate.retrieveScheduledTransfers();
					if(success) {
						message.what = 1;
					} else {
						message.what = 0;
					}	
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), "Transfer Exception UserId=[]", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// handleMessage is called directly rather than posted, so it runs here on the UI
			// thread, where onPostExecute runs.
			transferHandler.handleMessage(message);
			ActivityHelper.onUserInteraction(TransferFragment.this.getActivity());
			dialog = null;
		}
	}
	
	/**
	 * Closes the progress dialog, guarding against one that is already gone or fails to dismiss.
	 * It then alerts on codes 0 and -1; code 1 shows nothing.
	 */
	private Handler transferHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(dialog != null) {
				if(dialog.isShowing()) {
					try {
					dialog.dismiss();
					}
				    catch (Exception e) {
				    	Log.e(getClass().getName(), "Error closing dialog.", e);
					}
				}
			}
			dialog = null;
			
			switch (msg.what) {
			case 0: {
				displayOKBox("There was an error");
				break;
			}
			case -1: {
				displayOKBox("No Network Connection");
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Plain alert whose Ok button only closes it. Unlike displayErrorBox, it leaves the amount
	 * field alone.
	 */
	private void displayOKBox(String displayText) {
		AlertDialog alertbox = new AlertDialog.Builder(getActivity()).create();
		alertbox.setMessage(displayText);
		alertbox.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}

}
