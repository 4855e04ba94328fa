/*
 * Builds the wallet landing screen: the available balance and the balance with reserve, a list of
 * recent transactions loaded in the background, a seven-day strip starting from the current date,
 * the money bar, and credit card details. onStart prepares the transaction adapter and colours,
 * then calls refreshPage, which wires every view. onResume runs refreshPage again only when the
 * static ActivityHelper.refreshMainLandingPage flag is set. The static ActivityHelper.mainPage
 * flag records whether this page is in front. Tapping a transaction, a day cell or the money bar
 * moves to another screen through the host MainPage or a new activity.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.activities.ActivitiesActivity;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarActivity;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarCellView;
import com.sytarix.ecommerce.mobile.vw.android.moneybar.MoneyBarHelper;
import com.sytarix.ecommerce.mobile.vw.android.moneybar.MoneyBarView;
import com.sytarix.ecommerce.mobile.vw.android.moneybar.MoneybarActivity;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.CalendarDaySummary;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCard;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransaction;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MainLandingPage extends ListFragment implements View.OnTouchListener {

    /**
     * Static, so it is shared by every instance of this fragment in the process; refreshPage
     * clears it after the first display, so the credit card alert appears at most once per
     * process.
     */
    private static boolean displayAlertBox = true;

    /**
     * Set to the current date when the fragment is created and not reassigned here, so the week
     * strip starts at that day.
     */
    private GregorianCalendar currentMonth = new GregorianCalendar();
    TransactionAdapter adapter;
    TableLayout credit;
    View header;
    Resources res;
    MoneyBarHelper helper;
    /**
     * Holds the seven day cells; getCells fills them in layout order, cCell1 to cCell7.
     */
    private CalendarCellView[] calendarCells;
    /** Inflates the landing page layout. */
        @Override public View onCreateView(LayoutInflater inflator, ViewGroup container,
                Bundle savedInstanceState) {

            // Inflate the landing page layout
            return inflator.inflate(R.layout.landing, container, false);
        }
        
       

	    /**
	     * The adapter and res must be set before refreshPage, which reads res for strings and
	     * fills the adapter's inflater and list. The refresh flag is cleared first because the
	     * page is rebuilt here anyway, so the onResume that follows onStart does not rebuild it a
	     * second time.
	     */
	    @Override
	    public void onStart() {
	        super.onStart();
		    super.onStart();
		    calendarCells = new CalendarCellView[7];
		    adapter = new TransactionAdapter();
		    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    header = getView().findViewById(R.id.header);
		    adapter.withDrawalColor = getResources().getColor(R.color.orange1);
		    adapter.depositColor = getResources().getColor(R.color.green1);
		    adapter.creditCardColor = getResources().getColor(R.color.purple);
		    res = getResources();
		    adapter.res = res;
     
		    
		    ActivityHelper.refreshMainLandingPage = false;
		    refreshPage();
		    
	    }

	    @Override
	    public void onPause() {
	    	// Clears the flag that onResume sets, so other code can tell the landing page is no
	    	// longer in front.
	    	ActivityHelper.mainPage = false;
	    	super.onPause();
	    }


	    //////////////////////////////////////////////////////////////////////////////////
	    //this method does a page refresh ///////////////////////////////////////
	    private void refreshPage() {
	    	 
		    // A new helper on every refresh; the same instance builds the money bar further down.
		    helper = new MoneyBarHelper();
		    TextView ta = (TextView) getView().findViewById(R.id.totalamt);
		    credit = (TableLayout) getView().findViewById(R.id.credit);
		    // The resource string is a format pattern, and the result goes through Html.fromHtml,
		    // so the string may carry markup.
		    String text = String.format(res.getString(R.string.TotalAvailable), helper.getBalance(BalanceType.AVAILABLE));
		    Spanned styledText = Html.fromHtml(text);
		    ta.setText(styledText);
		    TextView wr = (TextView) getView().findViewById(R.id.withReserve);
		    // The second line receives the reserve balance plus the available balance.
		    styledText = Html.fromHtml(String.format(res.getString(R.string.WithReserve), helper.getBalance(BalanceType.RESERVE) + helper.getBalance(BalanceType.AVAILABLE)));
		    wr.setText(styledText);

		    adapter.inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    
		    // An empty list is attached first so the ListView has valid data until the background
		    // task replaces it.
		    adapter.transactions = new ArrayList();
		    setListAdapter(adapter);
		    // Started only after the adapter is attached, because onPostExecute writes straight
		    // into adapter.transactions.
		    new GetTransactionData().execute(new Void[] {null, null, null});

		    ListView lv = getListView();
		    lv.setTextFilterEnabled(true);
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, View view,
			                            int position, long id) {
			    	// position indexes the adapter's current list; rows whose transactionType is
			    	// null ignore the tap, and all other rows open the activities screen through
			    	// MainPage.switchContent.
			    	StaticTransaction t = adapter.transactions.get(position);
			    	if (t.transactionType != null) {
			    		mContent = new ActivitiesActivity();

		     			MainPage mp = (MainPage) getActivity();
		     			mp.switchContent(mContent, "ActivitiesActivity");
			    	}
			    }
		    });
		    // The cells must be looked up before the numbering loop and buildView, both of which
		    // walk the array; the loop numbers them 1 to 7.
		    getCells();
			int cellNumber = 1;
			for (CalendarCellView view : calendarCells) {
				view.cellNumber = cellNumber;
				cellNumber++;
			}
			
			buildView();
			
		
		    mv = (MoneyBarView)getView().findViewById(R.id.moneyBar);
		    mv.isMoneyBar = false;
		    mv.dimensionsCalculated = false;
		    helper.buildMoneyBar(mv);
		    // Opens the money bar activity and finishes the host activity, so the landing screen
		    // does not stay underneath it.
		    mv.setOnClickListener(new View.OnClickListener() {
		      	
		    	public void onClick(View v) {
		    		Intent intent = new Intent(getActivity().getApplicationContext(), MoneybarActivity.class);
		    		startActivity(intent);
		    		getActivity().finish();
		    	}
		    });
		    creditCardDetails();
		    
		    // Checked and cleared here, so later refreshes skip the alert.
		    if (displayAlertBox) {
		        showCreditCardAlertDialog();
		        displayAlertBox = false;
		    }
		   
	    }
	    
	    /**
	     * Shows the alert only when the wallet's "enableCreditCard" health indicator is false.
	     */
	    private void showCreditCardAlertDialog() {
	     	VirtualWalletApplication app = VirtualWalletApplication.getInstance();
     		if (app.wallet.getHealthIndicator("enableCreditCard") == false ) {
    	        String msg = "We are sorry, but a technical error prevented us from displaying your credit card information." +
    	                     "The rest of your Virtual Wallet should be working correctly, though. Please try again later\n\n" +
    	                     "If you continue to see this message, please call us at 1-800-555-0100 (M-F: 7 a.m. - 10 p.m. ET, Saturday-Sunday: 8 a.m. - 5 p.m. ET).";
                ActivityHelper.displayAlertBox(msg, getActivity());
     		}
	    }
	    //////////////////////////////////////////////////////////////////////////////////
	    // this method gets the detailed information about the credit card
	    // getting called from refresh page
	    private void creditCardDetails() {
	        // The table is hidden first. It is shown only when the indicator is true and there is
	        // at least one card; when the indicator is false, only the unavailable label is shown,
	        // and with no cards nothing is shown.
	        credit.setVisibility(View.GONE);
	        VirtualWalletApplication app = VirtualWalletApplication.getInstance();
	    	if (app.wallet.getHealthIndicator("enableCreditCard") == false ) {
	    		TextView creditcardavilablecreditLabel = (TextView)getView().findViewById(R.id.creditcardavilablecreditLabel);
	    		creditcardavilablecreditLabel.setText("Credit Card Balance Unavailable");
	    		creditcardavilablecreditLabel.setVisibility(View.VISIBLE);
	    	} else if ( app.wallet.creditCards.size() > 0 ) {
	    		credit.setVisibility(View.VISIBLE);
	    		// currentCreditCard is used as an index into creditCards.
	    		CreditCard card = app.wallet.creditCards.get(app.wallet.currentCreditCard);
	    		TextView creditcardbalance = (TextView)getView().findViewById(R.id.creditcardbalance);
	    		TextView creditcardavilablecredit = (TextView)getView().findViewById(R.id.creditcardavilablecredit);
	    		creditcardbalance.setText(NumberUtils.formatCurrency(card.creditCardBalance));
	    		creditcardavilablecredit.setText(NumberUtils.formatCurrency(card.creditCardAvailableCredit));
	    	}
	    }
	    
	   
	    
		//this method builds the calendar week strip
		private void buildView() {		
		

			// A copy is advanced so currentMonth never moves. Time fields are zeroed because the
			// map lookup below matches a Date key only at the same instant.
			GregorianCalendar tmpCal = new GregorianCalendar();
			tmpCal.setTime(this.currentMonth.getTime());
			// Reset time elements of temporary calendar
			DateUtils.zeroTimeElements(tmpCal);
			// The returned array is indexed by the Calendar weekday constants, 1 for Sunday to 7
			// for Saturday, so DAY_OF_WEEK can index it directly.
			String[] weekdays = new DateFormatSymbols().getShortWeekdays();
			boolean isfirst = true;
			for (final CalendarCellView view : calendarCells) {
		        // Clearing first keeps flags from an earlier refresh off cells whose day now has
		        // no summary.
		        view.clearAllValues();
		         view.setOnClickListener(new View.OnClickListener() {
		    	    public void onClick(View v) {
	 		    		Bundle bundle = new Bundle();
	 	    			mContent = new CalendarActivity();
	 	    			MainPage fca = (MainPage) getActivity();
	 	    			fca.switchContent(mContent, "calendar");
		    	    }
		        });
		        CalendarDaySummary summary = VirtualWalletApplication.getInstance().wallet.dailySummaryMap.get(tmpCal.getTime());
	        	if (summary != null) {
			        view.hasTopCreditCard = summary.hasCreditCard;
			        view.hasTopCreditCardPaid = summary.hasCreditCardPayment;
			        view.hasTopDeposit = summary.hasDeposit;
			        view.hasTopReserveItem = summary.hasReserveItem;
			        view.hasTopUncashedCheck = summary.hasChecks;
			        view.hasTopWithdrawal = summary.hasWithdrawal;
	        	}
		        // Only the first cell, the starting day, is marked selected.
		        if (isfirst) {
		        	isfirst = false;
		            view.isSelected = true;
		        }


		        int dayOfMonth = tmpCal.get(Calendar.DAY_OF_MONTH);
		        int day = tmpCal.get(Calendar.DAY_OF_WEEK);
		        view.dayOftheWeek = weekdays[day];
		        
				view.isCalendar = false;
		        view.topDayText = Integer.toString(dayOfMonth);
		        		        
		        // Set cell values
		        if ( tmpCal.get(Calendar.MONTH) == this.currentMonth.get(Calendar.MONTH) ) {
		            view.isCurrentMonth = true;
		        } else {
		        	view.isCurrentMonth = false;
		        }
		        
		        view.invalidate();
				// Advance to next day
				tmpCal.add(Calendar.DAY_OF_MONTH, 1);		        
			}
		   
		}
	
		//this method gets the cells for the calendar
		private void getCells() {
			calendarCells[0] = (CalendarCellView) getView().findViewById(R.id.cCell1);
			calendarCells[1] = (CalendarCellView) getView().findViewById(R.id.cCell2);
			calendarCells[2] = (CalendarCellView) getView().findViewById(R.id.cCell3);
			calendarCells[3] = (CalendarCellView) getView().findViewById(R.id.cCell4);
			calendarCells[4] = (CalendarCellView) getView().findViewById(R.id.cCell5);
			calendarCells[5] = (CalendarCellView) getView().findViewById(R.id.cCell6);
			calendarCells[6] = (CalendarCellView) getView().findViewById(R.id.cCell7);
		}
     
	    
	    
		 /**
		  * Shared between the task's onPreExecute, which creates it, and onPostExecute, which
		  * dismisses it.
		  */
		 private ProgressDialog dialog;
		 MoneyBarView mv;

		// loads the last transactions in the background, filling with placeholders when there are none
		private class GetTransactionData extends AsyncTask<Void, Integer, Void> {
			/**
			 * Filled on the background thread and handed to the adapter only in onPostExecute, on
			 * the UI thread.
			 */
			private List<StaticTransaction> loaded;
			
		  
	        @Override
	        protected void onPreExecute() {

				// Records user activity before loading starts; the dialog cannot be cancelled, so
				// it blocks the screen until onPostExecute.
				ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
	            dialog = new ProgressDialog(getActivity());
	            dialog.setMessage("Loading data...");
	            dialog.setCancelable(false);
	            dialog.show();
	        }

	        @Override
	        protected Void doInBackground(Void... voids) {

				VirtualWalletApplication app = VirtualWalletApplication.getInstance();
				
				// Asks the wallet for the last five transactions. When none come back, five empty
				// StaticTransaction placeholders are added, so the list still shows five rows.
				loaded = app.wallet.getLastNTransactions(5);
				if (loaded.isEmpty()) {
					for (int i = 0; i < 5; i++) {
						loaded.add(new StaticTransaction());
					}
				}
				
 
				return null;
			}
					
			
			@Override
			protected void onPostExecute(Void v) {
				// Swaps in the loaded list and notifies the adapter so the ListView redraws.
				adapter.transactions = loaded;
				adapter.notifyDataSetChanged();  
				// Dismissal is guarded and any failure is only logged; the field is then nulled so
				// a later check skips it.
				if (dialog != null && dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						Log.e(this.getClass().getName(), "Error closing dialog.", e);
					}
					dialog = null;
				}
			}
			
			
			
        }
	
	   //this method is called when a search is requested
		public boolean onSearchRequested() {
			// Hands the search to ActivityHelper and returns false.
			ActivityHelper.callSearch(getActivity());
			return false;
		}
	
		 //onResume updates the header and refreshes the page when flagged
		@Override
		public void onResume() {	
			super.onResume();
			// The cast requires the host activity to be a MainPage.
			MainPage mp = (MainPage) getActivity();
			mp.switchHeader("default");
			mp.fragmentId = "mainPage";
			ActivityHelper.mainPage = true;
			// Rebuilds the page only when the flag was set elsewhere, then clears the flag so the
			// next resume does not rebuild again.
			if (ActivityHelper.refreshMainLandingPage) {
				refreshPage();
				ActivityHelper.refreshMainLandingPage = false;
			}
		}
	    
		@Override
		public void onDestroy() {	
			ActivityHelper.mainPage = false;
			super.onDestroy();
		}

        private Fragment mContent;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Records user activity; returning false leaves the event unconsumed so other handlers
			// still receive it.
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());

			return false;
		}
		
}
