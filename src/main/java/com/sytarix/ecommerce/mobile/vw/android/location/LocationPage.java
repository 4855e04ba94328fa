/*
 * Lets the user pick a search location, either by typing a zip, street, city and state or by
 * taking a GPS fix. It stores the result in the application wallet and switches the host activity
 * to LocationType. Typed input is checked at once by validateAddress when the search button is
 * pressed. The near-me button runs LocationTask, whose background isLocation waits for the
 * listener registered in getLocationManager to fill loc and passes its outcome to transferHandler
 * as a Message. Both paths also build LocationDelegate.addressDisplayString. The host is either
 * MainPage or LogOnFragmentActivity, recorded in fromMainPage during onStart and used to choose
 * the cast for every screen switch.
 */
package com.sytarix.ecommerce.mobile.vw.android.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

import java.util.Calendar;

public class LocationPage extends Fragment {

	private LocationManager lm;
	private LocationListener locationListener;
	/**
	 * Latest GPS fix, written only by the listener's onLocationChanged and polled by isLocation;
	 * it stays null until a fix arrives and is never cleared, so a later near-me search can reuse
	 * an earlier fix.
	 */
	private Location loc;
    private Fragment mContent;
    private TextView state;
    /**
     * Set true in onStart only when the host is MainPage; it picks the activity class cast for
     * switchContent and is passed to StateSelectionScreen as "fromMp?".
     */
    private boolean fromMainPage = false;
    private EditText zip;
	private EditText city;
	private EditText address;
    private Button search;
    /**
     * State name taken from the arguments; this value, not the label text, is copied into
     * searchLocation.state.
     */
    private String selectedState;
	com.sytarix.ecommerce.mobile.vw.domain.Location searchLocation ;
	/**
	 * Set by isLocation when the GPS provider is disabled; on ERROR the handler then opens the
	 * location settings instead of showing the generic toast.
	 */
	boolean noGps;

	/**
	 * Values of Message.what that LocationTask sends to transferHandler.
	 */
	public static final int success = 1;
	public static final int ERROR = 0;
    private ProgressDialog dialog;
	/**
	 * Built without an explicit Looper, so it runs messages on the thread that creates the
	 * fragment; the toasts and fragment switches below run there.
	 */
	private Handler transferHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {


			// onPostExecute has already tried to dismiss the dialog, so this acts only if it is
			// still showing; clearing the field afterwards lets the next task create a new one.
			if(dialog != null && dialog.isShowing()){
		    	try{
		    		dialog.dismiss();
		    	} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
		    }
	    	dialog=null;
	    	
			// The what values are set in LocationTask.doInBackground. An exception there leaves what
			// at its default of 0, so it takes the ERROR path.
			switch (msg.what) {
			case ERROR:

				if(noGps){
					Toast.makeText(getActivity().getApplicationContext(), "You MUST enable GPS functionality for accurate readings. ", Toast.LENGTH_LONG).show();

					// Opens the system location source settings so the user can switch GPS on.
					Intent i = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
				else{

					Toast.makeText(getActivity().getApplicationContext(), "Not able to get the GPS co-ordinates. Please try entering address or zipcode ", Toast.LENGTH_LONG).show();
				}
				break;
				
			case success:
				// isLocation has already placed the fix in the wallet as the search location, so
				// LocationType can start from it.
				mContent = new LocationType();

				if (fromMainPage) 
				{
					MainPage mp = (MainPage) getActivity();
					mp.switchContent(mContent, "locationType");
				} 
				else
				{
					LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
					lp.switchContent(mContent, "locationType");
					
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);

		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflator,  ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.location, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		searchLocation = new com.sytarix.ecommerce.mobile.vw.domain.Location();
		zip = (EditText)  getView().findViewById(R.id.zip);
		address = (EditText)  getView().findViewById(R.id.address);
		city = (EditText)  getView().findViewById(R.id.city);
		// GPS updates start on every onStart and onStop removes them, so fixes are collected only
		// while the fragment is started.
		getLocationManager();
		if(getActivity() instanceof MainPage){
	    	MainPage mp = (MainPage) getActivity();
			mp.switchHeader("Locator");
			mp.fragmentId = "location";
			fromMainPage = true;
		}
		else{
			LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
			lp.switchHeader("Locator");
			lp.fragmentId = "location";
		}
		
		state = (TextView) getView().findViewById(R.id.states);
		state.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			mContent = new StateSelectionScreen();
    			Bundle bundle= new Bundle();
    			
    			bundle.putBoolean("fromMp?", fromMainPage);
    			mContent.setArguments(bundle);
    			
    			if(fromMainPage){
    				MainPage mp = (MainPage) getActivity();
    				mp.switchContent(mContent, "locationStateSelection");
    			}
    			else{
    				LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
    				lp.switchContent(mContent, "locationStateSelection");
    				
    			}
    		}
         });
		// Arguments come in two forms: a serialized "location" whose non-empty fields prefill the
		// form, or a "state" string, where "(No State)" leaves the label empty but is still kept
		// in selectedState.
		Bundle bundle = getArguments();
		if(bundle!=null){
			if(bundle.getSerializable("location")!=null){
				com.sytarix.ecommerce.mobile.vw.domain.Location locationEdit = new com.sytarix.ecommerce.mobile.vw.domain.Location();
				locationEdit = (com.sytarix.ecommerce.mobile.vw.domain.Location)bundle.getSerializable("location");
				
				if(locationEdit.city != null && !locationEdit.city.equalsIgnoreCase(""))
					city.setText(locationEdit.city);
				
				if(locationEdit.address != null && !locationEdit.address.equalsIgnoreCase(""))
					address.setText(locationEdit.address);
				
				if(locationEdit.state != null && !locationEdit.state.equalsIgnoreCase("")){
					state.setText(locationEdit.state);
					selectedState = locationEdit.state;
				}
				
				if(locationEdit.zip != null && !locationEdit.zip.equalsIgnoreCase(""))
					zip.setText(locationEdit.zip);
			}else{
				selectedState = bundle.getString("state");
				if(!selectedState.equalsIgnoreCase("(No State)")){
					state.setText(selectedState);
				}
			}
		}
		
