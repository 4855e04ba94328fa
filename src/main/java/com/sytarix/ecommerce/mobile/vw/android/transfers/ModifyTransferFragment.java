/*
 * Lets the user edit the amount of an existing scheduled transfer, taken from
 * MainPage.getTransfer(), and reuses the new-transfer layout. onStart fills the from/to accounts,
 * date and amount and wires the controls. The date field opens TransferCalendar in modify mode.
 * Cancel clears the pending transfer on MainPage. Continue first validates the amount and then
 * sends the updated transfer to TransferVerifyFragment. A TextWatcher sends each keystroke through
 * setAmt, which reformats the field as US currency and keeps strAmt and dblAmt, the values
 * validation and submission read, in step with it. An error box resets the field to zero through
 * the same watcher path.
 */
package com.sytarix.ecommerce.mobile.vw.android.transfers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransferVerifyFragment;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;

import java.text.NumberFormat;
import java.util.Locale;

public class ModifyTransferFragment extends Fragment {
	
	//Layout
	LinearLayout fromField;
	LinearLayout toField;
	LinearLayout buttons;
	Button removeButton;
	TextView fromAccountName;
	TextView fromAccountBalance;
	TextView toAccountName;
	TextView toAccountBalance;
	ImageView arrow;
	ImageView arrow1;
	ImageView arrow2;
	Button continueButton;
	Button cancelButton;
	EditText amountText;
	TextView toText;
	LinearLayout dateField;
	TextView dateText;
	LinearLayout fromDateField;
	TextView fromDateText;
	LinearLayout toDateField;
	TextView toDateText;
	TextView toLabel;
	private Fragment mContent;
	ScheduledTransfer transfer;
	/**
	 * Plain decimal text of the amount, such as "1234.56", with no "$" or ","; it is written into
	 * transfer.amount on Continue.
	 */
	String strAmt;
	/**
	 * Numeric form of strAmt, checked by isTransferValid.
	 */
	double dblAmt;
	
