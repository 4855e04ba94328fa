/*
 * Lets the user pick a credit card bill amount: the minimum payment, the last statement balance,
 * or a typed amount. onStart reads both figures from the shared application state, formats them as
 * US dollars and wires three inputs. Each input hands a value and its display string to
 * MainPage.setAmount, then replaces this fragment with a CreditCardPayeeScreen through
 * MainPage.switchContent. The typed field reformats itself on every keystroke so that it shows a
 * dollar amount with cents.
 */
package com.sytarix.ecommerce.mobile.vw.android.paybill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.CreditCardPayeeScreen;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import java.text.NumberFormat;
import java.util.Locale;

public class Paybill_AmountSelector extends Fragment {

	private Fragment mContent;
	
	VirtualWalletApplication app;
	TextView minAmountTxt;
	TextView lastAmountTxt;
	
	LinearLayout minAmountField;
	LinearLayout lastAmountField;
	
	ImageView checkOne;
	ImageView checkTwo;
	
	
	private double minAmount;
	private String minAmountString;
	
	private double lastAmount;
	private String lastAmountString;
	
	EditText otherAmount;
	
	public static final int MINIMUM_AMOUNT_SELECTED = 1;
	public static final int LAST_AMOUNT_SELECTED = 2;
	
	/**
	 * Last text this fragment wrote into otherAmount; the text watcher compares against it to tell
	 * its own setText from user input. Before any typing it is empty and amount is 0.
	 */
	private String current = "";
	/**
	 * Dollar value of current, that is, the typed digits divided by 100.
	 */
	private double amount;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState)
	{
		return inflator.inflate(R.layout.paybill_amount_screen, container, false);
	}
	
	public void onStart()
	{
		super.onStart();
		
		minAmountField = (LinearLayout) getView().findViewById(R.id.minAmount);
		lastAmountField = (LinearLayout) getView().findViewById(R.id.lastAmount);
		
		minAmountTxt = (TextView) getView().findViewById(R.id.minAmount_txt);
		lastAmountTxt = (TextView) getView().findViewById(R.id.lastAmount_txt);
		
		checkOne = (ImageView) getView().findViewById(R.id.checkOne);
		checkTwo = (ImageView) getView().findViewById(R.id.checkTwo);
		
		otherAmount = (EditText) getView().findViewById(R.id.otherAmount);
		
		app = VirtualWalletApplication.getInstance();
		
		// Both values are read on every onStart, so the screen shows the bill detail held in
		// application state each time it returns to the foreground.
		minAmount = app.applicationState.payBillDetail.minimumPayment;
		lastAmount = app.applicationState.payBillDetail.creditCardLastStatementBalance;
		
		// Always two decimals so cleanString's divide by 100 yields the original value
		minAmountString = cleanString(String.format(Locale.US, "%.2f", minAmount));
		lastAmountString = cleanString(String.format(Locale.US, "%.2f", lastAmount));
		
		minAmountTxt.setText(minAmountString);
		lastAmountTxt.setText(lastAmountString);
		
		minAmountField.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mContent = new CreditCardPayeeScreen();
				MainPage mp = (MainPage) getActivity();
				// Marks the minimum row as chosen before the screen switch; the last-balance
				// handler shows checkTwo after switching instead.
				checkOne.setVisibility(View.VISIBLE);
				
				mp.setAmount(minAmount,minAmountString);
				mp.switchContent(mContent,"creditPayBill");
			}
		});
		
		lastAmountField.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mContent = new CreditCardPayeeScreen();
				MainPage mp = (MainPage) getActivity();
				
				mp.setAmount(lastAmount,lastAmountString);
				mp.switchContent(mContent,"creditPayBill");
				checkTwo.setVisibility(View.VISIBLE);
			}
		});
		
		//listener for return key on keyboard
		otherAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            // Accepts the keyboard's Search or Done action, or a hardware Enter key-down;
	            // event can be null, hence the null check before reading it. Returning true
	            // consumes the action.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH
	               || actionId == EditorInfo.IME_ACTION_DONE
	               ||  event != null && event.getAction() == KeyEvent.ACTION_DOWN
	               && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	            	MainPage mp = (MainPage) getActivity();
					mContent = new CreditCardPayeeScreen();
					// Passes the value and formatted text kept by the watcher below, not the raw
					// field contents.
					mp.setAmount(amount,current);
					mp.switchContent(mContent,"creditCardPayeeScreen");
	                handled = true;
	            }
	            return handled;
	        }
	    });
		
		//Auto formatting textbox for decimal
		otherAmount.addTextChangedListener(new TextWatcher(){
			@Override
				public void afterTextChanged(Editable s) {
			}
			@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
				public void onTextChanged(CharSequence s, int start,
		           int before, int count) {
					// Guards against re-entry: setText below fires this callback again, and since
					// the text then equals current it returns without formatting twice.
					if(!s.toString().equals(current)){
	        	        // Digits shift in from the right: typing 1, 2, 3 gives "$0.01", then
	        	        // "$0.012" becomes 12 and "$0.12", then "$0.123" becomes 123 and "$1.23".
	        	        // An emptied field becomes "$0.00".
	        	        String cleanString = s.toString().replaceAll("[$,.]", "");
	        	        double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
	        	        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
	        	        
	        	        current = formatted;
	        	        amount = (parsed/100);
	        	        otherAmount.setText(formatted);
	        	        // Keeps the cursor at the end so the next digit is appended where the
	        	        // shift expects it.
	        	        otherAmount.setSelection(formatted.length());
					
				}
			}
	   });
	}
	
	
	//Clean string with formatting
	private String cleanString(String s){
		// Same digit stripping as the watcher: "45.50" becomes "4550", which is parsed, divided by
		// 100 to 45.5 and formatted as "$45.50".
		String cleanString = s.toString().replaceAll("[$,.]", "");
        double parsed = Double.parseDouble(cleanString);
        String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
        return formatted;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MainPage mp = (MainPage) getActivity();
		// Sets the header title and records this screen's id on MainPage each time it becomes
		// visible.
		mp.switchHeader("Amount");
		mp.fragmentId = "paybillAmount";
	}
	
}
