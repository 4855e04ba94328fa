/*
 * Lets the user set a transfer amount on a digit-slot spinner drawn by a local web page, then
 * submits the transfer. onCreate reads the amounts, title and Transfer from the intent extras and
 * loads index.html into a WebView with an AndroidBridge named android. When the page calls
 * readyForJavascript, the bridge builds one slot per digit. sendResults fills in the Transfer and,
 * after an overdraft check and optional confirmation, starts TransferAsync. TransferAsync runs
 * transferMoney off the UI thread, which finishes with result code 2 on success; failures and a
 * missing network reach TransferHandler as Message codes.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.domain.TransactionType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class SpinningWheel extends Activity {

	/**
	 * Message.what for a failed transfer. -1 means no network, and success leaves what at 0, which
	 * TransferHandler ignores.
	 */
	static final int ERROR = 1;
	private WebView webView;
	private Double transferAmt;
	private Double totalAmt;
	Transfer transfer;
	Button transferButton;
	TransferDelegate transferDelegate;
	Bundle bundle;
	/**
	 * Result intent and bundle shared by Cancel and transferMoney; the transfer extra is 1 for
	 * cancel and 2 for success.
	 */
	Intent i;
	/**
	 * A Message can be sent only once, so each TransferAsync run starts a new one. Its what field
	 * carries the outcome to TransferHandler.
	 */
	Message message;
	private Double maxTransferAmt;
	private String title;
	/**
	 * Start of an addSlot call whose map offers the digits 0 to 9. Callers append the slot's
	 * starting digit and the quoted max amount, then close the call.
	 */
	String slotData = "javascript:SpinningWheel.addSlot({0:0,1:1,2:2,3:3,4:4,5:5,6:6,7:7,8:8,9:9},'',"; 
	private  ProgressDialog dialog;
	private VwDefaultBroadcastReceiver receiver;
	IntentFilter filter;

	/**
	 * Runs on the UI thread after TransferAsync. onPostExecute has already dismissed the dialog,
	 * so it is dismissed again only if still showing; then the reference is cleared and the
	 * outcome is shown.
	 */
	private Handler TransferHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			if (dialog != null && dialog.isShowing() ) {
				try {
					dialog.dismiss();
				} catch(Exception e) { 
				     Log.e(getClass().getName(),"Error closing dialog.", e);
				}
			}
			dialog = null;
			switch (msg.what) {
			case -1: {
				ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.",SpinningWheel.this);				
				break;
			}
			case ERROR: {
				VirtualWalletApplication application = VirtualWalletApplication.getInstance();
				showAlertDialog(application.applicationState.errorMsg);
				break;
				}

			}

	
		
			super.handleMessage(msg);

		}

	};
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		

		Bundle b = getIntent().getExtras();
		// getDouble gives 0.0 for a missing key, but the title extra must be present, because a
		// missing key makes getCharSequence return null before toString.
		transferAmt = b.getDouble("transferAmt");
		totalAmt = b.getDouble("totalAmt");
		title = b.getCharSequence("title").toString();
		maxTransferAmt = b.getDouble("maxTransferAmt");

		transfer = (Transfer) b
				.getSerializable("com.sytarix.ecommerce.mobile.vw.domain.TRANSFER");

		i = new Intent();
		bundle = new Bundle();

		setContentView(R.layout.spinningwheel);
		TextView tv = (TextView) findViewById(R.id.trasfertext);
		tv.setText(title);

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel also reports RESULT_OK, so the caller tells cancel from success by the
				// transfer extra, which is 1 here.
				bundle.putInt("transfer", 1);
				i.putExtras(bundle);
				setResult(Activity.RESULT_OK, i);
				finish();

			}

		});
		transferButton = (Button) findViewById(R.id.Transfer);
		transferButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs getData() in the page; this button starts no transfer by itself.
				webView.loadUrl("javascript:getData()");

			}

		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		final LinearLayout linLayout = (LinearLayout) findViewById(R.id.webview);
		webView = new WebView(this);
		// The web view takes half the screen width and three fifths of its height, for example 240
		// by 480 pixels on a 480 by 800 display; 17.0F is the layout weight.
		linLayout.addView(webView, new LinearLayout.LayoutParams(
				(width / 2), (height * 3 / 5), 17.0F));
		webView.setBackgroundColor(getResources().getColor(R.color.webview));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl("file:///android_asset/index.html");
		filter = new IntentFilter();                                              
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");                           
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		receiver = new VwDefaultBroadcastReceiver();
	}

	/**
	 * Shown when the transfer carries overdraft risk; only Continue starts TransferAsync, and
	 * Cancel just closes the box.
	 */
	private void confirmDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);
		alertbox.setPositiveButton("Continue",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						new TransferAsync().execute(null, null, null);

					}

				});

		alertbox.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						return;

					}
				});
		alertbox.show();

	}

	class AndroidBridge {
		// The page calls both methods on its bridge thread, so their work moves to the UI thread.
		public void sendResults(final String value) {
			runOnUiThread(new Runnable() {
				public void run() {
					// parseDouble throws NumberFormatException if the page sends a value that is
					// not a number.
					transfer.amount = Double.parseDouble(value);
					transfer.scheduledDate = new Date();
					transfer.transactionType = TransactionType.TRANSFER;

					// This is the only assignment of transferDelegate, and transferMoney depends
					// on it, so every transfer must go through this method first.
					transferDelegate = TransferDelegate.getInstance();

					if (!transferDelegate.isOverdraftRisk(transfer)) {
						new TransferAsync().execute(null, null, null);

					} else {
						confirmDialog("Completing this Transfer will create Danger Days for your Spend Account. Are you sure you wish to continue?");
					}
				}
			});

		}

		public void readyForJavascript(final String value)

		{
			runOnUiThread(new Runnable() {
				public void run() {
					// Locale.US fixes '.' as the decimal separator that the later splits rely on.
					// Forcing two fraction digits guarantees that totals[1] has two characters.
					DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
					df.setMaximumFractionDigits(2);
					df.setMinimumFractionDigits(2);
					String totalSliderAmt = df.format(totalAmt);
					totalSliderAmt = totalSliderAmt.replaceAll(",", "");
					// The integer digits of totalAmt set the slot count: 1234.5 formats as
					// "1234.50", giving four slots.
					String[] totalSliderAmts = totalSliderAmt.split("\\.");
					int numberOfSlots = totalSliderAmts[0].length();
					String maxTransferAmount = df.format(maxTransferAmt);
					maxTransferAmount = maxTransferAmount.replaceAll(",", "");
					// Pads transferAmt to that many integer digits, so 56.7 becomes "0056.70" and
					// fills slots 0, 0, 5, 6.
					df.setMinimumIntegerDigits(numberOfSlots);

					String total = df.format(transferAmt);
					total = total.replaceAll(",", "");
					String[] totals = total.split("\\.");
					for (int i = 0; i < numberOfSlots; i++) {
						webView.loadUrl(slotData + totals[0].charAt(i) + ",'"
								+ maxTransferAmount + "');");
					}
					// A fixed '.' slot is followed by one slot for each decimal digit, 7 and 0 in
					// the example, each given maxTransferAmount, such as "500.00" for 500.
					webView.loadUrl("javascript:SpinningWheel.addSlot({ 0: '.'});");
					webView.loadUrl(slotData + totals[1].charAt(0) + ",'"
							+ maxTransferAmount + "');");
					webView.loadUrl(slotData + totals[1].charAt(1) + ",'"
							+ maxTransferAmount + "');");

					// The spinner opens only after every slot has been added.
					webView.loadUrl("javascript:SpinningWheel.open();");
				}
			});
		}

	}

	/**
	 * Runs on the TransferAsync worker thread. On success it sets result code 2 and closes the
	 * screen; on failure it only marks the Message, which onPostExecute delivers later.
	 */
	void transferMoney() {
		
	    
	
		if (transferDelegate.transferEvent(transfer)) {
			bundle.putInt("transfer", 2);
			i.putExtras(bundle);
			setResult(Activity.RESULT_OK, i);
			
			transferButton.setClickable(true);
			finish();
			

		} 
		else {
			message.what = ERROR;
		}
	}
	

	public class TransferAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getApplicationContext());
			// A new Message is made per run, as the field comment requires; doInBackground sets
			// its what before onPostExecute sends it.
			message = new Message();
			// The dialog is created cancelable and then set non-cancelable, so back cannot close
			// it while the transfer runs.
			dialog = ProgressDialog.show(SpinningWheel.this, "Transferring",
					"Please wait...", true, true);
			dialog.setCancelable(false);
			
		}

		@Override
		protected String doInBackground(String... args) {
			
			if (!ActivityHelper.isNetworkPresent(getApplicationContext()))
			{
				message.what=-1;	
			}
			else
			{
				transferMoney();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getApplicationContext());
			if (dialog != null && dialog.isShowing() ) {
				try {
					dialog.dismiss();
				} catch(Exception e) { 
				      Log.e(getClass().getName(),"Error closing dialog.", e);
				}
			}
			TransferHandler.sendMessage(message);
		}

	}

	void showAlertDialog(String msg) {
		final VirtualWalletApplication app = VirtualWalletApplication
				.getInstance();
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tapping Ok clears the application's error condition, which supplied msg.
				app.applicationState.clearErrorCondition();

			}

		});

		alertbox.show();
	}
	
	/**
	 * Back is ignored, so the screen closes through Cancel or a successful transfer.
	 */
	@Override 
	public void onBackPressed()
	{	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // The receiver is registered on every resume and unregistered on every pause, so the pair
	    // stays balanced and onPause needs no catch.
	    registerReceiver(receiver, filter);  	    
	}
	
	@Override
	protected void onPause() {
		ActivityHelper.isScreenOn();
		unregisterReceiver(receiver);
		super.onPause();
	}
	@Override
	public void onUserInteraction() {
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}
	
	@Override
	protected void onDestroy() {
		
		// webView.destroy releases the WebView; it has no null check, so onCreate must have
		// created the view.
		transferAmt = null;
		totalAmt = null;
		title = null;
		webView.destroy();
		super .onDestroy();
	}
	
}