	/**
	 * Outcome and message codes; messageBuilder maps only bigTransfer, smallTransfer,
	 * insufficientFunds and creditCardTransferMessage to text.
	 */
	public static final int success = 1;
	public static final int fail = 0;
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
	private ProgressDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){
		return inflator.inflate(R.layout.transfer_page, container, false);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		MainPage mp = (MainPage)getActivity();
		transfer = mp.getTransfer();
		
		fromField = (LinearLayout)getView().findViewById(R.id.fromField);
		fromAccountName = (TextView)getView().findViewById(R.id.fromAccount);
		fromAccountBalance = (TextView)getView().findViewById(R.id.fromBalance);
		toField = (LinearLayout)getView().findViewById(R.id.toField);
		toAccountName = (TextView)getView().findViewById(R.id.toAccount);
		toAccountBalance = (TextView)getView().findViewById(R.id.toBalance);
		continueButton = (Button)getView().findViewById(R.id.continueTransfer);
		cancelButton = (Button)getView().findViewById(R.id.cancelTransfer);
		// Both arrows and the remove button are hidden; an existing transfer keeps its accounts,
		// and only the amount and date are edited here.
		arrow1 = (ImageView)getView().findViewById(R.id.arrow1);
		arrow2 = (ImageView)getView().findViewById(R.id.arrow);
		arrow1.setVisibility(View.GONE);
		arrow2.setVisibility(View.GONE);
		removeButton = (Button)getView().findViewById(R.id.transferButton);
		buttons = (LinearLayout)getView().findViewById(R.id.buttons);
		toText = (TextView)getView().findViewById(R.id.toTo);
		dateField = (LinearLayout)getView().findViewById(R.id.dateField);
		dateText = (TextView)getView().findViewById(R.id.dateText);
		
		//Set color of text
		toText.setTextColor(Color.BLACK);
		
		removeButton.setVisibility(View.GONE);
		// Account ids go through maskCustomerCard, so only a masked form reaches the screen.
		toAccountName.setText(this.transfer.toAccount.accountDesc + " " + ActivityHelper.maskCustomerCard(this.transfer.toAccount.accountId));
		toAccountBalance.setText(this.transfer.toAccount.accountBalance);
		fromAccountName.setText(this.transfer.fromAccount.accountDesc + " " + ActivityHelper.maskCustomerCard(this.transfer.fromAccount.accountId));
		fromAccountBalance.setText(this.transfer.fromAccount.accountBalance);
		// strAmt and dblAmt are set directly from the stored amount because the TextWatcher is
		// attached after the initial setText, so setAmt does not run for it.
		strAmt = this.transfer.amount;
		dateText.setText(this.transfer.strDate);
		
		amountText = (EditText)getView().findViewById(R.id.amountText);
		
		buttons.setVisibility(View.VISIBLE);
		
		// transfer.amount must parse as a double; otherwise onStart throws NumberFormatException
		// here.
		amountText.setText(NumberUtils.formatCurrency(Double.parseDouble(this.transfer.amount)));
		dblAmt = Double.parseDouble(this.transfer.amount);
		
		amountText.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void afterTextChanged(Editable s) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, including the ones setAmt makes itself, comes back through here; the
				// current check in setAmt ends that loop.
				setAmt(s);
			}
			
		});
		
		//Calendar
		dateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Bundle bundle = new Bundle();
			    // The "modify" flag tells TransferCalendar that it was opened from an edit rather
			    // than a new transfer.
			    bundle.putBoolean("modify", true);
				MainPage mp = (MainPage)getActivity();
				mContent = new TransferCalendar();
				mContent.setArguments(bundle);
				mp.switchContent(mContent, "TransferCalendar");
			}  
        });
		
		cancelButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	MainPage mp = (MainPage)getActivity();
                mContent = new TransferFragment();
                // The pending transfer is cleared before leaving, so the edits are dropped.
                mp.clearTransfer();
        		mp.switchContent(mContent, "TransferFragment");
            }  
        });
		
		continueButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	if (isTransferValid())  {
            		mContent = new TransferVerifyFragment();
            		// The edited amount and the modifiedTransfer flag are written into the shared
            		// transfer object, and it is stored on MainPage before the verify screen reads
            		// it.
            		transfer.amount = strAmt;
            		transfer.modifiedTransfer = true;
            		MainPage mp = (MainPage)getActivity();
            		mp.setTransfer(transfer);
            	   	mp.switchContent(mContent, "transferVerify");
            	};
            }  
        });	
	}
	
	/**
	 * The last text that setAmt wrote. Matching it means the change came from setAmt's own setText
	 * and is skipped.
	 */
	private String current = "";  
	private void setAmt(CharSequence s) {
		if (!s.toString().equals(current)) {  
            // All "$", "," and "." characters are removed and the digits are read as cents. Typing
            // "1" after "$12.34" gives "$12.341", then "12341", then 123.41, shown as "$123.41".
            String cleanString = s.toString().replaceAll("[$,.]", "");  
            double parsed = 0.0d;
            try {  
            	parsed = Double.parseDouble(cleanString);  
            } catch (Exception e) {
            	// Text that cannot be parsed, such as an empty field, leaves parsed at 0.0, so the
            	// field shows "$0.00".
            	Log.e(this.getClass().getName(), "Parsing Exception" + e);  
            }  
            // The rebuild below strips only "," and "$", so the US locale is used to format like
            // "$1,234.56".
            NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);  
            String formatted = formatter.format((parsed / 100));  
            current = formatted;
            amountText.setText(formatted);  
            // The cursor is moved to the end so the next digit is appended on the right.
            amountText.setSelection(formatted.length());
            
            //Now lets rebuild the string that we will use in the transaction
            String paymentAmountStr = amountText.getText().toString().replaceAll("\\,", "");
            paymentAmountStr = paymentAmountStr.replaceAll("\\$", "");
    		double paymentAmountDbl = Double.parseDouble(paymentAmountStr);
    		dblAmt = paymentAmountDbl;
    		strAmt = paymentAmountStr;
		}
    }
	
	@Override
	public void onResume(){
		super.onResume();
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Edit Transfer");
		mp.fragmentId="ModifyTransferFragment";
	}
	
	/**
	 * The checks run in order and only the first failure is reported. For example, 0.50 fails as
	 * too small, 1000000 fails as too large, and 500 against a trimmed balance of 200 fails as
	 * insufficient funds. Each failure also resets the amount through displayErrorBox.
	 */
	public boolean isTransferValid()  {	
		boolean valid = true;
		
		if(dblAmt < 1) {
			displayErrorBox(messageBuilder(smallTransfer));
			valid = false;
		} else if (dblAmt > 999999.99) {
			displayErrorBox(messageBuilder(bigTransfer));
			valid = false;
		} else if (dblAmt > transfer.fromAccount.trimmedAccountBalance) {
			displayErrorBox(messageBuilder(insufficientFunds));
			valid = false;
		}
	
		return valid;
	}
	
	/**
	 * Codes not listed here give null, which then becomes the message of the error box.
	 */
	private String messageBuilder(int message) {
		String returnMessage = null;
    	switch(message) {
    	case bigTransfer:
    		returnMessage = "Transfer Amount must be less than $1,000,000.00";
    		break;
    	case smallTransfer:
    		returnMessage = "Transfer Amount must be more than $0.99";
    		break;
    	case insufficientFunds:
    		returnMessage = "Insufficient Funds";
    		break;
    	case creditCardTransferMessage:
    		// This string resource needs an attached fragment, since getString goes through the
    		// activity's resources.
    		returnMessage = getString(R.string.CreditCardTransferMessage);
    		break;
    	}
		return returnMessage;
    }
	
	private void displayErrorBox(String displayText){
		//make dialog, set text, set Ok button, show dialog
		AlertDialog alertbox =  new AlertDialog.Builder(getActivity()).create();
		    	
		alertbox.setMessage(displayText);
		alertbox.setButton("Ok", new DialogInterface.OnClickListener(){
		   	public void onClick(DialogInterface dialogInterface, int i) {
		    }	
		});
		alertbox.show();
		// Resetting the text fires the watcher. "0.00" is read as 0 cents, shown as "$0.00", and
		// dblAmt becomes 0, so Continue fails until a new amount is entered.
		amountText.setText("0.00");
	}
}
