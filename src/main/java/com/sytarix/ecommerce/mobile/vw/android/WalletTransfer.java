/*
 * A Fragment where the user picks a source and a destination account, types an amount, and then
 * moves on to a verification screen. onStart wires up the views: the from field opens an account
 * list, and the arguments that come back are applied by fromAccountSelected or toAccountSelected.
 * Every keystroke in the amount box goes through setAmt, which reformats the text and stores the
 * value in dblAmt and strAmt. The transfer button runs isTransferValid, which either shows an
 * alert or passes strAmt and both accounts to TransferVerifyFragment; a credit-card destination
 * first needs the user to confirm in a dialog.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class WalletTransfer extends Fragment 
{
	EditText transferAmount;
	EditText amount;
	View fromField;
	View toField;
	TextView fromAccountBalance;
	TextView toAccountBalance;
	TextView fromAccountName;
	TextView toAccountName;
	View amountField;
	TextView amountText;
	ImageView arrow;
	TextView toLabel;
	Button transferButton;
	/**
	 * Numeric amount in dollars, kept in step with the amount box by setAmt; typing "1234" leaves
	 * 12.34 here.
	 */
	double dblAmt;
	/**
	 * Same amount as text without "$" or ",", for example "1234.56", sent on as the "balance"
	 * argument.
	 */
	String strAmt;
	/**
	 * Last text setAmt wrote into the amount box. setText fires onTextChanged again, and comparing
	 * against this value stops that nested call from reformatting a second time.
	 */
	private String current = "";
	private Fragment mContent;
	public String fragmentId;
	
	Transfer transfer = new Transfer();
	TransferDelegate transferDelegate = TransferDelegate.getInstance();
	
	// Constants for transfer based off of balances
	public final static int smallTransfer = 6;
	public final static int bigTransfer = 3;
	public final static int insufficientFunds = 9;
	
	// Further result and message codes
	public final static int fail = 0;
	/**
	 * messageBuilder has cases only for smallTransfer, bigTransfer, insufficientFunds and
	 * creditCardTransferMessage; any other code it is given yields null.
	 */
	public final static int success = 1;
	public final static int manyDeci = 2;
	public final static int emptyFields = 4;
	public final static int sameAccounts = 5;
	public final static int missingAmount = 7;
	public final static int confirmOverdraft = 8;
	public final static int confirmNoOverdraft = 10;
	public final static int invalidAmountFormat = 11;
	
	// Currently selected source and destination accounts
	private static Account fromAccount;
	/**
	 * Both selections are static, so every instance of this fragment shares them, and a new
	 * instance starts with whatever accounts were last chosen.
	 */
	private static Account toAccount;
	
	// Variables used to contain the types of Balance for each Type of account
	ArrayList <BalanceType> toBalanceTypes = new ArrayList<BalanceType>();
	ArrayList <BalanceType> fromBalanceTypes =  new ArrayList<BalanceType>();
	
	// Different Transfer Types for Popup display
	public final static int creditCardTransferMessage = 12;
	
	/**
	 * Sent to the account list as "accountRequest". onStart compares the returned
	 * "accountSelected" value against FROM_ACCOUNT_SELECTED only, so every other value goes to
	 * toAccountSelected.
	 */
	public static final int FROM_ACCOUNT_SELECTED = 1;
	public static final int TO_ACCOUNT_SELECTED = 2;
	
	public static final int SELECT_FROM = 1;
	public static final int SELECT_TO = 2;
	
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
	{
		return inflator.inflate(R.layout.transfer_page, container, false);
	}
	
	/**
	 * Views are looked up here because the layout from onCreateView exists by now; the listeners
	 * are registered again on every start.
	 */
	public void onStart()
	{		
		super.onStart();
		
		toAccountName  = (TextView) getView().findViewById(R.id.toAccount);
		
		//Storing arguments passed from the previous fragment
		Bundle bundle = getArguments();

		transferButton = (Button) getView().findViewById(R.id.transferButton);
		
		amount = (EditText) getView().findViewById(R.id.amount);
		transferButton.setOnClickListener(new View.OnClickListener()
		{						
			public void onClick(View v) 
			{
				// Returns true only for a non-credit-card destination. For a credit card it
				// returns false, and the confirm dialog's Continue button does this same
				// navigation instead.
				if (isTransferValid())
				{
					Bundle bundle = new Bundle();
					// The "balance" key carries the typed amount, not an account balance.
					bundle.putString("balance", strAmt);
					bundle.putSerializable("fromAccount", fromAccount);
					bundle.putSerializable("toAccount", toAccount);
		
					mContent = new TransferVerifyFragment();
					mContent.setArguments(bundle);
					
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent,"transferVerify");
				}
			}
		});
		
		fromField = getView().findViewById(R.id.fromField);
		fromField.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				Bundle bundle = new Bundle();
				bundle.putInt("accountRequest", FROM_ACCOUNT_SELECTED);
				
				// Creates new fragment to display list of accounts
				mContent = new TransferAccountListFragment();
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, "transferFrom");
				mp.switchHeader("Transfer");
				
			}
		});
		
		amount.addTextChangedListener(new TextWatcher() 
		{			
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Runs for every change, including the formatted text setAmt writes itself.
				setAmt(s);
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}		
			public void afterTextChanged(Editable s) {}
		});
		
		
		// A missing "accountSelected" key reads as 0, which sends the bundle to toAccountSelected;
		// that method then needs both "toAccount" and "fromAccount".
		if(bundle != null){
			// Checks to see if the bundle was passed on from the selection of a fromAccount or a toAccount
			if(bundle.getInt("accountSelected") == FROM_ACCOUNT_SELECTED)
				fromAccountSelected(bundle);		
			else
				toAccountSelected(bundle);
		}
	}
	
	public void onResume(){
		super.onResume();
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Transfer");
		
		// Records the visible screen on MainPage on every resume, not just the first.
		mp.fragmentId = "transfer";
	}
	
	/**
	 * True only when a source account is set, the destination name is not blank and the amount box
	 * is not empty. After any edit the box holds at least "$0.00", because setAmt falls back to 0
	 * when parsing fails.
	 */
	private boolean shouldEnableTransferButton()
	{
		boolean shouldBeEnabled = false;
		
		if( fromAccount != null 
				&& !(toAccountName.getText().toString().equalsIgnoreCase(""))
				&& !(amount == null)
				&& !(amount.getText().toString().equalsIgnoreCase("")) )
		{
			shouldBeEnabled = true;
		}
		
		return shouldBeEnabled;
	}
	
	/**
	 * Takes both accounts from the bundle, fills both name and balance rows, and makes the amount
	 * field and transfer button usable. The button is enabled even with a zero amount, because
	 * isTransferValid rejects anything under 1.
	 */
	private void toAccountSelected(Bundle bundle)
	{
		toAccount = (Account)bundle.getSerializable("toAccount");
		fromAccount = (Account) bundle.getSerializable("fromAccount");
		toField = getView().findViewById(R.id.toField);
		toField.setClickable(true);
		toLabel = (TextView) getView().findViewById(R.id.toTo);
		toLabel.setTextColor(Color.BLACK);
		amount.setCursorVisible(true);
		
		toAccountName  = (TextView) getView().findViewById(R.id.toAccount);
		fromAccountName  = (TextView) getView().findViewById(R.id.fromAccount);
		
		toAccountBalance = (TextView) getView().findViewById(R.id.toBalance);
		fromAccountBalance = (TextView) getView().findViewById(R.id.fromBalance);
		arrow = (ImageView) getView().findViewById(R.id.arrow);
		arrow.setBackgroundResource(R.drawable.arrow);
		toAccountBalance.setText("available " + toAccount.accountBalance);
		fromAccountBalance.setText("available " + fromAccount.accountBalance);
		
		fromAccountName.setText(fromAccount.accountDesc);
		toAccountName.setText(toAccount.accountDesc);

		amountField = getView().findViewById(R.id.amountField);
		amountField.setClickable(true);
		amountText = (TextView)getView().findViewById(R.id.amountText);
		amountText.setTextColor(Color.BLACK);
		amountField.setBackgroundResource(R.layout.round_corners2);
		transferButton.setEnabled(true);	
		
		toField.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				Bundle bundle = new Bundle();
				bundle.putInt("accountRequest", TO_ACCOUNT_SELECTED);
				
				// Creates new fragment to display list of accounts
				mContent = new TransferAccountListFragment();
				// Hands the current source account to the list along with the request.
				bundle.putSerializable("fromAccount", fromAccount);
				mContent.setArguments(bundle);
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, "transferFrom");
				mp.switchHeader("Transfer");
				
			}
		});
	}
	/**
	 * Sets only the source account and its row. toAccount keeps its static value, and the amount
	 * field and transfer button are not changed here.
	 */
	private void fromAccountSelected(Bundle bundle)
	{
		toLabel = (TextView) getView().findViewById(R.id.toTo);
		toLabel.setTextColor(Color.BLACK);
		fromAccount = (Account) bundle.getSerializable("fromAccount");
		toField = getView().findViewById(R.id.toField);
		toField.setClickable(true);
		arrow = (ImageView) getView().findViewById(R.id.arrow);
		arrow.setBackgroundResource(R.drawable.arrow);

		fromAccountName = (TextView) getView().findViewById(R.id.fromAccount);
		fromAccountBalance = (TextView) getView().findViewById(R.id.fromBalance);
		fromAccountBalance.setText("available " + fromAccount.accountBalance);
		fromAccountName.setText(fromAccount.accountDesc);
		
		toField.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				Bundle bundle = new Bundle();
				bundle.putInt("accountRequest", TO_ACCOUNT_SELECTED);
				
				// Creates new fragment to display list of accounts
				mContent = new TransferAccountListFragment();
				bundle.putSerializable("fromAccount", fromAccount);
				mContent.setArguments(bundle);
				MainPage mp = (MainPage)getActivity();
				mp.switchContent(mContent, "transferTo");
				mp.switchHeader("Transfer");
				
			}
		});
	}
	
	/**
	 * Shows an alert with an Ok button only, then clears the amount. "0.00" passes through setAmt:
	 * it becomes "000", which parses to 0 and displays as "$0.00", so dblAmt returns to 0.
	 */
	private void displayErrorBox(String displayText)
	{
		AlertDialog alertbox = new AlertDialog.Builder(getActivity()).create();
		alertbox.setMessage(displayText);
		alertbox.setButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		alertbox.show();
		amount.setText("0.00");
	}
	
	/**
	 * "Continue" is set as the negative button and builds the same arguments as the transfer
	 * button before opening TransferVerifyFragment; "Edit" only closes the dialog and leaves the
	 * amount as typed.
	 */
	private void confirmDialog(String displayText){
			AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
			alertbox.setMessage(displayText);
			alertbox.setNegativeButton("Continue", new DialogInterface.OnClickListener(){
	
				public void onClick(DialogInterface arg0, int arg1) {
					
					Bundle bundle = new Bundle();
					bundle.putString("balance", strAmt);
					bundle.putSerializable("fromAccount", fromAccount);
					bundle.putSerializable("toAccount", toAccount);

					mContent = new TransferVerifyFragment();
					mContent.setArguments(bundle);
					
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent,"transferVerify");
				}			
			});
			alertbox.setNeutralButton("Edit", new DialogInterface.OnClickListener(){
			
				public void onClick(DialogInterface arg0, int arg1) {}
			});
			
			alertbox.show();
	}
	
    /**
     * The checks run in order and the first failure shows its message. An amount in range then
     * dereferences fromAccount and toAccount, so both must already be set. For example, 0.99 fails
     * the first check, 1.00 passes it, and 1,000,000.00 fails the second.
     */
    public boolean isTransferValid(){
    	boolean isValid = false;
    	
    	if(dblAmt < 1){
    		displayErrorBox(messageBuilder(smallTransfer));
    	}
    	else if(dblAmt > 999999.99){
    			displayErrorBox(messageBuilder(bigTransfer));
    	}
    	else if(dblAmt > fromAccount.trimmedAccountBalance){
    		displayErrorBox(messageBuilder(insufficientFunds));
    	}
    	else{
    		// Case-insensitive match on the destination's type description.
    		if(toAccount.accountTypeDesc.equalsIgnoreCase("Credit Card")){
    			confirmDialog(messageBuilder(creditCardTransferMessage));
    		}
    		else{
    			isValid = true;
    		}
    	}
    	return isValid;
    }
    
    
    /**
     * Turns a code into alert text; credit-card text comes from string resources, the rest is
     * fixed.
     */
    private String messageBuilder(int message){
    	String alertMessage = null;
    	
    	switch(message){
    	
    	// TO AMOUNTS <= $.99
    	case smallTransfer:
    		alertMessage = "Transfer Amount must be more than $0.99";    	
    	break;
    	
    	// TRANSFER AMOUNTS >= 1,000,000.00
    	case bigTransfer:
    		alertMessage = "Transfer Amount must be less than $1,000,000.00"; 
    	break;
    	
    	// AMOUNT > FROM ACCOUNT BALANCE
    	case insufficientFunds:
    		alertMessage = "Insufficient Funds"; 
    	break;
    	
    	// CREDIT CARD TRANSFER MESSAGE
    	case creditCardTransferMessage:
    		alertMessage = getString(R.string.CreditCardTransferMessage);
    		break;
    	
    	}
    	return alertMessage;
    }
    
    /* Reformats the typed amount as currency, treating the digits as cents,
	* and stores the plain numeric value in dblAmt and strAmt
    */
   private void setAmt(CharSequence s){
		// Skips the change caused by setting the formatted text
		if (!s.toString().equals(current)){
				
           //Sugar cleaning up the input.  If a user pastes, or presses $, clean it up!
           String cleanString = s.toString().replaceAll("[$,.]", "");
           
           // Stays 0 when the cleaned text does not parse, for example after the box is emptied;
           // that shows "$0.00".
           double parsed = 0.0;
           //jic something not a number comes into the edit window //numbers only!             
           try
           {
           	//set the # back from something like $1,234.00
           	parsed = Double.parseDouble(cleanString);
           }
           catch (Exception e)
           {
               Log.e(this.getClass().getName(), "Parsing Exception" + e);
           }
        
           // The digits are treated as cents. With "$12.34" shown, typing 5 gives "$12.345", which
           // cleans to "12345" and displays as "$123.45"; deleting a character instead gives
           // "123", shown as "$1.23". Locale.US fixes the "$" and "," whatever the device locale
           // is.
           String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
           
           // Set before setText so that the nested onTextChanged call sees matching text and
           // returns.
           current = formatted;
           amount.setText(formatted);
           // Moves the cursor to the end so the next digit is appended.
           amount.setSelection(formatted.length());
			
           // Only "$" and "," are stripped, so this parse relies on the US currency formatting
           // like "$1,234.56".
           String paymentAmountStr = amount.getText().toString().replaceAll("\\,","").replaceAll("\\$","");
           double 	paymentAmountDbl = Double.parseDouble(paymentAmountStr);
           dblAmt = paymentAmountDbl;
           strAmt = paymentAmountStr;
		}
	}
}
