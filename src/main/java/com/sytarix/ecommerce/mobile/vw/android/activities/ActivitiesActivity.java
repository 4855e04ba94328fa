/*
 * Shows wallet transaction activity in a tabbed fragment. There is a spend and reserve tab and a
 * growth tab, plus a credit card tab when the wallet's enableCreditCard indicator is on and its
 * current card resolves. onActivityCreated builds each tab's list, adapter and detail click
 * listener, then buildTabDetailView fills whichever tab is showing and runs again on every tab
 * change. The previous and next arrows move either a month calendar shared by the first two tabs
 * or an index into the card's statement dates, then rebuild the showing tab, whose adapter
 * receives a fresh ActivitiesCriteria. Each tab's search button opens ActivitySearchFragment with
 * the static from value.
 */
package com.sytarix.ecommerce.mobile.vw.android.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransactionDetailListener;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.AccountSelectionType;
import com.sytarix.ecommerce.mobile.vw.domain.ActivitiesCriteria;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCard;
import com.sytarix.ecommerce.mobile.vw.domain.SearchType;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ActivitiesActivity extends Fragment implements AdapterView.OnItemSelectedListener, TabHost.OnTabChangeListener {

	/**
	 * Indexed directly by Calendar.MONTH, which counts from zero, so MONTH 0 gives January and
	 * MONTH 11 gives December.
	 */
	private static final String[] monthName = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
	private static final String DATE_FORMAT = "MM/dd/yyyy";
	private static final String SEARCH_DATE_FORMAT = "M/d/yyyy";
	/**
	 * These three values are what buildTabDetailView stores in from and what the search button
	 * passes on as the "from" argument.
	 */
	public static final int SPEND_RESERVE=0;
	public static final int GROWTH=3;
	public static final int CREDIT_CARD=4;
	/**
	 * How many months the month tabs can reach: index 1 is the starting month and index 3 hides
	 * the previous arrow, so the starting month plus two earlier ones.
	 */
	private static final int MAX_PERIODS = 3;
	private Fragment mContent;
	/**
	 * Shared by the spend and reserve tab and the growth tab, so moving months on one tab also
	 * moves the other. Only its month and year feed the title and the criteria.
	 */
	private GregorianCalendar currentPeriod = new GregorianCalendar();
	/**
	 * Stays -1 until the card has statement periods. 0 is recent activity, 1 the last statement
	 * and higher values older statements; previousPeriod raises it and nextPeriod lowers it.
	 */
	private int currentCreditCardPeriod = -1;
	/**
	 * Counts months back from the starting month, with 1 as the starting month. previousPeriod
	 * raises it and nextPeriod lowers it, and the hidden arrows keep it within 1 to MAX_PERIODS.
	 */
	private int currentPeriodIndex = 1;
	private TabHost tabhost;
	private ImageView nextButton;
	private ImageView previousButton;
	private TextView activitiesTitleView;
	View spendReserveView;
	View growthView;
	View creditCardView;
	private ListView growthList;
	private ListView spendReserveList;
	private ListView creditCardList;
	private View navigationView;
	/**
	 * The titles read these dates newest first: for i of 1 or more, entry i closes statement i and
	 * the day after entry i+1 opens it, while entry i itself is the from date queried for period
	 * i.
	 */
	private Date[] creditCardPeriods;
	private DecimalFormat myFormatter = new DecimalFormat("$###,###.##");
	ImageView searchBtn;
	public static final String ACTIVITY_SEARCH_SELECTED = "ACTIVITY_SEARCH_SELECTED";
	private CreditCard creditCard;
	private ActivitiesTransactionAdapter spendReserveTransactionAdapter;
	private ActivitiesTransactionAdapter growthTransactionAdapter;
	private ActivitiesTransactionAdapter creditCardTransactionAdapter;
	private EditText searchFromDate;
	private EditText searchToDate;
	private EditText searchFromNumeric;
	private EditText searchToNumeric;
	private TableRow searchFromDateRow;
	private TableRow searchToDateRow;
	private TableRow searchFromNumberRow;
	private TableRow searchToNumberRow;
	private Spinner searchBySpinner;
	private Spinner accountSpinner;
	private ListView searchList;
	private ActivitiesTransactionAdapter searchTransactionAdapter;
	/**
	 * Static and set on each tab build to SPEND_RESERVE, GROWTH or CREDIT_CARD. The search
	 * buttons read it at click time and pass it to the search fragment as "from".
	 */
	private static int from;
	/**
	 * Their isDollar flags are switched by onItemSelected when the search type changes.
	 */
	private SearchTextWatcher fromWatcher;
	private SearchTextWatcher toWatcher;
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflator.inflate(R.layout.activities, container, false);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the presence of this extra on the host activity's intent matters: it picks the
        // "Search" tab instead of the first tab.
        Serializable serializable = null;
        if (this.getActivity().getIntent().getExtras() != null)
        	serializable = this.getActivity().getIntent().getExtras().getSerializable(ACTIVITY_SEARCH_SELECTED);
        
    	navigationView = getView().findViewById(R.id.activitiesRelativeLayout);
		previousButton = (ImageView) getView().findViewById(R.id.activitiesPreviousButton);
		activitiesTitleView = (TextView) getView().findViewById(R.id.activitiesTitleView);
		nextButton = (ImageView) getView().findViewById(R.id.activitiesNextButton);
		
		//initialize tab host
		tabhost = (TabHost) getView().findViewById(R.id.activitiesTabhost);
		// A TabHost found by id rather than hosted by a TabActivity must be set up before addTab
		// is called.
		tabhost.setup();
		tabhost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		
		previousButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				previousPeriod(v);
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				nextPeriod(v);
			}
		});
		
		// Each creation resets navigation to the wallet's current month at index 1, so the arrows
		// always start from the latest month.
		currentPeriod.setTime(VirtualWalletApplication.getInstance().wallet.currentDate);
		currentPeriodIndex = 1;
		//Spend/Reserve tab
		spendReserveView = getActivity().getLayoutInflater().inflate(R.layout.activities_detail, null);
		spendReserveList = (ListView) spendReserveView.findViewById(R.id.activitiesDetailTransactionList);
		setupTab(spendReserveView, "Spend/<br/>Reserve");
		spendReserveTransactionAdapter = new ActivitiesTransactionAdapter(getActivity());
		spendReserveList.setAdapter(spendReserveTransactionAdapter);
		// The listener gets the same adapter instance the list shows, so it resolves clicked rows
		// against the current criteria.
		TransactionDetailListener spendReserveDetailListener = new TransactionDetailListener(getActivity(), spendReserveTransactionAdapter);
		spendReserveList.setOnItemClickListener(spendReserveDetailListener);
		
		//Growth tab
		growthView = getActivity().getLayoutInflater().inflate(R.layout.activities_detail, null);
		growthList = (ListView) growthView.findViewById(R.id.activitiesDetailTransactionList);
		setupTab(growthView, "Growth");
		growthTransactionAdapter = new ActivitiesTransactionAdapter(getActivity());
		growthList.setAdapter(growthTransactionAdapter);
		TransactionDetailListener growthDetailListener = new TransactionDetailListener(getActivity(), growthTransactionAdapter);
		growthList.setOnItemClickListener(growthDetailListener);
		
		//Credit Card tab
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		// Every link to the current card is checked first. When any check fails, no credit card
		// tab, view or adapter is created.
		if (wallet.getHealthIndicator("enableCreditCard") && wallet.currentCreditCard != null && wallet.getCreditCards() != null && wallet.getCreditCards().get(wallet.currentCreditCard) != null) {
			creditCard = wallet.getCreditCards().get(wallet.currentCreditCard);

			if (creditCard.getStatementPeriods() != null) {
				// toArray fills the presized array and keeps the list order. The period index is
				// set to 0 only when periods exist.
				creditCardPeriods = new Date[creditCard.getStatementPeriods().size()];
				creditCardPeriods = creditCard.getStatementPeriods().toArray(creditCardPeriods);
				currentCreditCardPeriod = 0;
			}
			creditCardView = getActivity().getLayoutInflater().inflate(R.layout.activities_detail, null);
			creditCardList = (ListView) creditCardView.findViewById(R.id.activitiesDetailTransactionList);
			setupTab(creditCardView, "Credit<br/>Card");
			creditCardTransactionAdapter = new ActivitiesTransactionAdapter(getActivity());
			creditCardList.setAdapter(creditCardTransactionAdapter);
			TransactionDetailListener creditCardDetailListener = new TransactionDetailListener(getActivity(), creditCardTransactionAdapter);
			creditCardList.setOnItemClickListener(creditCardDetailListener);
		}
		
		myFormatter.setMinimumFractionDigits(2);
		
		// The starting tab is chosen before the change listener is registered, so this choice
		// fires no callback, and the explicit buildTabDetailView below fills the first tab shown.
		if (serializable != null) {
			//set the current tab
			tabhost.setCurrentTabByTag("Search");
		}
		else {
			tabhost.setCurrentTab(0);
		}
		
		tabhost.setOnTabChangedListener(this);
		buildTabDetailView();
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * When the tab changes, update the current tab
	 */
	private void buildTabDetailView() {
		// Matches the shown tab by view identity. The build also records the tab in the static
		// from so the search button knows its origin, and a view that matches none leaves from
		// unchanged.
		View currentView = tabhost.getCurrentView();
		if (currentView == spendReserveView) {
			buildSpendReserveView(currentView);
			from = SPEND_RESERVE;
		}
		else if (currentView == growthView) {
			buildGrowthView(currentView);
			from = GROWTH;
		}
		else if (currentView == creditCardView) {
			buildCreditCardView(currentView);
			from = CREDIT_CARD;
		}
	}
	

	/**
	 * Builds the card tab for currentCreditCardPeriod. With four dates p0 to p3: index 0 reads
	 * Recent Activity Since p1 plus a day, with next hidden; index 1 reads Last Statement p2 plus
	 * a day to p1; index 2 reads p3 plus a day to p2; index 3 reads Ending on p3, with previous
	 * hidden.
	 */
	private void buildCreditCardView(View view) {
		//enable the date navigation
		navigationView.setVisibility(View.VISIBLE);
		
		// Enable navigation buttons
		previousButton.setVisibility(View.VISIBLE);	
		nextButton.setVisibility(View.VISIBLE);
		StringBuilder sb = new StringBuilder();
		GregorianCalendar gc = new GregorianCalendar();
		if (currentCreditCardPeriod == 0) {
			nextButton.setVisibility(View.INVISIBLE);
			// With a single date there are no older statements, so both arrows hide and the title
			// is just Recent Activity.
			if (creditCardPeriods.length <= 1)
				previousButton.setVisibility(View.INVISIBLE);
			sb.append("Recent Activity");
			if (creditCardPeriods.length > 1) {
				sb.append("<br />Since ");
				gc.setTime(creditCardPeriods[1]);
				gc.add(Calendar.DAY_OF_YEAR, 1);
				sb.append(DateUtils.formatDate(gc.getTime(), DATE_FORMAT));
			}
		}
		else if (currentCreditCardPeriod == 1) {
			sb.append("Last Statement");
			// With exactly two dates, statement 1 has no earlier closing date to start from, so
			// only its end is shown and the previous arrow hides.
			if (creditCardPeriods.length == 2) {
				previousButton.setVisibility(View.INVISIBLE);
				sb.append("<br />Ending on ");
				sb.append(DateUtils.formatDate(creditCardPeriods[1], DATE_FORMAT));
			}
			else {
				sb.append("<br />");
				gc.setTime(creditCardPeriods[2]);
				gc.add(Calendar.DAY_OF_YEAR, 1);
				sb.append(DateUtils.formatDate(gc.getTime(), DATE_FORMAT));
				sb.append("-");
				sb.append(DateUtils.formatDate(creditCardPeriods[1], DATE_FORMAT));
			}
		}
		else if (currentCreditCardPeriod == creditCardPeriods.length-1) {
			previousButton.setVisibility(View.INVISIBLE);
			sb.append("Previous Statement<br/>Ending on ");
			sb.append(DateUtils.formatDate(creditCardPeriods[currentCreditCardPeriod], DATE_FORMAT));
		}
		else {
			sb.append("Previous Statement<br/>");
			gc.setTime(creditCardPeriods[currentCreditCardPeriod+1]);
			gc.add(Calendar.DAY_OF_YEAR, 1);
			sb.append(DateUtils.formatDate(gc.getTime(), DATE_FORMAT));
			sb.append("-");
			sb.append(DateUtils.formatDate(creditCardPeriods[currentCreditCardPeriod], DATE_FORMAT));
		}
		// The title is written as HTML; Html.fromHtml turns each br tag into a line break and the
		// plain string keeps it.
		activitiesTitleView.setText(Html.fromHtml(sb.toString()).toString());
		TextView totalAvailableView = (TextView)view.findViewById(R.id.activitiesDetailTotalAvailable);
		if (totalAvailableView != null)
			totalAvailableView.setText("Balance");
		
		TextView reserveView = (TextView)view.findViewById(R.id.activitiesDetailReserve);
		if (reserveView != null)
			reserveView.setText("Available Credit");
		
		
		// Balance and available credit are the card's current figures whatever period is selected;
		// they stay zero without a card.
		double balance = 0.00d;
		double credit = 0.00d;
		if (creditCard != null) {
			balance = creditCard.creditCardBalance;
			credit = creditCard.creditCardAvailableCredit;
			// Only an index inside the array produces a query: from the period's own date with no
			// end date, through the card-specific criteria setter.
			if (currentCreditCardPeriod < creditCardPeriods.length) {
				ActivitiesCriteria criteria = new ActivitiesCriteria();
				criteria.accountSelectionType = AccountSelectionType.CREDIT_CARD_ONLY;
				criteria.searchType = SearchType.DATE;
				criteria.setFromDate(creditCardPeriods[currentCreditCardPeriod]);
				criteria.setToDate(null);
				creditCardTransactionAdapter.setCriteriaForCreditCardPeriod(criteria);
				creditCardTransactionAdapter.notifyDataSetChanged();
			}
		}
		
		TextView availableAmt = (TextView)view.findViewById(R.id.activitiesDetailTotalAvailableAmt);
		if (availableAmt != null)
			availableAmt.setText(NumberUtils.formatCurrency(balance));
		
		TextView reserveAmt = (TextView)view.findViewById(R.id.activitiesDetailReserveAmt);
		TextView reserveTitle = (TextView)view.findViewById(R.id.activitiesDetailReserve);
		// Made visible on each build because the growth build hides these same rows in its own
		// view.
		reserveAmt.setVisibility(View.VISIBLE);
		reserveTitle.setVisibility(View.VISIBLE);
		if (reserveAmt != null) {
			reserveAmt.setText(NumberUtils.formatCurrency(credit));
		}
		
		// The click handler is reattached on each build and reads the static from only when
		// clicked, so the search opens with the tab built last.
		searchBtn = (ImageView)view.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContent = new ActivitySearchFragment();
				MainPage mp = (MainPage)getActivity();
				Bundle bundle = new Bundle();
				bundle.putInt("from", from);
				mContent.setArguments(bundle);
				mp.switchContent(mContent, "activitySearch");
			}
		});
		view.invalidate();
	}

	private void buildGrowthView(View view) {
		//enable the date navigation
		navigationView.setVisibility(View.VISIBLE);
		
		// For example, a calendar month of 2 gives "March" followed by the year.
		activitiesTitleView.setText(new StringBuilder().append(monthName[currentPeriod.get(Calendar.MONTH)])
				.append(" ").append(currentPeriod.get(Calendar.YEAR)).toString());
		
		// Enable navigation buttons
		
		previousButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		
		//hide the next button if the current period is the last month period
		if (currentPeriodIndex == 1) {
			nextButton.setVisibility(View.INVISIBLE);
		}
		//hide the previous button if the current period is the 1st month period
		else if (currentPeriodIndex == MAX_PERIODS){		
			previousButton.setVisibility(View.INVISIBLE);
		}
		
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		TextView availableAmt = (TextView)view.findViewById(R.id.activitiesDetailTotalAvailableAmt);
		if (availableAmt != null) {
			// Shows the growth account's actual balance; the second amount row is then hidden
			// because this tab has only one figure.
			double growth = wallet.getBalance(BalanceType.GROWTH).actualBalance;
			availableAmt.setText(NumberUtils.formatCurrency(growth));
		}
		
		
		TextView reserveAmt = (TextView)view.findViewById(R.id.activitiesDetailReserveAmt);
		TextView reserveTitle = (TextView)view.findViewById(R.id.activitiesDetailReserve);
		reserveAmt.setVisibility(View.GONE);
		reserveTitle.setVisibility(View.GONE);
		
		searchBtn = (ImageView)view.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContent = new ActivitySearchFragment();
				MainPage mp = (MainPage)getActivity();
				Bundle bundle = new Bundle();
				bundle.putInt("from", from);
				mContent.setArguments(bundle);
				mp.switchContent(mContent, "activitySearch");
			}
		});
		
		// Covers the whole calendar month: day 1 through getActualMaximum, so February in a leap
		// year ends on day 29 and April on day 30.
		ActivitiesCriteria criteria = new ActivitiesCriteria();
		criteria.accountSelectionType = AccountSelectionType.GROWTH_ONLY;
		criteria.searchType = SearchType.DATE;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(currentPeriod.getTime());
		gc.set(Calendar.DAY_OF_MONTH, 1);
		criteria.setFromDate(gc.getTime());
		gc.set(Calendar.DAY_OF_MONTH, currentPeriod.getActualMaximum(Calendar.DAY_OF_MONTH));
		criteria.setToDate(gc.getTime());
		growthTransactionAdapter.setCriteria(criteria);
		growthTransactionAdapter.notifyDataSetChanged();
		view.invalidate();
	}

	/**
	 * Same month navigation as the growth tab, but it shows two figures and queries both spend and
	 * reserve accounts.
	 */
	private void buildSpendReserveView(View view) {		
		//enable the date navigation
		navigationView.setVisibility(View.VISIBLE);
		activitiesTitleView.setText(new StringBuilder().append(monthName[currentPeriod.get(Calendar.MONTH)])
				.append(" ").append(currentPeriod.get(Calendar.YEAR)).toString());
		
		// Enable navigation buttons
		
		previousButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		
		//hide the next button if the current period is the last month period
		if (currentPeriodIndex == 1) {
			nextButton.setVisibility(View.INVISIBLE);
		}
		//hide the previous button if the current period is the 1st month period
		else if (currentPeriodIndex == MAX_PERIODS){		
			previousButton.setVisibility(View.INVISIBLE);
		}
		
		VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
		// Both figures are the actual balances reported by the wallet for the AVAILABLE and
		// RESERVE balance types.
		double available = wallet.getBalance(BalanceType.AVAILABLE).actualBalance;
		double reserve = wallet.getBalance(BalanceType.RESERVE).actualBalance;
		
		
		TextView availableAmt = (TextView)view.findViewById(R.id.activitiesDetailTotalAvailableAmt);
		if (availableAmt != null)
			availableAmt.setText(NumberUtils.formatCurrency(available));
		
		
		TextView reserveAmt = (TextView)view.findViewById(R.id.activitiesDetailReserveAmt);
		TextView reserveTitle = (TextView)view.findViewById(R.id.activitiesDetailReserve);
		reserveAmt.setVisibility(View.VISIBLE);
		reserveTitle.setVisibility(View.VISIBLE);
		// The second row shows available plus reserve, so 100.00 available and 50.00 reserve show
		// 150.00.
		if (reserveAmt != null)
			reserveAmt.setText(NumberUtils.formatCurrency(available + reserve));
		
		searchBtn = (ImageView)view.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContent = new ActivitySearchFragment();
				MainPage mp = (MainPage)getActivity();
				Bundle bundle = new Bundle();
				bundle.putInt("from", from);
				mContent.setArguments(bundle);
				mp.switchContent(mContent, "activitySearch");
			}
		});
		
		
		// Covers the same day 1 to last day window as the growth build, but queries spend and
		// reserve together.
		ActivitiesCriteria criteria = new ActivitiesCriteria();
		criteria.accountSelectionType = AccountSelectionType.SPEND_AND_RESERVE;
		criteria.searchType = SearchType.DATE;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(currentPeriod.getTime());
		gc.set(Calendar.DAY_OF_MONTH, 1);
		criteria.setFromDate(gc.getTime());
		gc.set(Calendar.DAY_OF_MONTH, currentPeriod.getActualMaximum(Calendar.DAY_OF_MONTH));
		criteria.setToDate(gc.getTime());
		spendReserveTransactionAdapter.setCriteria(criteria);
		spendReserveTransactionAdapter.notifyDataSetChanged();
		
		view.invalidate();
	}
	
	/**
	 * Takes a view and creates a tab with the view as the content.
	 * @param view
	 * @param tag
	 */
	private void setupTab(final View view, final String tag) {
		
		// The tag doubles as the label, markup included, so selecting a tab by tag needs the exact
		// string, such as "Spend/<br/>Reserve".
		View tabView = createTabView(tabhost.getContext(), tag);
		TabHost.TabSpec setContent = tabhost.newTabSpec(tag).setIndicator(tabView);
		// The factory returns the view built beforehand, so every tab keeps its own list, adapter
		// and amount rows.
		setContent.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				return view;
			}
		});
		tabhost.addTab(setContent);
	}
	

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);

		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		// Html.fromHtml turns the br tag into a line break, so "Credit<br/>Card" shows on two
		// lines.
		tv.setText(Html.fromHtml(text).toString());
		return view;
	}
	
	/**
	 * Advances the current period showing the next period
	 * @param view
	 */
	public void nextPeriod(View view) {
		// Only the showing tab is rebuilt. Month tabs step the calendar forward and lower the
		// index, while the card tab lowers its period index toward recent activity.
		View currentView = tabhost.getCurrentView();
		if (currentView == spendReserveView) {
			currentPeriod.add(GregorianCalendar.MONTH, 1);
			currentPeriodIndex--;
			buildSpendReserveView(currentView);
		}
		else if (currentView == growthView) {
			currentPeriod.add(GregorianCalendar.MONTH, 1);
			currentPeriodIndex--;
			buildGrowthView(currentView);
		}
		else if (currentView == creditCardView) {
			currentCreditCardPeriod--;
			buildCreditCardView(currentView);
		}
	}

	
	/**
	 * Goes back to the previous period showing the previous period
	 * @param view
	 */
	public void previousPeriod(View view) {
		// The reverse of nextPeriod: back one month and one step further from the starting month,
		// or one statement older on the card tab. The arrow's visibility is the only limit on
		// these steps.
		View currentView = tabhost.getCurrentView();
		if (currentView == spendReserveView) {
			currentPeriod.add(GregorianCalendar.MONTH, -1);
			currentPeriodIndex++;
			buildSpendReserveView(currentView);
		}
		else if (currentView == growthView) {
			currentPeriod.add(GregorianCalendar.MONTH, -1);
			currentPeriodIndex++;
			buildGrowthView(currentView);
		}
		else if (currentView == creditCardView) {
			currentCreditCardPeriod++;
			buildCreditCardView(currentView);
		}		
	}
	
	/**
	 * Rebuilding on every change keeps the shared month and the card period in place when the user
	 * returns to a tab.
	 */
	public void onTabChanged(String tabId) {
		buildTabDetailView();
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		if (parent == searchBySpinner) {
			// The spinner position becomes a search type through SearchType.valueOf(int), so the
			// spinner entries must keep that order.
			SearchType searchType = SearchType.valueOf(pos);
			
			if (searchType.equals(SearchType.DATE)){
				searchFromDateRow.setVisibility(View.VISIBLE);
				searchToDateRow.setVisibility(View.VISIBLE);
				searchFromNumberRow.setVisibility(View.GONE);
				searchToNumberRow.setVisibility(View.GONE);
				// Input type 0 keeps the date fields from accepting typed text.
				searchFromDate.setInputType(0);
				searchToDate.setInputType(0);
			}
			else if (searchType.equals(SearchType.AMOUNT)) {
				// Turns on currency formatting in both watchers before the fields are cleared.
				fromWatcher.isDollar = true;
				toWatcher.isDollar = true;
				searchFromNumeric.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				searchToNumeric.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				searchToNumeric.setImeOptions(6);
				searchFromDateRow.setVisibility(View.GONE);
				searchToDateRow.setVisibility(View.GONE);
				searchFromNumberRow.setVisibility(View.VISIBLE);
				searchToNumberRow.setVisibility(View.VISIBLE);
				// Clearing an amount field either matches the watcher's stored text or fails to
				// parse as empty, so the blank text is left as it is.
				searchFromNumeric.setText("");
				searchToNumeric.setText("");
			}
			else if (searchType.equals(SearchType.CHECK_NUMBER)) {
				// Check numbers keep the plain digits the user types because the watchers skip
				// formatting.
				fromWatcher.isDollar = false;
				toWatcher.isDollar = false;
				searchFromNumeric.setInputType(InputType.TYPE_CLASS_NUMBER);
				searchToNumeric.setInputType(InputType.TYPE_CLASS_NUMBER);
				searchToNumeric.setImeOptions(6);
				searchFromDateRow.setVisibility(View.GONE);
				searchToDateRow.setVisibility(View.GONE);
				searchFromNumberRow.setVisibility(View.VISIBLE);
				searchToNumberRow.setVisibility(View.VISIBLE);
				searchFromNumeric.setText("");
				searchToNumeric.setText("");
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	public boolean onSearchRequested() {
		tabhost.setCurrentTabByTag("Search");
		return false;
	}
	
	/**
	 * Writes the picked date unpadded as month/day/year; the picker's month counts from zero, so
	 * month 0 and day 7 give 1/7 and then the year.
	 */
	class DateSetListener implements DatePickerDialog.OnDateSetListener{
		private EditText editText;
		
		DateSetListener(EditText editText) {
			this.editText = editText;
		}

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {	
			editText.setText(Integer.toString(monthOfYear+1) + "/" + Integer.toString(dayOfMonth) + "/" + Integer.toString(year));
			
		}
		
	}
	
	/**
	 * Reformats a numeric field as currency while the user types, treating every digit as cents,
	 * and remembers the last text it wrote.
	 */
	class SearchTextWatcher implements TextWatcher {
		EditText text;
		boolean isDollar;
		String current;
		SearchTextWatcher(EditText text) {
			current = "";
			isDollar = false;
			this.text = text;
		}
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Comparing against current stops recursion, because the setText below fires this
				// callback again with text that equals current.
				if (!isDollar || s== null || s.toString().equals(current)) return;
    	        
    	        // Removing the dollar sign, commas and points leaves only the digits, so "$1.234"
    	        // after another keystroke becomes 1234.
    	        String cleanString = s.toString().replaceAll("[$,.]", "");
    	       
    	        
    	        try {
    	        	double parsed = Double.parseDouble(cleanString);
    	        
    	        	// Dividing by 100 shifts the digits into cents: 123 becomes 1.23, shown in the
    	        	// default locale's currency format.
    	        	String formated = NumberFormat.getCurrencyInstance().format((parsed/100));
    	        	current = formated;
    	        	text.setText(formated);
    	        	// The cursor goes to the end so the next digit is appended to the right.
    	        	text.setSelection(formated.length());
    	        	
    	        	
    	        }
    	        catch (NumberFormatException e) {
    	           
    	        }
			
		}
		
	}



	@Override
	public void onResume() {
		// The host must be a MainPage: its header and fragmentId are set here on each resume,
		// before the superclass call.
		MainPage mp = (MainPage)getActivity();
		mp.switchHeader("Activity");
		mp.fragmentId = "activities";
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
