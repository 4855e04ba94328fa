/*
 * Drives an activity search form: it binds the inflated layout's fields, restores earlier input
 * from the search state held by MainPage, and shows only the range inputs for the chosen search
 * type (date, amount or check number). Row clicks hand control back to MainPage.switchContent,
 * which swaps in the calendar, type-selection or account-selection fragments. enableButton is
 * re-run after restores and edits so the search button is enabled only when the needed inputs are
 * present. On search, an ActivitiesCriteria is built and its range checked for the chosen
 * SearchType; it then goes in a Bundle to the results fragment, or the first error is shown in an
 * alert.
 */
package com.sytarix.ecommerce.mobile.vw.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.AccountSelectionType;
import com.sytarix.ecommerce.mobile.vw.domain.ActivitiesCriteria;
import com.sytarix.ecommerce.mobile.vw.domain.ActivitiesData;
import com.sytarix.ecommerce.mobile.vw.domain.SearchType;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class ActivitySearchFragment extends Fragment {

	/**
	 * SELECT_FROM_DATE and SELECT_TO_DATE are the values put in the Bundle given to
	 * ActivitiesCalendar when a date row is tapped.
	 */
	public final static int SPEND_RESERVE = 0;
	public final static int SELECT_FROM_DATE = 1;
	public final static int SELECT_TO_DATE = 2;
	public final static int GROWTH = 3;
	public final static int CREDIT_CARD = 4;
	private int from;
	/**
	 * Holds whichever fragment is about to be shown; each click handler overwrites it before
	 * calling switchContent.
	 */
	private Fragment mContent;
	private LinearLayout accountField;
	private LinearLayout typeField;
	private LinearLayout dateTypeField;
	private LinearLayout checkTypeField;
	private LinearLayout amountTypeField;
	private LinearLayout amountTypeSelection;
	private LinearLayout checkTypeSelection;
	private LinearLayout dateTypeSelection;
	private Button searchButton;
	private EditText amountFrom;
	private EditText amountTo;
	private EditText keyword;
	private EditText checkFrom;
	private EditText checkTo;
	private TextView typeText;
	private TextView accountText;
	private TextView dateFrom;
	private TextView dateTo;
	private Account fromAccount;
	public String fragmentId;
	String keywordStr;
	/**
	 * Search state kept by MainPage and read on each creation: keyword, type and typePos, account,
	 * dates. The search handler also writes the entered amount and check strings back into it.
	 */
	private ActivitiesData activityCriteria;
	private static final String DATE_FORMAT = "MM/dd/yyyy";
	private static final String SEARCH_DATE_FORMAT = "M/d/yyyy";
	/**
	 * Last text setAmt wrote into each amount field; comparing against it stops setAmt's own
	 * setText from reformatting again in a loop.
	 */
	private String currentFrom = "";
	private String currentTo = "";
	/**
	 * Parsed and dollar-sign-free forms of the amounts, filled by setAmt; only the string forms
	 * are copied into activityCriteria on a valid search.
	 */
	double dblFromAmt;
	double dblToAmt;
	String strFromAmt;
	String strToAmt;


	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.activities_search_screen,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, not in onCreateView, because getView() only returns the
		// inflated layout after onCreateView has returned it.
		typeText = (TextView) getView().findViewById(R.id.typeText);
		keyword = (EditText) getView().findViewById(R.id.keyword);
		accountField = (LinearLayout) getView().findViewById(R.id.accountField);
		typeField = (LinearLayout) getView().findViewById(R.id.typeField);
		accountText = (TextView) getView().findViewById(R.id.accountText);
		searchButton = (Button) getView().findViewById(R.id.searchButton);
		dateTypeField = (LinearLayout) getView().findViewById(R.id.dateTypeField);
		dateFrom = (TextView) getView().findViewById(R.id.dateFrom);
		dateTo = (TextView) getView().findViewById(R.id.dateTo);
		amountTypeField = (LinearLayout) getView().findViewById(R.id.amountTypeField);
		amountFrom = (EditText) getView().findViewById(R.id.amountFrom);
		amountTo = (EditText) getView().findViewById(R.id.amountTo);
		checkTypeField = (LinearLayout) getView().findViewById(R.id.checkTypeField);
		checkFrom = (EditText) getView().findViewById(R.id.checkFrom);
		checkTo = (EditText) getView().findViewById(R.id.checkTo);
		dateTypeSelection = (LinearLayout) getView().findViewById(R.id.dateTypeSelection);
		amountTypeSelection = (LinearLayout) getView().findViewById(R.id.amountTypeSelection);
		checkTypeSelection = (LinearLayout) getView().findViewById(R.id.checkTypeSelection);
		//keep the typed keyword on the main page
		keyword.addTextChangedListener(new TextWatcher() {
			// onTextChanged runs before afterTextChanged, so keywordStr already holds the new text
			// when it is passed to MainPage here.
			public void afterTextChanged(Editable s) {
				enableButton();
				MainPage mp = (MainPage) getActivity();
				mp.setActivitiesKeyword(keywordStr);
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keywordStr = s.toString();		
			}
		});
		
		MainPage mp = (MainPage) getActivity();
		// activityCriteria must be assigned before keyword.setText below, because setText fires
		// the watcher above, which calls enableButton, which reads activityCriteria.
		activityCriteria = mp.getActivitiesCriteria();
		
		if (activityCriteria.keyword != null){
			keyword.setText(activityCriteria.keyword);		
		}
		enableButton();
		
		// Once a real type (position other than 0) is chosen, the generic type row is hidden; the
		// row shown for that type then reopens type selection instead.
		if (activityCriteria.type !=null && activityCriteria.typePos !=0){
			typeField.setVisibility(View.GONE);
		}
		if (activityCriteria.fromAccount != null){
														
			accountText.setText(Html.fromHtml(activityCriteria.fromAccount.accountDesc)
					+ " " + activityCriteria.fromAccount.accountNumber);
		
		}
		
		if (activityCriteria.type !=null ){
			// Position 0 is treated as no search type chosen, whatever the type string holds.
			if (activityCriteria.typePos == 0){
				typeText.setText("No Selection");
				enableButton();
			}
			else if (activityCriteria.type.equalsIgnoreCase("Date")){
			dateTypeField.setVisibility(View.VISIBLE);
			dateFrom.setText(activityCriteria.stringFromDate);
			dateTo.setText(activityCriteria.stringToDate);
			checkTypeField.setVisibility(View.GONE);
			amountTypeField.setVisibility(View.GONE);
			enableButton();
			
			//open the calendar to pick the "from" or "to" date
			dateFrom.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					mContent = new ActivitiesCalendar();
					MainPage mp = (MainPage) getActivity();						
					Bundle b = new Bundle();
					b.putInt("from", SELECT_FROM_DATE);
					mContent.setArguments(b);
					mp.switchContent(mContent,"ActivitiesCalendar");
		
				}
			});
			
			dateTo.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					mContent = new ActivitiesCalendar();
					MainPage mp = (MainPage) getActivity();						
					Bundle b2= new Bundle();
					b2.putInt("to", SELECT_TO_DATE);
					mContent.setArguments(b2);
					mp.switchContent(mContent,"ActivitiesCalendar");
		
				}
			});
			
			//allows users to change the selection for search
			dateTypeSelection.setOnClickListener(new OnClickListener(){
							
					@Override
					public void onClick(View v) {
						mContent = new ActivitiesTypeSelection();
						MainPage mp = (MainPage) getActivity();				
						mp.switchContent(mContent,"ActivitiesTypeSelection");
			
					}
				});
			}
			

			//check which type was initially chosen
			else if (activityCriteria.type.equalsIgnoreCase("Amount")){
				amountTypeField.setVisibility(View.VISIBLE);
				checkTypeField.setVisibility(View.GONE);
				dateTypeField.setVisibility(View.GONE);
				enableButton();
				amountFrom.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						enableButton();
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Argument 0 tells setAmt to reformat the from field; any other value,
						// here 1, reformats the to field.
						setAmt(s,0);
					}
				});
				amountTo.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						enableButton();
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						setAmt (s,1);	
					}
				});
				//allows users to change the selection for search
				amountTypeSelection.setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View v) {
						mContent = new ActivitiesTypeSelection();
						MainPage mp = (MainPage) getActivity();				
						mp.switchContent(mContent,"ActivitiesTypeSelection");
			
					}
				});
			}
			else {
				checkTypeField.setVisibility(View.VISIBLE);
				dateTypeField.setVisibility(View.GONE);
				amountTypeField.setVisibility(View.GONE);
				enableButton();
				checkFrom.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						enableButton();
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					// Check numbers are not reformatted while typing; only the button state is
					// refreshed.
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
				});
				checkTo.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						enableButton();
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
				});
				//allows users to change the selection for search
				checkTypeSelection.setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View v) {
						mContent = new ActivitiesTypeSelection();
						MainPage mp = (MainPage) getActivity();				
						mp.switchContent(mContent,"ActivitiesTypeSelection");
			
					}
				});
			}

			}
		accountField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mContent = new ActivitiesAccountSelection();
				MainPage mp = (MainPage) getActivity();
				mp.switchContent(mContent, "ActivitiesAccountSelection");	
			}
		});
		
		typeField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mContent = new ActivitiesTypeSelection();
				MainPage mp = (MainPage) getActivity();
				mp.switchContent(mContent, "ActivitiesAccountSelection");	
			}
		});
		
		searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The type and account positions saved in activityCriteria are turned into enum
				// values through the enums' own valueOf(int) lookups.
				SearchType searchType = SearchType.valueOf(activityCriteria.typePos);
				AccountSelectionType accountType = AccountSelectionType.valueOf(activityCriteria.accountPos);
				Date fromDate, toDate;
				double fromAmt, toAmt;
				int fromCheck, toCheck;
				boolean isOkToProceed = true;
				StringBuilder errorMessage = new StringBuilder();
				
				//Build the criteria and set common components
				ActivitiesCriteria criteria = new ActivitiesCriteria();
				criteria.accountSelectionType = accountType;
				criteria.searchType = searchType;

				// The keyword is copied into the criteria and saved on MainPage so it survives a
				// return to this screen.
				if (keyword.getText().toString() != null) {
					criteria.keyword = keyword.getText().toString();
					MainPage mp = (MainPage) getActivity();
					mp.setActivitiesKeyword(criteria.keyword);
				}
				
				//From here on out, validation depends on the search type.
				//Date range search validation
				if (searchType.equals(SearchType.DATE)) {									

					fromDate = null;
					// Far-future default used as the upper bound when no to date is taken from
					// activityCriteria.
					toDate = DateUtils.convertYMD("9999-01-01");//if nothing entered.
					
					try {
						
						// Dates come from the shared criteria, not from the dateFrom/dateTo text;
						// these are plain field reads.
						fromDate = activityCriteria.fromDate;
					} catch (Exception e) {
						
						errorMessage.append("Invalid \"from\" date.");
						isOkToProceed = false;
					}
					if (isOkToProceed && dateTo.getText() != null) {
						
						try {
							toDate = activityCriteria.toDate;
						} catch (Exception e) {
							
							errorMessage.append("Invalid \"to\" date.");
							isOkToProceed = false;
						}
					}
					
					// A from date later than the to date is rejected; for example from 3/10 with
					// to 3/5 makes after() true and gives the "must be after" message. When
					// isOkToProceed is already false, the || skips the comparison.
					if (!isOkToProceed || fromDate.after(toDate)) {
						//Only display to date error if there weren't any parse errors;
						if (errorMessage.length() == 0)
							errorMessage.append("\"To\" date must be after \"from\" date.");
						isOkToProceed = false;
					} 
					else {
						criteria.setFromDate(fromDate);
						criteria.setToDate(toDate);
					}
				} 
				//Amount range search validation
				else if (searchType.equals(SearchType.AMOUNT)) {
				
					fromAmt = 0;
					// Upper bound used when the to field is empty, since the to parse below is
					// skipped for empty text.
					toAmt = 999999999;
					
					try {
						// Dollar signs and commas are stripped before parsing, so "$1,250.00"
						// becomes "1250.00" and then 1250.0. An empty from field throws
						// NumberFormatException and reports an invalid from amount.
						fromAmt = Double.parseDouble(amountFrom.getText().toString().replaceAll("[$,]", ""));
						
					} catch (NumberFormatException e) {
						
						errorMessage.append("Invalid \"from\" amount.");
						isOkToProceed = false;
					}
					if (isOkToProceed && amountTo.getText() != null && amountTo.getText().toString().length() > 0) {
					
						try {
							toAmt = Double.parseDouble(amountTo.getText().toString().replaceAll("[$,]", ""));
							
						} catch (NumberFormatException e) {
							
							errorMessage.append("Invalid \"to\" amount.");
							isOkToProceed = false;
						}
					}
					
					// Equal amounts pass; only to below from fails, for example from 50.00 with to
					// 20.00.
					if (!isOkToProceed || toAmt < fromAmt) {
						//Only display to amount error if there weren't any parse errors;
						if (errorMessage.length() == 0)
							errorMessage.append("\"To\" amount must be greater than \"from\" amount.");
						isOkToProceed = false;
					} 
					else {
						criteria.fromAmount = fromAmt;
						criteria.toAmount = toAmt;						
						// The dollar-free strings from setAmt are kept in the shared state so the
						// fields can be refilled later.
						activityCriteria.fromAmount = strFromAmt;
						activityCriteria.toAmount = strToAmt;						
					}
				} 
				//Check range search validation
				else if (searchType.equals(SearchType.CHECK_NUMBER)) {
				
					fromCheck = 0;
					toCheck = 999999999;
					
					try {
						// Integer.valueOf rejects empty text, decimals and values outside int
						// range with NumberFormatException. The string form is stored in the
						// shared state only once it parses.
						fromCheck = Integer.valueOf(checkFrom.getText().toString());
						activityCriteria.stringFromCheck = checkFrom.getText().toString();
					} catch (NumberFormatException e) {
						
						errorMessage.append("Invalid \"from\" check number.");
						isOkToProceed = false;
					}
					
					if (isOkToProceed && checkTo.getText() != null && checkTo.getText().toString().length() > 0) {
					
						try {
							toCheck = Integer.valueOf(checkTo.getText().toString());
							activityCriteria.stringToCheck =checkTo.getText().toString();
						} catch (NumberFormatException e) {
							
							errorMessage.append("Invalid \"to\" check number.");
							isOkToProceed = false;
						}
					}
					
					// As with amounts, equal from and to check numbers pass, and an empty to field
					// leaves the default upper bound of 999999999.
					if (!isOkToProceed || toCheck < fromCheck) {
						//Only display to check number error if there weren't any parse errors;
						if (errorMessage.length() == 0)
							errorMessage.append("\"To\" check number must be greater than \"from\" check number.");
						isOkToProceed = false;
					} 
					else {
						criteria.fromCheckNumber = fromCheck;
						criteria.toCheckNumber = toCheck;						
					}
				}
				
				// Errors are collected in order, and each later parse is skipped once one has
				// failed, so the alert shows only the first problem. The range message is added
				// only when no parse error was recorded.
				if (isOkToProceed ) {
					MainPage mp = (MainPage) getActivity();
					mContent = new ActivitiesSearchResultsFragment();
					Bundle b = new Bundle();
					// The criteria go to the results fragment in the Bundle under the key
					// "criteria", which putSerializable requires to be Serializable.
					b.putSerializable("criteria", criteria);
					mContent.setArguments(b);
					mp.switchContent(mContent,
							"ActivitiesSearchResultsFragment");
					}
				
				else {
					
					ActivityHelper.displayAlertBox(errorMessage.toString(), getActivity());
				}

		
			}
		});
		
	}
	
	/**
	 * Treats every digit typed as cents: it strips "$", "," and "." from the text, parses what is
	 * left, divides by 100 and formats it as US currency. For example, "$0.01" with a "2" typed
	 * after it becomes "0012", which gives 12, then 0.12, then "$0.12". Text that will not parse,
	 * such as an empty field after deleting everything, is logged and shown as "$0.00". Writing
	 * the formatted text fires the watcher again, but the text then equals currentFrom or
	 * currentTo, so the call returns without doing anything.
	 */
	private void setAmt (CharSequence s, int from){
		if (from == 0){
			if (!s.toString().equals(currentFrom)) {
				String cleanString = s.toString().replaceAll(
						"[$,.]", "");
				double parsed = 0.00;
				try {
					parsed = Double.parseDouble(cleanString);
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Parsing Exception" + e);
				}
				String formatted = NumberFormat
						.getCurrencyInstance(Locale.US).format(
								(parsed / 100));
				currentFrom = formatted;

				amountFrom.setText(formatted);
				// Moves the cursor to the end so that the next digit typed is appended after the
				// reformatted value.
				amountFrom.setSelection(formatted
						.length());												
				// Re-reads the formatted text and strips commas and the dollar sign, so
				// "$1,250.00" is stored as "1250.00" and 1250.0.
				String paymentAmountStr = amountFrom.getText().toString().replaceAll(
						"\\,", "");
				paymentAmountStr = paymentAmountStr.replaceAll("\\$",
						"");
				double paymentAmountDbl = Double
						.parseDouble(paymentAmountStr);
				dblFromAmt = paymentAmountDbl;		
				strFromAmt = paymentAmountStr;
			}		
		}		
		else{
			if (!s.toString().equals(currentTo)) {
				String cleanString = s.toString().replaceAll(
						"[$,.]", "");
				double parsed = 0.00;
				try {
					parsed = Double.parseDouble(cleanString);
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Parsing Exception" + e);
				}
				String formatted = NumberFormat
						.getCurrencyInstance(Locale.US).format(
								(parsed / 100));
				currentTo = formatted;

				amountTo.setText(formatted);
				amountTo.setSelection(formatted
						.length());												
				String paymentAmountStr = amountTo.getText().toString().replaceAll(
						"\\,", "");
				paymentAmountStr = paymentAmountStr.replaceAll("\\$",
						"");
				double paymentAmountDbl = Double
						.parseDouble(paymentAmountStr);
				dblToAmt = paymentAmountDbl;	
				strToAmt = paymentAmountStr;
			}	
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		
	}

	@Override
	public void onResume(){
		// Each time the fragment comes back into view, the shared header reads "Search" and
		// MainPage records this fragment as the current one.
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Search");
		mp.fragmentId = "ActivitySearchFragment";
			super.onResume();
		}

	/**
	 * Enables search only when the selected type has the input it needs: both dates for Date, both
	 * amount fields non-empty for Amount, both check fields non-empty for "Check Number". With no
	 * type at all, a non-empty keyword is needed instead. Any other non-null type string leaves
	 * the button as it was.
	 */
	private void enableButton(){
		if (accountText.getText().toString() != null){
			//check selection type.  enable existence of data.
			if (activityCriteria.type != null){
				if (activityCriteria.type.equalsIgnoreCase("Date")) {
					// The date check reads the Date values in activityCriteria, not the text shown
					// in dateFrom and dateTo.
					if (activityCriteria.fromDate != null && activityCriteria.toDate != null)
						searchButton.setEnabled(true);
					else
						searchButton.setEnabled(false);
				}
			else if (activityCriteria.type.equalsIgnoreCase("Amount")){
				if (amountFrom.getText().toString().equalsIgnoreCase("") || amountTo.getText().toString().equalsIgnoreCase(""))
					searchButton.setEnabled(false);
				else searchButton.setEnabled(true);				
				}
			else if (activityCriteria.type.equalsIgnoreCase("Check Number")){
				if (checkTo.getText().toString().equalsIgnoreCase("") || checkFrom.getText().toString().equalsIgnoreCase(""))
					searchButton.setEnabled(false);
				else
					searchButton.setEnabled(true);
				}
			}
				else {
				if (keyword.getText().toString().equalsIgnoreCase(""))
					searchButton.setEnabled(false);
				else
					searchButton.setEnabled(true);
				}
			}		
	}
}
