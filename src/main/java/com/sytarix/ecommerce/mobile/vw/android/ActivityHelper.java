/*
 * Static helpers shared by the app's screens: they build the options menu, route a chosen menu id
 * to the matching screen or deposit task, show sign-off and plain alert dialogs, check
 * connectivity and screen state, record user activity, and format or fetch small values.
 * createOptionsMenu passes a running count through addMenu, which puts the first five options in
 * the menu and collects the ordinals of the rest in the static moreList. itemSelected maps an id
 * back to a screen by comparing it with each option's ordinal. Sign-off and inactivity are not
 * handled here directly; they are sent as application-wide broadcasts for receivers to act on.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;

import com.sytarix.ecommerce.mobile.vw.android.activities.ActivitiesActivity;
import com.sytarix.ecommerce.mobile.vw.android.calendar.CalendarActivity;
import com.sytarix.ecommerce.mobile.vw.android.help.HelpListActivity;
import com.sytarix.ecommerce.mobile.vw.android.location.LocationPage;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask;
import com.sytarix.ecommerce.mobile.vw.android.moneybar.MoneybarActivity;
import com.sytarix.ecommerce.mobile.vw.android.paybill.PayBill;
import com.sytarix.ecommerce.mobile.vw.android.popmoney.PopmoneySignOnActivity;
import com.sytarix.ecommerce.mobile.vw.android.reserveItem.ReserveItemActivity;
import com.sytarix.ecommerce.mobile.vw.android.rewards.PointsandRewardsAction;
import com.sytarix.ecommerce.mobile.vw.android.settings.Settings;
import com.sytarix.ecommerce.mobile.vw.android.wishlist.WishListTabActivity;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;
import com.sytarix.ecommerce.mobile.vw.requests.HttpRequestor;
import com.sytarix.ecommerce.mobile.vw.requests.RequestorMethod;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class ActivityHelper {
    
    /**
     * Process-wide flags that screens share through this class; of these, only isLoggingOff is
     * written here, through setLoggingOff.
     */
    public static boolean isLoggingOff = false;
    public static boolean isInactive = false;
    public static boolean manualSignOff = false;
    public static boolean refreshMainLandingPage;
    public static boolean mainPage;
    public static boolean screenoff;
    public static boolean camera = false;
    public static boolean punchPig;
    
    /**
     * Ordinals of the options past the fifth, rebuilt by each createOptionsMenu call; addMenu
     * writes to it, so it must have been created by createOptionsMenu before addMenu reaches its
     * sixth option.
     */
    static ArrayList<Integer> moreList = null;
    public static PopSendPayment popPayment=null;

    /**
     * Opens MainPage with idNo 2 and the search flag set, then finishes the current activity so it
     * is not left on the back stack beneath the search.
     */
    public static void callSearch(Activity activity) {
         Intent intent = new Intent(activity, MainPage.class);
            intent.putExtra("idNo", 2);
            intent.putExtra("ACTIVITY_SEARCH_SELECTED", Boolean.TRUE);
            activity.startActivity(intent);
            activity.finish();
       
	  
	}
    /**
     * Will create the menu options.
     * 
     * @param wl
     * @param menu
     */
    public static void createOptionsMenu(VwMenuOption wl, Menu menu) {

        int itemCount = 0;

        // Returning here happens before moreList is replaced, so the list from the previous menu
        // stays as it was.
        if (wl == null || menu == null) {
            return;
        }
       
        // A fresh list on every call keeps options from an earlier menu from piling up in More.
        moreList = new ArrayList<Integer>();

        // The call order fixes the layout: MAIN, MONEYBAR, CALENDAR, DEPOSIT and ACTIVITIES take
        // counts 0 to 4 and go into the menu, while the nine options from TRANSFER to HELP land in
        // moreList.
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.MAIN);
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.MONEYBAR);
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.CALENDAR);

        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.DEPOSIT);
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.ACTIVITIES);

        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.TRANSFER);

        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.PAYBILL);
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.WISHLIST);
        

        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.RESERVEITEM);

        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.MyREWARDS);
        
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.PAYOTHERPEOPLE);
       
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.LOCATOR);
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.Settings);
        itemCount = addMenu(itemCount, wl, menu, VwMenuOption.HELP);

    }
    
    public static void setLoggingOff (boolean onOff) {
        if(isLoggingOff != onOff){
            isLoggingOff = onOff;
        }
    }

    // The first five options go into the menu; the rest are collected behind "More".
    public static int addMenu(int count, VwMenuOption wl, Menu menu,
            VwMenuOption option) {
        // Each menu item gets the option's ordinal as its id so that itemSelected can map it back.
        // At count 5 the More entry (id 6) is added once and the sixth option goes only into
        // moreList; from count 6 on, options are only listed. The incremented count is returned
        // for the caller to pass into the next call.
        if (count < 5) {

            menu.add(0, option.ordinal(), 0, option.getDescription()).setIcon(
                    option.getResourceId());
            count++;
            return count;
        }

        else {
            if (count == 5) {
                menu.add(0, 6, 0, "More").setIcon(
                        R.drawable.ic_menu_icn_more);

            }

            count++;
            moreList.add(option.ordinal());
            return count;
        }
    }

    /**
     * Will take the menu item chosen and start the matching activity.
     * 
     * @param item
     * @param activity
     */
    public static void optionsItemSelected(MenuItem item,
            Activity activity) {

        // The routing lives in itemSelected, so it can also be called with a bare id rather than a
        // MenuItem.
        itemSelected(item.getItemId(), activity);
    }

    /**
     * Compares the id against each option's ordinal in turn; an id that matches none of them does
     * nothing. The calling activity is not finished, so the new screen opens on top of it.
     */
    public static void itemSelected(int itemId, Activity activity) {

        if (itemId == VwMenuOption.MAIN.ordinal()) {
            Intent intent = new Intent(activity, MainLandingPage.class);
            activity.startActivity(intent);

        } else if (itemId == VwMenuOption.MONEYBAR.ordinal()) {
            Intent intent = new Intent(activity, MoneybarActivity.class);
            activity.startActivity(intent);

        } else if (itemId == VwMenuOption.CALENDAR.ordinal()) {
            Intent intent = new Intent(activity, CalendarActivity.class);
            activity.startActivity(intent);
        }

        else if (itemId == VwMenuOption.DEPOSIT.ordinal()) {

             // Deposit opens no screen directly; it runs RDCAsyncTask with the check-terms action
             // ordinal, and the task is given the calling activity before execute.
             RDCAsyncTask rdctask = new RDCAsyncTask();
             rdctask.activity=activity;
             rdctask.execute(RDCAsyncTask.RdcActionTypes.RDCCHECKTERMS.ordinal());
        }

        else if (itemId == VwMenuOption.TRANSFER.ordinal()) {
            Intent intent = new Intent(activity, WalletTransfer.class);
            activity.startActivity(intent);
        }

        else if (itemId == VwMenuOption.ACTIVITIES.ordinal()) {
            Intent intent = new Intent(activity, ActivitiesActivity.class);
            activity.startActivity(intent);
        }

        else if (itemId == VwMenuOption.WISHLIST.ordinal()) {
            Intent intent = new Intent(activity, WishListTabActivity.class);
            activity.startActivity(intent);
        } else if (itemId == VwMenuOption.MORE.ordinal()) {

            Intent intent = new Intent(activity, MoreList.class);
            activity.startActivity(intent);
        } 

        else if (itemId == VwMenuOption.RESERVEITEM.ordinal()) {
            Intent intent = new Intent(activity, ReserveItemActivity.class);
            activity.startActivity(intent);
        }

        else if (itemId == VwMenuOption.LOCATOR.ordinal()) {
            Intent intent = new Intent(activity, LocationPage.class);
            activity.startActivity(intent);
        }
        

        else if (itemId == VwMenuOption.HELP.ordinal()) {
            Intent intent = new Intent(activity, HelpListActivity.class);
            activity.startActivity(intent);
        }
        
        else if (itemId == VwMenuOption.Settings.ordinal()) {
            Intent intent = new Intent(activity, Settings.class );
            activity.startActivity(intent);
        }

        else if (itemId == VwMenuOption.PAYBILL.ordinal()) {
            Intent intent = new Intent(activity, PayBill.class);
            activity.startActivity(intent);
        }
        
        else if (itemId == VwMenuOption.PAYOTHERPEOPLE.ordinal()) {
        	Intent intent = new Intent(activity, PopmoneySignOnActivity.class);
            activity.startActivity(intent);
        }
        
        else if (itemId == VwMenuOption.MyREWARDS.ordinal()) {
            Intent intent = new Intent(activity, PointsandRewardsAction.class);
            activity.startActivity(intent);
        }
    }
    
    /*Displays the sign off confirmation*/

    public  static void showLogoutDialog(final Context context) {
        
        // The dialog is not cancelable, so only a button can close it. "Yes" sits in the
        // negative-button slot and sends the logout broadcast; "No" sits in the positive slot and
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String msg ="Are you sure you want to sign off?";
        builder.setMessage(msg).setCancelable(false).setNegativeButton("Yes",new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
              
                            // Sign-off is requested through a broadcast on the application object
                            // rather than done here, so whatever receives this action performs the
                            // logout.
                            Intent intent = new Intent("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
                            VirtualWalletApplication.getInstance().sendBroadcast(intent);
                        }
                }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                        }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a message with one Ok button whose handler does nothing beyond letting the dialog
     * close.
     */
    public static void displayAlertBox(String string, Context context) {
        android.app.AlertDialog.Builder alertbox = new android.app.AlertDialog.Builder(
                context);
        alertbox.setMessage(string);
        alertbox.setNeutralButton("Ok",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
        alertbox.show();
    }
    
    /**
     * Check if a network connection is available.
     * 
     * @return true if a connection exists.
     */
    public static boolean isNetworkPresent(Context applicationContext) {
        // Returns true only when there is an active network and it reports itself connected; a
        // null active network, for example with every interface off, gives false.
        ConnectivityManager cm = (ConnectivityManager) applicationContext
                                                                         .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {

            return true;
        }

        
        return false;
    }
    

    public final static String NETWORK_CONNECTION_MESSAGE = "No Network Connection. Please make sure you have a Network Connection.";
    public final static int NONETWORKCONNECTION = -1;
    
 
    // broadcasts an inactivity timeout when the screen is off
	public static void isScreenOn() {
		// Uses the application context, so it can be called without an activity; while the screen
		// is on, nothing is sent.
		PowerManager pm = (PowerManager) VirtualWalletApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);

		if (!pm.isScreenOn()) {

			Intent intent = new Intent(
	                "com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
			VirtualWalletApplication.getInstance().sendBroadcast(intent);
			
		}
	}
    
    /**
     * Refreshes the last-activity time only while signed in, so touches made before sign-on do not
     * start or extend the idle timer.
     */
    public static void onUserInteraction(Context context) {

        ApplicationState as = VirtualWalletApplication.getInstance()
                .applicationState;

        if (as.isLoggedIn) {
            VirtualWalletApplication.getInstance().applicationState
                    .setLastUserActivity(context);
        }

      
    }
    

	/**
	 * Parses the text as a double and reformats it with ',' grouping in the default locale's
	 * pattern, e.g. "1234567" gives "1,234,567". That pattern keeps at most three decimals, so
	 * "12.34567" gives "12.346". Null or empty input is returned unchanged, and text that is not a
	 * number throws NumberFormatException.
	 */
	public static String  insertComma(String totalpoints) {
		
		if(totalpoints !=null && totalpoints.length() >0){
			 // To show the comma 
			DecimalFormat df = new DecimalFormat();
	        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	        dfs.setGroupingSeparator(',');
	        df.setDecimalFormatSymbols(dfs);
	        totalpoints = df.format(Double.parseDouble(totalpoints));

	    }
	    
		return totalpoints;

    }


	/*Masking the customerCard*/
    public static String maskCustomerCard(String cardno){
		// Keeps the last four characters behind a single "X", e.g. "1234567890" gives "X7890";
		// null input or input of four or fewer characters gives an empty string.
		String maskCard="";
		if(cardno !=null && cardno.length() >4){
			String s = cardno.substring(cardno.length() - 4, cardno.length());
	        
		     maskCard =new StringBuffer("X")
		                     .append(s).toString();

		}
		return maskCard;
		
	}
    /**
     * Sends a POST to src through HttpRequestor and decodes the returned stream into a Bitmap. It
     * returns null when no stream comes back or when BitmapFactory cannot decode the data; request
     * errors are thrown to the caller.
     */
    public static Bitmap getBitmapFromURL(String src) throws Exception {
    	Bitmap myBitmap = null;
	    	 HttpRequestor hr = new HttpRequestor(src);
	         InputStream input = hr.executeForStream(RequestorMethod.POST);
	         if(input !=null){
		         myBitmap = BitmapFactory.decodeStream(input);
		         input.close();
	         }
	    return myBitmap;
    }
}
