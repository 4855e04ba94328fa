/*
 * Runs a signed-in shell screen that swaps feature fragments in one content frame, with a sliding
 * side menu and a header showing either an image or a title. onCreate reads the "idNo" extra to
 * pick the first screen, or hands off to another activity or the deposit task. Other screens then
 * call switchContent to navigate. onBackPressed maps the fragmentId field to a parent screen,
 * ignores Back, or defers to the back stack. The activity also holds in-progress form state
 * (payment, activity search criteria, deposit amount, payee, transfer) that fragments share
 * through its setters, getters and clear methods. While resumed, it checks the session and listens
 * for inactivity-timeout and logout broadcasts.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.vw.android.activities.ActivitiesActivity;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarActivity;
import com.sytarix.ecommerce.mobile.vw.android.help.HelpListActivity;
import com.sytarix.ecommerce.mobile.vw.android.location.LocationPage;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCDepositError;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCEndorsementNotFound;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCInvalidAmount;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCPhotosNotClear;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RdcSystemUnavailable;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.SuccessfulSubmission;
import com.sytarix.ecommerce.mobile.vw.android.moneybar.MoneybarActivity;
import com.sytarix.ecommerce.mobile.vw.android.paybill.PayBill;
import com.sytarix.ecommerce.mobile.vw.android.popmoney.PopmoneySendToActivity;
import com.sytarix.ecommerce.mobile.vw.android.popmoney.PopmoneySignOnActivity;
import com.sytarix.ecommerce.mobile.vw.android.popmoney.PopmoneyViewActivityActivity;
import com.sytarix.ecommerce.mobile.vw.android.ptp.PunchthePigActivity;
import com.sytarix.ecommerce.mobile.vw.android.reserveItem.ReserveItemActivity;
import com.sytarix.ecommerce.mobile.vw.android.rewards.PointsandRewardsAction;
import com.sytarix.ecommerce.mobile.vw.android.settings.Settings;
import com.sytarix.ecommerce.mobile.vw.android.transfers.TransferFragment;
import com.sytarix.ecommerce.mobile.vw.android.wishlist.WishListTabActivity;
import com.sytarix.ecommerce.mobile.vw.check.CheckYouWrote;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.ActivitiesData;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.PayeeSearchItem;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Date;

public class MainPage extends SlidingFragmentActivity{
	
	/**
	 * The fragment last placed in content_frame by onCreate, switchContent or onBackPressed.
	 */
	private Fragment mContent;
	private BroadcastReceiver receiver;
	IntentFilter filter;
	ImageButton menuBtn;
	/**
	 * Key read by onBackPressed and onKeyDown to decide behaviour. Within this class only onCreate
	 * assigns it; switchContent's parameter of the same name leaves this field unchanged. It is
	 * public, so other code may set it.
	 */
	public String fragmentId;
	View header;
	ImageView headerImg;
	TextView headerText;
	/**
	 * Holds the "idNo" extra. Bundle.getInt returns 0 for a missing key, so extras without idNo
	 * open the landing page.
	 */
	int intItems;
	private AudioManager audio;
	public Date payBillDate = null;
	
	public boolean disableBackButton = false;
	
	/**
	 * Draft payment that fragments fill in piece by piece through the setters below. clearPayment
	 * swaps in a new object, so a reference obtained earlier from getPayment no longer reflects
	 * later edits.
	 */
	private Payment payment = new Payment();
	private int payBillSelection = 0;
	private ActivitiesData activityCriteria = new ActivitiesData();
	private String depAmount = null;
	private PayeeSearchItem payee = new PayeeSearchItem();
	private ScheduledTransfer transfer = new ScheduledTransfer();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		
		
		header = findViewById(R.id.header);
		headerText = (TextView) header.findViewById(R.id.headerText);
		headerImg = (ImageView) header.findViewById(R.id.date);
		// menuBtn must be found before displayHeaderBtns runs, because that method dereferences
		// it.
		menuBtn = (ImageButton) findViewById(R.id.menuBtn);
		
		// Lock the orientation to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		displayHeaderBtns();

		// set the Behind View
		if (findViewById(R.id.menu_frame) == null) {
			setBehindContentView(R.layout.menu_frame);
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		} else {
			View v = new View(this);
			setBehindContentView(v);
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

		
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intItems = extras.getInt("idNo");
			String tag = null;
			// Set by cases that leave this screen to another activity or to the deposit task; for
			// those cases no fragment transaction is committed.
			boolean startsAnotherActivity = false;
			
			// Cases 0, 1 and 20–25 give the fragment a tag but leave fragmentId unset. The other
			// fragment cases set fragmentId and commit with a null tag.
			switch (intItems) {
			//Main
				case 0:
					tag = "mainPage";
					mContent = new MainLandingPage();
					break;
				case 1:
					tag = "calendar";
					mContent = new CalendarActivity();
					break;
				case 2:
					mContent = new ActivitiesActivity();
					fragmentId = "activities";
					break;
				case 3:
					startsAnotherActivity = true;
					Intent intentMB =  new Intent(MainPage.this, MoneybarActivity.class);
					startActivity(intentMB);
					break;
				case 4:
					mContent = new TransferFragment();
					fragmentId = "TransferFragment";
					break;
				case 5:
					mContent = new PayBill();
					fragmentId = "paybill";
					break;
				case 6: 
					mContent = new CheckYouWrote();
					fragmentId = "check";
					break;
				case 7:
					// the deposit task decides which screen to show
					startsAnotherActivity = true;
					// The task keeps this activity so it can act on it after the background work;
					// the requested action is passed as its enum ordinal.
					RDCAsyncTask rdctask = new RDCAsyncTask();
					rdctask.activity = this;
					rdctask.execute(RDCAsyncTask.RdcActionTypes.RDCCHECKTERMS.ordinal());
					break;
				case 8:
					mContent = new PopmoneySignOnActivity();
					fragmentId = "popSignOn";
					break;
					
			//More
				case 9:
					mContent = new PointsandRewardsAction();
					fragmentId = "rewards";
					break;
				case 10:
					mContent = new ReserveItemActivity();
					fragmentId = "reserveItems";
					break;
				case 11:
					mContent = new WishListTabActivity();
					fragmentId = "wishList";
					break;
				
				case 12:
					mContent = new PunchthePigActivity();
					fragmentId = "ptp";
					break;
				
				case 13:
					mContent = new LocationPage();
					fragmentId = "location";
					break;
				case 14:
					mContent = new HelpListActivity();
					fragmentId = "helpList";
					break;
					
				case 15:
					mContent = new Settings();
					fragmentId = "settings";
				    break;					
				// Codes 20–25 show the mobile-deposit result fragment named in each case, tagged
				// so it can be looked up later.
				case 20:
					tag = "rdcUnavailable";
					mContent = new RdcSystemUnavailable();
					break;
				case 21:
					tag = "rdcPhotoNotClear";
					mContent = new RDCPhotosNotClear();
					break;
				case 22:
					tag = "rdcSuccess";
					mContent = new SuccessfulSubmission();
					break;
				case 23:
					tag = "rdcInvAmt";
					mContent = new RDCInvalidAmount();
					break;
				case 24:
					tag = "rdcDepError";
					mContent = new RDCDepositError();
					break;
				case 25:
					tag = "rdcEndNotFound";
					mContent = new RDCEndorsementNotFound();
					break;
					
			}
			if(!startsAnotherActivity)
			{
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, tag).commit();
			}
		} else {

			// Without extras, a recreated activity tries to restore the fragment saved under
			// "mContent", falling back to the landing page.
			if (savedInstanceState != null)
				mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			if (mContent == null)
				mContent = new MainLandingPage();
			// set the Above View
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_frame, mContent, "mainPage")
					.commit();
		}

		// set the MenuList frame
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuListFragment())
				.commit();

		// Side Menu Configuration
		SlidingMenu sm = getSlidingMenu();
		// The menu opens from the right, matching the right-hand shadow drawable.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadowright);
		// A scroll scale of 0.25 moves the behind view a quarter of the distance the content
		// slides; for example, 200 px of content movement gives 50 px.
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);

		// Built here but registered only in onResume and unregistered in onPause, so broadcasts
		// arrive only while the screen is in the foreground.
		filter = new IntentFilter();
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		receiver = new VwDefaultBroadcastReceiver();
		
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onUserInteraction() {
		// Every touch or key resets the app's inactivity tracking via ActivityHelper.
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void hideKeyboard(View view) {
		// HIDE_NOT_ALWAYS hides the soft keyboard unless it was explicitly forced open.
		InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Replaces the content and adds the transaction to the back stack, so a Back press that falls
	 * through to super.onBackPressed returns to the previous fragment. The keyboard is hidden
	 * first so it does not linger over the new screen.
	 */
	public void switchContent(Fragment fragment, String fragmentId) {
		mContent = fragment;
		hideKeyboard(findViewById(R.id.content_frame));
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, fragment, fragmentId)
				.addToBackStack(null)
				.commit();

		// Closing the menu is posted 50 ms later on the main thread instead of being done
		// immediately.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}
	
	/**
	 * "default" shows the header image. Any other string is shown as the title; for example,
	 * switchHeader("Settings") hides the image and displays the text "Settings".
	 */
	public void switchHeader(String header) {
		if(header == "default") {
			headerImg.setVisibility(View.VISIBLE);
			headerText.setVisibility(View.GONE);
		} else {
			headerImg.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			headerText.setText(header);
		}
	}
	
	private void displayHeaderBtns() {
		menuBtn.setVisibility(View.VISIBLE);
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				// toggle opens the sliding menu if it is closed and closes it if it is open.
				toggle();
			}
		});
	}
	
	public void disableMenuBtn() {
		menuBtn.setVisibility(View.GONE);
	}
	
	public void enableMenuBtn() {
		menuBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Determine if our application has become inactive and whether we should close the page
        ApplicationState as = VirtualWalletApplication.getInstance().applicationState;
        // Close the page if the app is inactive, a logout is in progress or the user is not logged in
        if (as.isInactive(getApplicationContext()) || ActivityHelper.isLoggingOff || !as.isLoggedIn) {
			// set is loggedin as false to avoid next activity coming to same state again
			as.isLoggedIn = false;
        	finish(); //close the page
			return;
        }

        // Resuming counts as user interaction
        ActivityHelper.onUserInteraction(getApplicationContext()); 
        // add the receiver
        registerReceiver(receiver, filter);
	}
	
	@Override
	public void onPause() {
		// check if the screen is on
		ActivityHelper.isScreenOn();
		
		// Clears the logging-off flag on pause so it does not carry over to the next resume.
		if (ActivityHelper.isLoggingOff) {
			// we should set the value of logging off BACK to false, because the device is just waiting for the server
			ActivityHelper.isLoggingOff = false;
		} 
		
		try {
			unregisterReceiver(receiver);
		} catch(IllegalArgumentException ia) {
			// the receiver may never have been registered
		}
        
		super.onPause();
	}
	
	/**
	 * Picks Back behaviour from fragmentId. On the main page it asks to log out. Screens in the
	 * long list swallow Back. Several screens replace the content with a fixed parent without
	 * using the back stack; for example, "paybill" returns to the landing page tagged "mainPage".
	 * Any other id falls to the default handling, which pops the back stack or finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		
		if(fragmentId == "mainPage") {
			ActivityHelper.showLogoutDialog(this);
		} else if (fragmentId == "AddPayeeConfirmation" || fragmentId == "ModifyTransferFragment"
				|| fragmentId == "ptp" || fragmentId == "paybillVerify" || fragmentId == "paybillConfirm"
				|| fragmentId == "popKBAIntro" || fragmentId == "popKBAActivity"
				|| fragmentId == "popPin" || fragmentId == "transferVerify" || fragmentId == "transferConfirm"
				|| fragmentId == "rewards" || fragmentId == "popConfirm" || fragmentId == "reserveItems"
				|| fragmentId == "wishList" || fragmentId == "popSignOn" || fragmentId == "popReviewFrom2FA") {
			
		  	//Do Nothing
		   	
		} else if (fragmentId == "paybill") {
			mContent = new MainLandingPage();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, "mainPage").commit();
		} else if(fragmentId == "creditCardPayeeScreen") {
			mContent = new CalendarActivity();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, "calendar").commit();
		} else if (fragmentId == "locationSearch") {
			mContent = new LocationPage();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, "location").commit();			
		} else if (fragmentId == "ActivitySearchFragment" 
				|| fragmentId == "ActivitiesSearchResultsFragment") {
			// Search criteria are reset before returning to the activity list, so the next search
			// starts empty.
			clearActivitiesData();
			mContent = new ActivitiesActivity();
			getSupportFragmentManager()
				.beginTransaction().replace(R.id.content_frame, mContent,"ActivitiesActivity").commit();
		} else if (fragmentId == "popSendMoney") {
			mContent = new PopmoneySendToActivity();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, "popSendTo").commit();
		} else if (fragmentId == "popConfirm" || fragmentId == "popViewActivity") {
			mContent = new PopmoneySignOnActivity();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, "popSignOn").commit();
		} else if (fragmentId == "popTransactionDetail") {
			mContent = new PopmoneyViewActivityActivity();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent, "popViewActivity").commit();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		Window window = getWindow();
		// Uses a 32-bit RGBA window surface instead of the device default format.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * On the "ptp" screen, volume keys adjust the music stream with the system volume UI and are
	 * consumed by returning true. All other keys and screens use default handling.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean consume = true;
		
		if(fragmentId == "ptp") {
			switch (keyCode) {
		        case KeyEvent.KEYCODE_VOLUME_UP:
		        	audio.adjustStreamVolume( 
		        			AudioManager.STREAM_MUSIC,
		        	        AudioManager.ADJUST_RAISE,
		        	        AudioManager.FLAG_SHOW_UI
		        	);
		        	break;
		        case KeyEvent.KEYCODE_VOLUME_DOWN:
		        	audio.adjustStreamVolume(
	        	        AudioManager.STREAM_MUSIC,
	        	        AudioManager.ADJUST_LOWER,
	        	        AudioManager.FLAG_SHOW_UI
	        	    );
		        	break;
		        default:
		        	consume = super.onKeyDown( keyCode, event );
		    }
		} else {
			consume = super.onKeyDown( keyCode, event);
		}

	    return consume;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public Payment getPayment() {
		return payment;
	}
	
	public void setAmount(double amt, String strAmt) {
		payment.amount = amt;
		payment.strAmount = strAmt;
	}
	
	public void setDate(Date date, String strDate) {
		payment.scheduledDate = date;
		payment.strDate = strDate;
	}
	
	/**
	 * Writes into the current payment's payee. Calling setPayee afterwards replaces that payee
	 * object, so the name written here is lost unless it is written again.
	 */
	public void setAccount(String account) {
		payment.payee.name = account;
	}
	
	/**
	 * Note and memo go to different objects: the note to the payment and the memo to its current
	 * payee.
	 */
	public void setNotes(String note, String memo) {
		payment.description = note;
		payment.payee.memo = memo;
	}
	
	/**
	 * Replaces the payee object, so call it before setAccount or setNotes if their values should
	 * land on this payee.
	 */
	public void setPayee(Payee payee) {
		payment.payee = payee;
	}
	
	public void clearPayment() {
		payment = new Payment();
	}

	/**
	 * Only stored here; nothing in this class reads it.
	 */
	public void setSelection(int sel) {
		payBillSelection = sel;
	}
	
	/**
	 * Each activity-search setter stores a value together with its list position, so the search
	 * form can restore both the selection and its index.
	 */
	public void setActivitiesAccount(Account account, int pos) {
		activityCriteria.fromAccount = account;
		activityCriteria.accountPos = pos;
	}
	
	public void setActivitiesType(String type, int pos) {
		activityCriteria.type = type;
		activityCriteria.typePos = pos;
	}
	
	public void setActivitiesFromScreen(String from) {
		activityCriteria.fromScreen = from;
	}
	
	/**
	 * Returns the live criteria object; clearActivitiesData replaces it with a new one, so callers
	 * should fetch it again afterwards.
	 */
	public ActivitiesData getActivitiesCriteria() {
		return activityCriteria;
	}
	
	public void setActivitiesFromDate(String fromDateStr, Date fromDate) {
		activityCriteria.stringFromDate = fromDateStr;
		activityCriteria.fromDate = fromDate;
	}
	
	public void setActivitiesToDate(String toDateStr, Date toDate) {
		activityCriteria.stringToDate = toDateStr;
		activityCriteria.toDate = toDate;
	}
	
	public void setActivitiesKeyword(String keyword) {
		activityCriteria.keyword = keyword;
	}
	
	public void clearActivitiesData() {
		activityCriteria = new ActivitiesData();
	}

	/**
	 * Null until setDepositAmount is called, and null again after clearDepositAmount.
	 */
	public String getDepositAmount() {
		return depAmount;
	}
	
	public void setDepositAmount(String amount) {
		depAmount = amount;
	}
	
	public void clearDepositAmount() {
		depAmount = null;
	}

	/**
	 * Stores the caller's object by reference. clearPayeeItem installs an empty item rather than
	 * null, so the getter returns null only if null was set here.
	 */
	public void setPayeeItem(PayeeSearchItem payee) {
		this.payee = payee;
		
	}
	
	public PayeeSearchItem getPayeeSearchItem() {
		return this.payee;
	}
	
	public void clearPayeeItem() {
		payee = new PayeeSearchItem();
	}
	
	public ScheduledTransfer getTransfer() {
		return transfer;
	}

	/**
	 * Stores the given transfer by reference. clearTransfer later replaces it with an empty
	 * ScheduledTransfer rather than null.
	 */
	public void setTransfer(ScheduledTransfer transfer) {
		this.transfer = transfer;
	}
	
	public void clearTransfer() {
		transfer = new ScheduledTransfer();
	}
	
	
}
