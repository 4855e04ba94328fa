/*
 * Lets the user pick a transfer amount on a row of digit wheels and submits it as a transfer.
 * onCreate reads the amounts and a Transfer from the intent extras. setcurrentItem then sizes the
 * integer wheels to the digit count of totalAmt, puts a fixed "." wheel and two fraction wheels
 * after them, and preloads them with transferAmt. When a wheel stops scrolling, updateStatus
 * resets the wheels to maxTransferAmt if the chosen amount is larger. The Transfer button fills in
 * the Transfer and runs TransferAsync, which checks the network and calls the delegate on a
 * background thread, records the outcome in the shared message, and hands a copy to
 * TransferHandler to show any alert.
 */
package com.sytarix.ecommerce.mobile.vw.android.moneybar;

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
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransferDelegate;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.VwDefaultBroadcastReceiver;
import com.sytarix.ecommerce.mobile.vw.domain.TransactionType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;
import com.sytarix.wheel.widget.OnWheelScrollListener;
import com.sytarix.wheel.widget.WheelView;
import com.sytarix.wheel.widget.adapters.ArrayWheelAdapter;
import com.sytarix.wheel.widget.adapters.NumericWheelAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WheelActivity extends Activity  {

	private VwDefaultBroadcastReceiver receiver;
	
	private String title;
	int decimalPlace;
	/**
	 * Number of integer wheels, equal to the integer digit count of totalAmt as formatted in
	 * setcurrentItem; the "." wheel sits at view_(decimalPlaces+1).
	 */
	int decimalPlaces;
	private Double transferAmt;
	private Double maxTransferAmt;
	private Double totalAmt;
	/**
	 * maxTransferAmt with exactly two fraction digits and no commas; updateStatus reads its digits
	 * by position, so its last three characters are "." and the two fraction digits.
	 */
	String maxamt;
	Button transferButton;
	static final int ERROR = 1; 
	/**
	 * Shared by doInBackground, transferMoney and onPostExecute: what is 0 when there is nothing
	 * to report, -1 when there is no network, ERROR when the delegate refused the transfer.
	 */
	Message message = new Message();
	/**
	 * Integer wheel ids, least significant first; afterDecimal holds the tenths wheel, then the
	 * hundredths wheel.
	 */
	ArrayList<Integer> beforedecimal = new ArrayList<Integer>();
	ArrayList<Integer> afterDecimal = new ArrayList<Integer>();
	LinearLayout ly;
	Transfer transfer;
	TransferDelegate transferDelegate;
	private ProgressDialog dialog;
	IntentFilter filter;
	/**
	 * Result intent and extras, reused by both the Cancel path and the successful-transfer path.
	 */
	Intent i ;
	Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();

		transferAmt = b.getDouble("transferAmt");
		totalAmt =b.getDouble("totalAmt");
		title = b.getCharSequence("title").toString();
		maxTransferAmt = b.getDouble("maxTransferAmt");
		transfer = (Transfer) b.getSerializable("com.sytarix.ecommerce.mobile.vw.domain.TRANSFER");

		i = new Intent();
		bundle= new Bundle();

		setContentView(R.layout.spinningwheel1);
		TextView text = ((TextView)findViewById(R.id.trasfertext1));
		text.setText(title);
		Button b2 = (Button)findViewById(R.id.cancel1);
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both exits return RESULT_OK, so the caller tells them apart by this extra: 1
				// here for cancel, 2 in transferMoney for success.
				bundle.putInt("transfer", 1);
				i.putExtras(bundle);
				setResult(RESULT_OK, i);
				WheelActivity.this.finish();
			}
		});

		transferButton = (Button)findViewById(R.id.Transfer1);
		transferButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				sendResults(getNumberSelected());			


			}
		});
		// Must run after setContentView, since it looks up the wheel views by id.
		setcurrentItem();
		// Registered in onResume and unregistered in onPause, so the receiver only listens while
		// the screen is in front.
		filter = new IntentFilter();
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		receiver = new VwDefaultBroadcastReceiver();

	}

	/**
	 * Drops leading '0' characters: "0056.70" becomes "56.70", "000.05" becomes ".05" because '.'
	 * is not '0', and an all-zero string gives "".
	 */
	private String convertNumber(String num){
		String newNum = "";
		for(int i = 0 ; i< num.length(); i++){
			char zero = '0';
			if(num.charAt(i)!= zero){
				newNum = num.substring(i);
				break;
			}

		}
		System.out.println(newNum);
		return newNum;
	}

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() 
	{
		public void onScrollingStarted(WheelView wheel) 
		{
			
		}
		// The limit is checked only once a wheel settles, not on every scroll step.
		public void onScrollingFinished(WheelView wheel) 
		{

			ActivityHelper.onUserInteraction(getApplicationContext());			 

			updateStatus();  
		}
	};

	/**
	 * Walks beforedecimal backwards so the most significant digit comes first; with wheels showing
	 * 0,0,5,6 then 7,0 it returns "0056.70".
	 */
	private String getNumberSelected(){
		String s ="";
		for (int i = beforedecimal.size()-1; i >=0; i--) {
			s+= getWheel(beforedecimal.get(i)).getCurrentItem(); 
		}
		s +=".";
		for (int id : afterDecimal) {
			s += getWheel(id).getCurrentItem();
		}
		return s;
	}

	private void updateStatus() {
		String s = getNumberSelected();
		Double d = new Double(s);
		// Number of integer digits in maxamt, used as a right-to-left index into it.
		int j = maxamt.length()-3;
		   // Above the limit, the wheels are set to maxamt, right aligned. With four integer
		   // wheels and maxamt "300.00", the first loop sets view_4, view_3, view_2 to 0, 0, 3,
		   // the while loop zeroes view_1, and the fraction wheels get 0 and 0, giving "0300.00".
		   if (d>maxTransferAmt)
        {
			   
        	 // Index 0 of beforedecimal is the ones wheel, matched with the last integer digit of
        	 // maxamt by pre-decrementing j.
        	 for (int i = 0; i < maxamt.length()-3; i++) {
        		 if(i<beforedecimal.size()){
        			 getWheel(beforedecimal.get(i)).setCurrentItem(Character.getNumericValue(maxamt.charAt(--j)));
        		 }
        		 else{
        			 getWheel(beforedecimal.get(i)).setCurrentItem(0);
        		 }

 			}
        	 // s holds one character per integer wheel plus "." and two fraction digits, so l is
        	 // the integer wheel count; the loop zeroes wheels more significant than maxamt's
        	 // highest digit.
        	 int l = s.length()-3;
        	 
        	 j=maxamt.length()-3;
        	 while((l-j)>0){
        		 getWheel(beforedecimal.get(--l)).setCurrentItem(0);
        		 
        	 }
        	 int m = 0;
        	 for (int i = maxamt.length()-2; i < maxamt.length(); i++) {
        		 getWheel(afterDecimal.get(m++)).setCurrentItem(Character.getNumericValue(maxamt.charAt(i)));
			}
     		}  
	}

	/**
	 * Each wheel shows 0 to 9, wraps around, and reports scroll ends to scrolledListener.
	 */
	private void initWheel(int id,int currentItem) 
	{
		WheelView wheel = getWheel(id);
		wheel.setViewAdapter(new NumericWheelAdapter(this, 0, 9));
		wheel.setCurrentItem(currentItem);
		wheel.addScrollingListener(scrolledListener);
		wheel.setCyclic(true);
		wheel.setVisibility(View.VISIBLE);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	public void setcurrentItem() {

		// With totalAmt 1234.5 this gives "1234.50" and decimalPlaces 4; transferAmt 56.7 then
		// pads to "0056.70".
		DecimalFormat format = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		String total = format.format(totalAmt).replaceAll(",", "");
		String[] fractionalTotal = total.split("\\.");
		decimalPlaces = fractionalTotal[0].length();
		maxamt=format.format(maxTransferAmt).replaceAll(",","");
		// Pads transferAmt with leading zeros to the wheel count, so amountParts[0] has one
		// character for each integer wheel.
		format.setMinimumIntegerDigits(decimalPlaces);
		String paddedAmount = format.format(transferAmt);
		paddedAmount = paddedAmount.replaceAll(",","");
		String[] amountParts = paddedAmount.split("\\.");

		// Cases fall through so every integer wheel from the highest one down to view_1 gets its digit,
		// least significant digit first
		int i = decimalPlaces-1;
		// For decimalPlaces 4 and amountParts[0] "0056", entry is at case 4: view_4 gets 6, view_3
		// gets 5, view_2 and view_1 get 0, and beforedecimal ends as [view_4, view_3, view_2,
		// view_1].
		switch (decimalPlaces) {
		case 8:
			initWheel(R.id.view_8, Character.getNumericValue(amountParts[0].charAt(i--)));  
			beforedecimal.add(R.id.view_8);
		case 7:
			initWheel(R.id.view_7, Character.getNumericValue(amountParts[0].charAt(i--)));  
			beforedecimal.add(R.id.view_7);
		case 6:
			initWheel(R.id.view_6, Character.getNumericValue(amountParts[0].charAt(i--)));   
			beforedecimal.add(R.id.view_6);
		case 5:
			initWheel(R.id.view_5, Character.getNumericValue(amountParts[0].charAt(i--))); 
			beforedecimal.add(R.id.view_5);
		case 4:
			initWheel(R.id.view_4, Character.getNumericValue(amountParts[0].charAt(i--))); 
			beforedecimal.add(R.id.view_4);
		case 3:
			initWheel(R.id.view_3, Character.getNumericValue(amountParts[0].charAt(i--)));
			beforedecimal.add(R.id.view_3);
		case 2:
			initWheel(R.id.view_2, Character.getNumericValue(amountParts[0].charAt(i--)));
			beforedecimal.add(R.id.view_2);
		case 1:
			initWheel(R.id.view_1, Character.getNumericValue(amountParts[0].charAt(i--))); 
			beforedecimal.add(R.id.view_1);
			break;
		}
		WheelView decimal = null;
		// The point wheel goes right after the integer wheels, on view_1 when decimalPlaces is 0;
		// it has no scroll listener and is in neither list, so getNumberSelected adds "." itself.
		switch (decimalPlaces + 1) {
		case 1:
			decimal = (WheelView) findViewById(R.id.view_1);
			break;
		case 2:
			decimal = (WheelView) findViewById(R.id.view_2);
			break;
		case 3:
			decimal = (WheelView) findViewById(R.id.view_3);
			break;
		case 4:
			decimal = (WheelView) findViewById(R.id.view_4);
			break;
		case 5:
			decimal = (WheelView) findViewById(R.id.view_5);
			break;
		case 6:
			decimal = (WheelView) findViewById(R.id.view_6);
			break;
		case 7:
			decimal = (WheelView) findViewById(R.id.view_7);
			break;
		case 8:
			decimal = (WheelView) findViewById(R.id.view_8);
			break;
		case 9:
			decimal = (WheelView) findViewById(R.id.view_9);
			break;
		case 10:
			decimal = (WheelView) findViewById(R.id.view_10);
			break;
		case 11:
			decimal = (WheelView) findViewById(R.id.view_11);
			break;

		}
		String[] strs = { "."};
		ArrayWheelAdapter<String> decimalAdapter = new ArrayWheelAdapter<String>(this,  strs);
		decimal.setViewAdapter(decimalAdapter);
		decimal.setVisibility(View.VISIBLE);
		
		// The two fraction wheels are view_(decimalPlaces+2) for tenths and view_(decimalPlaces+3)
		// for hundredths, so case 6 (decimalPlaces 4) uses view_6 and view_7.
		switch(decimalPlaces+2){
		case 1:
			initWheel(R.id.view_1, Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_2, Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_1);
			afterDecimal.add(R.id.view_2);
			break;
		case 2:
			initWheel(R.id.view_2,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_3,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_2);
			afterDecimal.add(R.id.view_3);
			break;

		case 3:
			initWheel(R.id.view_3,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_4,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_3);
			afterDecimal.add(R.id.view_4);
			break;
		case 4:
			initWheel(R.id.view_4,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_5,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_4);
			afterDecimal.add(R.id.view_5);
			break;
		case 5:
			initWheel(R.id.view_5,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_6,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_5);
			afterDecimal.add(R.id.view_6);
			break;
		case 6:
			initWheel(R.id.view_6,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_7,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_6);
			afterDecimal.add(R.id.view_7);
			break;
		case 7:
			initWheel(R.id.view_7,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_8,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_7);
			afterDecimal.add(R.id.view_8);
			break;
		case 8:
			initWheel(R.id.view_8,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_9,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_8);
			afterDecimal.add(R.id.view_9);
			break;
		case 9:
			initWheel(R.id.view_9,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_10,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_9);
			afterDecimal.add(R.id.view_10);
			break;
		case 10:
			initWheel(R.id.view_10,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_11,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_10);
			afterDecimal.add(R.id.view_11);
			break;
		case 11:
			initWheel(R.id.view_11,Character.getNumericValue(amountParts[1].charAt(0)));
			initWheel(R.id.view_12,Character.getNumericValue(amountParts[1].charAt(1)));
			afterDecimal.add(R.id.view_11);
			afterDecimal.add(R.id.view_12);
			break;

		}

	}



	public void sendResults(String arg){

		// The Transfer passed in through the extras is updated in place, before the task starts.
		transfer.amount = Double.parseDouble(arg);
		transfer.scheduledDate = new Date();
		transfer.transactionType = TransactionType.TRANSFER;

		this.transferDelegate = TransferDelegate.getInstance();

		// doInBackground does not read these arguments.
		new TransferAsync().execute(new String[]{null,null, null});

	}

	/**
	 * Continue reruns the transfer with the Transfer as it stands; Cancel only closes the box.
	 */
	private void confirmDialog(String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);

		alertbox.setPositiveButton("Continue", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				new TransferAsync().execute(new String[]{null,null, null});
			}
		});

		alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				return;
			}
		});
		alertbox.show();
	}

	/**
	 * Pressing Ok clears the application's error condition after the user has seen errorMsg.
	 */
	void showAlertDialog(String msg)
	{
		final VirtualWalletApplication app = VirtualWalletApplication.getInstance();

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				app.applicationState.clearErrorCondition();

			}
		});


		alertbox.show();

	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there. It dismisses
	 * the progress dialog if it is still showing; what 0 shows nothing.
	 */
	private Handler TransferHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (dialog != null && dialog.isShowing())
			{
				try
				{
					dialog.dismiss();
				}
				catch (Exception e)
				{
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			dialog = null;

			switch (msg.what)
			{

			case -1:
			{
				ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.", WheelActivity.this);
				break;
			}
			case ERROR:
			{
				VirtualWalletApplication app = VirtualWalletApplication.getInstance();
				
				showAlertDialog(app.applicationState.errorMsg);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	public class TransferAsync extends AsyncTask<String, Void, String>
	{

		/**
		 * Indeterminate and not cancelable, so the user cannot touch the wheels while the transfer
		 * runs.
		 */
		protected void onPreExecute()
		{
			ActivityHelper.onUserInteraction(getApplicationContext());

			dialog = ProgressDialog.show(WheelActivity.this, "Transferring", "Please wait...", true, false);
		}

		protected String doInBackground(String... args)
		{
			// Reset on each run because the Message is reused; otherwise an earlier -1 or ERROR
			// would be reported again.
			message.what = 0;
			//Check for available network
			if(!ActivityHelper.isNetworkPresent(getApplicationContext())){

				message.what = -1;
			}
			else 
				transferMoney();
			return null;
		}



		protected void onPostExecute(String result)
		{		
			ActivityHelper.onUserInteraction(getApplicationContext());

			if (dialog != null && dialog.isShowing())
			{
				try
				{
					dialog.dismiss();
				}
				catch (Exception e)
				{
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			// Send a copy so the shared message can be sent again on a later transfer
			TransferHandler.sendMessage(Message.obtain(message));
		}
	}

	/**
	 * Called from doInBackground. On success it finishes with "transfer" 2; on failure it only
	 * sets message.what, which onPostExecute then passes on.
	 */
	void transferMoney() {
		if(transferDelegate.transferEvent(transfer)){
			bundle.putInt("transfer", 2);
			// The amount extra has its leading zeros stripped, while transfer.amount was parsed
			// from the full wheel string.
			bundle.putString("amount", convertNumber(getNumberSelected()));
			i.putExtras(bundle);
			setResult(RESULT_OK, i);
			transferButton.setClickable(true);
			WheelActivity.this.finish();
		}
		else{
			message.what=ERROR;
		}
	}

	/**
	 * Every wheel and list entry is an R.id value resolved against the current content view.
	 */
	private WheelView getWheel(int id)
	{
		return (WheelView) findViewById(id);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with unregisterReceiver in onPause.
		registerReceiver(receiver, filter);
		ActivityHelper.onUserInteraction(getApplicationContext());
	}

	@Override
	protected void onPause()
	{
		ActivityHelper.isScreenOn();

		unregisterReceiver(receiver);
		super.onPause();
	}
	@Override
	public void onBackPressed() {

	}

	/**
	 * Every touch or key event is reported to ActivityHelper, as are scroll ends and both ends of
	 * a transfer.
	 */
	public void onUserInteraction()
	{
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}

	@Override 
	protected void onDestroy(){
		// The fields from the extras are cleared before the activity is torn down.
		transferAmt = null;
		totalAmt = null;
		title = null;
		super.onDestroy();

	}



}
