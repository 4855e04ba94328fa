/*
 * Collects the amount and destination account for a mobile check deposit, then starts the camera
 * screen. onStart calls displayScreen, which takes the account chosen on RdcToAccountListFragment
 * from the fragment arguments, shows daily and monthly limits from the wallet's RDC attributes and
 * wires every listener. Each keystroke is reformatted by setAmt into a US currency string kept in
 * current, and afterTextChanged copies it to MainPage so it survives while the account list
 * replaces this fragment. Continue parses that string back to dollars and may put the amount and
 * balance type into application state before starting VirtualWalletCamera.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.RdcAttributes;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RdcDepositDetails extends Fragment {
	
	/**
	 * Bundle keys matching the ones RdcToAccountListFragment writes for a tapped row.
	 */
	private static final String account = "account";  	 
	private static final String balance = "balance";
	private Button continueButton;
	EditText amount;
	View amtField;
	private TextView monthlyLimt;
	private View toField;
	private  TextView todayslimit;
    ArrayList<BalanceType> toBalanceTypes;
    /**
     * Last string setAmt wrote; comparing against it stops the watcher from reformatting its own
     * setText forever.
     */
    private String current = "";
    private Fragment mContent;
    private TextView toAccount;
    private TextView toBalance;
    private String accountSelected;
    private String balanceAmt;
    private BalanceType  t;
    VirtualWalletApplication app;
    private static final String to = "to";

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState){
                return  inflator.inflate(R.layout.rdcdepositdetails,  container, false);           
    }

    public void onStart(){
            super.onStart();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // displayScreen assigns amount, so it must run before the lines below touch it.
            displayScreen();
            amount.setSelection(amount.getText().length());
            MainPage mp = (MainPage) getActivity();
            // Restores an amount saved before the account list was shown; setText runs it through
            // setAmt, and since current is empty in a new instance, "$12.34" is reparsed as 1234
            // cents and written back unchanged.
            if(mp.getDepositAmount() != null) amount.setText(mp.getDepositAmount());
    }
		

	
	private void  displayScreen(){
        toField =   getView().findViewById(R.id.toField);
        toField.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                    MainPage mp = (MainPage) getActivity();
                    mContent = new RdcToAccountListFragment();                      
                    final Bundle bundle = new Bundle();                    
                    mContent.setArguments(bundle);
                    mp.switchContent(mContent,"depositList");
            }
        });
        

        
        Bundle bundle = this.getArguments();
        // Arguments exist only when arriving from the account list; without them toAccount stays
        // null and shouldEnableButton keeps Continue disabled.
        if(bundle != null){
            toBalance =(TextView)getView().findViewById(R.id.toBalance);
            toAccount = (TextView)getView().findViewById(R.id.toAccount);
            accountSelected =  bundle.getString(account);
            balanceAmt =  bundle.getString(balance);
            toAccount.setText(accountSelected);
            toBalance.setText(balanceAmt);
            t = (BalanceType) bundle.getSerializable("balanceType");
        }
        
            amtField = getView().findViewById(R.id.amtText);
            amtField.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                amount.setCursorVisible(true);
            }
        });
        
        continueButton =(Button)getView().findViewById(R.id.Continue);
        app = VirtualWalletApplication.getInstance();
        amount = (EditText)getView().findViewById(R.id.transferAmount_txt);           
        todayslimit =(TextView)getView().findViewById(R.id.todayslimit);        
        monthlyLimt =(TextView)getView().findViewById(R.id.thismonth);        
        todayslimit.setText(NumberUtils.formatCurrency(this.app.wallet.rdcAttributes.dailyAvailable));
        monthlyLimt.setText(NumberUtils.formatCurrency(this.app.wallet.rdcAttributes.monthlyAvailable));
        amount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                setAmt(s);
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                }
            
            public void afterTextChanged(Editable s) {
                    // Runs after setAmt has rewritten the text, so the button check and the saved
                    // amount both see the formatted value.
                    shouldEnableButton();
                    MainPage mp = (MainPage) getActivity();                    
                    mp.setDepositAmount(current);
                }
        });
        
        amount.setOnKeyListener( new OnKeyListener() {			
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only an Enter key-down is consumed, hiding the soft keyboard; any other key
                // returns false and reaches the field normally.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amount.getWindowToken(), 0);
                    flag=  true;
                }
                return flag;
}});          
        
        continueButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // Reverses the display format: "$1,234.56" strips to "123456", and dividing by 100
                // gives 1234.56; an empty field throws NumberFormatException, which is only logged
                // below.
                String amountString = amount.getText().toString().replaceAll("[$,.]", "");   		
                Double amountDouble = 0.00;     		
                try{
                    amountDouble =  (Double.parseDouble(amountString)/100);
                    RdcAttributes rdcAttributes = app.wallet.rdcAttributes;
                    boolean isValid = RDCAsyncTask.amountValidation(rdcAttributes ,amountDouble , getActivity());
                    // When amountValidation returns false: a zero amount asks for the check
                    // amount, a chosen balance type leads to the camera, and otherwise the user is
                    // asked to pick an account.
                    if(!isValid)
                    {
                        if(!(amountDouble >0)){
                            ActivityHelper.displayAlertBox("Please enter the amount of the check.",  
                                    (Context)getActivity());
                            amountDouble = Double.valueOf(0);
                        }
                        else if(t !=null){
                            MainPage mp = (MainPage) getActivity();
                            // The saved amount is cleared on MainPage, then the amount and the
                            // balance type's ordinal, as a string, go into shared application
                            // state before the camera activity starts.
                            mp.clearDepositAmount();
                            Intent i = new Intent(new Intent(getActivity(), VirtualWalletCamera.class));                    
                            VirtualWalletApplication app =   VirtualWalletApplication.getInstance();    
                            app.applicationState.rdcAmt = amountDouble;  
                            app.applicationState.balanceType = t.ordinal()+"";
                            startActivity(i);
                        }
                        else{
                            ActivityHelper.displayAlertBox("Please Select the Account." ,
                                    (Context)getActivity());
                        }
                    }    		
                }catch(NumberFormatException e ){
                    // amountDouble still holds its initial 0.0 here, as parsing threw before
                    // assigning it.
                    Log.i(this.getClass().getName(), "Number format exception[" + amountDouble +"]");
                }
            }	 	 	
        });    				
}	 	 

	// Reformats the typed digits as a currency amount, reading them as cents.
	private void setAmt(CharSequence s) {
    	 
        // Re-entry guard: the setText below fires onTextChanged again with the formatted text,
        // which equals current and stops here.
        if(!s.toString().equals(current)){
            // Digits are always read as cents: typing 5 after "$12.34" gives "$12.345", cleaned to
            // 12345 and shown as "$123.45"; deleting from "$12.34" leaves "$12.3", shown as
            // "$1.23".
            String cleanString = s.toString().replaceAll("[$,.]", "");
            double parsed = 0.00;           
            try{
                parsed = Double.parseDouble(cleanString);
            }catch(Exception e){
                Log.e(this.getClass().getName(), "Parsing Exception" +e );
            }
            String formatted = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
            current = formatted;
            amount.setText(formatted);
            amount.setSelection(formatted.length());
        }
}
	
	private void shouldEnableButton() {
		// Continue is enabled only when arguments bound the account views and the amount is not
		// "$0.00"; the single & evaluates both sides.
		boolean enable = this.toAccount != null &
		                                 !this.amount.getText().toString().equalsIgnoreCase("$0.00");
		
		if(enable) continueButton.setEnabled(true);
		else continueButton.setEnabled(false);
		
	}
	
	/**
	 * Run from onResume when the helper's reset flag is set: the "$0.00" text flows through the
	 * watcher and disables Continue, the limits are refreshed, and the helper's flag is set to
	 * false.
	 */
	private void resetDetails(){
		this.amount.setText("$0.00");
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
	    todayslimit.setText(NumberUtils.formatCurrency(app.wallet.rdcAttributes.dailyAvailable));
        monthlyLimt.setText(NumberUtils.formatCurrency(app.wallet.rdcAttributes.monthlyAvailable));
		VirtualWalletRdcHelper.setResetRDCDetails(false);
	}
    public void onResume(){
		super.onResume();
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Mobile Deposit");
		mp.fragmentId = "rdcDetails";
		if(VirtualWalletRdcHelper.resetRDCDetails) resetDetails();
    }
}