		// Keeps the soft keyboard hidden when the page opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The zip and city watchers re-evaluate the search button after each edit; the address
		// field has no watcher.
		zip.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				enableContinueButton();
			}
		});
		
		city.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{

				enableContinueButton();

			}
		});
		
		// The near-me button, which starts a GPS search through LocationTask.
		final Button location_search = (Button) getView().findViewById(R.id.location_search);

		search = (Button) getView().findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				
				// When zip, address, city and state are all empty, validateAddress calls
				// isLocation on this thread, and false then means no fix was obtained.
				if (validateAddress()) {
					
					if (fromMainPage) {
						mContent = new LocationType();
				
						MainPage mp = (MainPage) getActivity();
						mp.switchContent(mContent, "locationType");
					} else {
	
						LogOnFragmentActivity logon = (LogOnFragmentActivity) getActivity();
						mContent = new LocationType();

						logon.switchContent(mContent, "locationType");
	
					}
				} else {
					
					Toast.makeText(
							getActivity().getApplicationContext(),
							"Not able to get the GPS co-ordinates. Please try entering address or zipcode",
							Toast.LENGTH_LONG).show();
					
				}
			}
		});
		
		location_search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Clearing the fields makes the search purely position-based; the null parameters
				// are ignored by doInBackground.
				zip.setText("");
				address.setText("");
				city.setText("");
				LocationTask lt = new LocationTask();
				lt.execute(new String[] { null, null, null });
				
			}
		});
	
	}

	
	
	/**
	 * Builds a fresh searchLocation from the typed fields and the matching display string, giving
	 * zip priority over the other fields. Example: address "12 Main St", empty city and state
	 * "Ohio" give "12 Main St Ohio"; with city "Springfield" and no state they give "12 Main St
	 * Springfield". It returns true for any typed input and otherwise returns the result of
	 * isLocation.
	 */
	private boolean validateAddress() {
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
	    searchLocation = new com.sytarix.ecommerce.mobile.vw.domain.Location();
	    LocationDelegate.addressDisplayString="";
	     	
	    
	    // A non-empty zip wins: address, city and state are then ignored and only the zip is
	    // stored.
	    if (zip.getText() != null && zip.getText().length() > 0 ){
		    searchLocation.zip = zip.getText().toString();
		    LocationDelegate.addressDisplayString=searchLocation.zip;
	    }
	    else if(address.getText().length() >0 || city.getText().length() >0 || state.getText().length()>0)
	    {
	    	searchLocation.address = address.getText().toString();
    		searchLocation.city = city.getText().toString();
    		searchLocation.state = selectedState;
	    	if (searchLocation.address != null && searchLocation.address.length() > 0) 
		    {
	    		
	    		LocationDelegate.addressDisplayString =LocationDelegate.addressDisplayString+ searchLocation.address;
			    if ((searchLocation.city != null && searchLocation.city.length() > 0) || (searchLocation.state != null && searchLocation.state.length() > 0)) 
			    	LocationDelegate.addressDisplayString =LocationDelegate.addressDisplayString+ " " ;   
		    }
		       
			if (searchLocation.city != null && searchLocation.city.length() > 0) 
			{	
					LocationDelegate.addressDisplayString =LocationDelegate.addressDisplayString+ searchLocation.city;
					
				if (searchLocation.state != null && searchLocation.state.length() > 0)
				LocationDelegate.addressDisplayString =LocationDelegate.addressDisplayString+ " " ;
					
			}
		       
			if (searchLocation.state != null && searchLocation.state.length() > 0) 
			{
						
				LocationDelegate.addressDisplayString =LocationDelegate.addressDisplayString+ searchLocation.state;
			}
		}else {
			
			//search near me
			LocationDelegate.addressDisplayString="";
			// isLocation clears the wallet locations itself and sets the fix as the search location.
			return isLocation();
		}

		// The wallet's location list is replaced by this single search location.
		app.wallet.clearLocations();
		app.wallet.addLocation(searchLocation);
		app.wallet.setSearchLocation(searchLocation);
		
		return true;
	}

	/**
	 * Gets the system LocationManager and registers a GPS listener with a minimum interval of 20
	 * ms and a minimum distance of 5 metres; only onLocationChanged does anything, storing each
	 * fix in loc.
	 */
	private void getLocationManager() 
	{
		lm = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {

			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			public void onProviderEnabled(String provider) {

			}

			public void onProviderDisabled(String provider) {
			}

			public void onLocationChanged(Location location) {
				loc = location;

			}
		};

		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20, 5,
				locationListener);
	}
	
	/**
	 * Called from LocationTask on a background thread. Returns true only when a fix arrived, after
	 * storing it as the single wallet location and the search location, with the display string
	 * "Current Location".
	 */
	private boolean isLocation()
    {
    	boolean result = false;
    	searchLocation = new com.sytarix.ecommerce.mobile.vw.domain.Location();
    	LocationDelegate.addressDisplayString="";
    		
    	VirtualWalletApplication app = VirtualWalletApplication.getInstance();
    	// The wallet is cleared before GPS is checked, so a failed attempt leaves it empty.
    	app.wallet.clearLocations();

    	// With GPS disabled, lm is set to null; on later calls this test is then false, so they
    	// skip straight to waiting for a fix.
    	if(lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
    		noGps = true;
    		lm = null;
    	}else{
	    	long currentTime = Calendar.getInstance().getTimeInMillis();
	    	// wait up to 10 seconds for the listener to deliver a fix
			while (loc == null) {
				
				// The loop checks the elapsed time on every pass without sleeping; if loc already
				// holds an earlier fix, it does not wait at all.
				if((Calendar.getInstance().getTimeInMillis() - currentTime) > 10000){
					break;
				}
				
			}
			
			if (loc != null) {
				

				// Coordinates are stored as strings by concatenation with "".
				searchLocation.lat = loc.getLatitude() + "";
				searchLocation.lon = loc.getLongitude() + "";
				
				app.wallet.addLocation(searchLocation);
				app.wallet.setSearchLocation(searchLocation);
				LocationDelegate.addressDisplayString = "Current Location";
				result = true;
			}
    	}

    	return result;
    	
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removes the updates registered in getLocationManager by looking the service up again
		// rather than using lm.
		if(locationListener != null){
			((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		enableContinueButton();
	}
	
	
	/**
	 * Enables search when any one of zip, city or the state label has text; the address field is
	 * not checked.
	 */
	private void enableContinueButton(){
		if(zip.getText().toString().equalsIgnoreCase("") && city.getText().toString().equalsIgnoreCase("") && state.getText().toString().equalsIgnoreCase("")){
			search.setEnabled(false);
		}
		else
			search.setEnabled(true);
	}
	/**
	 * Runs isLocation off the UI thread while a progress dialog is shown, then hands the outcome
	 * to transferHandler through msg.
	 */
	private class LocationTask extends AsyncTask<String, Void, String> {

		/**
		 * what starts at 0, which is ERROR, unless doInBackground sets it.
		 */
		Message msg = new Message();
		
		protected void onPreExecute() {


			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());

			// Kept in the fragment field so the handler can also dismiss it; setCancelable(false)
			// overrides the cancelable flag passed to show.
			dialog = ProgressDialog.show(getActivity(),
					"Getting Location", "Please wait...", true, true);
			dialog.setCancelable(false);
			

		}
		
		
		protected String doInBackground(String... params) {
			try {
				
				if (isLocation()) {
					msg.what = success;
					
				} else {
					msg.what = ERROR;
				}
			} 
			catch (Exception e) {
				Log.e(getClass().getName(), "Exception", e);

			}
			return null;
			
		}
		protected void onPostExecute(String result) {


			if(dialog != null && dialog.isShowing()){
		    	try{
		    		dialog.dismiss();
		    	} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
		    }
			// If the fragment is no longer attached, the result is dropped and the handler never
			// runs.
			if (getActivity() == null) {
				return;
			}

			ActivityHelper.onUserInteraction(LocationPage.this.getActivity().getApplicationContext());

			
				transferHandler.sendMessage(msg);
		}
	}
	
}
