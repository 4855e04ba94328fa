/*
 * Holds the state and helpers shared by every request. A caller fills the parameter map, and each
 * subclass's run merges it with getCommonParameters into an HTTP call. The outcome is then read
 * from the public isSuccess and errorMessage fields.
 */
package com.sytarix.ecommerce.mobile.vw.requests;

import android.content.res.AssetManager;

import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ApplicationState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest implements Runnable {
	public boolean isSuccess;
	public String errorMessage;
	public boolean retrievePostedTransactions;
	
	public static ApplicationState getApplicationState() {
		return VirtualWalletApplication.getInstance().applicationState;
	}
	
	/**
	 * Resolved once from resources when the class first loads, so the application instance must
	 * already exist by then.
	 */
	public static String BASE_URL = VirtualWalletApplication.getInstance().getResources().getString(R.string.baseUrl);
	
	public static final String APP_VERSION_KEY = "appVersion";
	public static final String RESPONSE_TYPE_KEY = "__ResponseType";
	public static final String RESPONSE_TYPE_VERSION_KEY = "__ResponseTypeVersion";
	public static final String RETRIEVE_POSTED_KEY = "retrievePostedTransaction";
	
	private Map<String, String> parameters = new HashMap<String, String>();
	
	/**
	 * Builds a new map on each call and reads retrievePostedTransactions at that moment, so
	 * subclasses must set the flag first. With the flag false, the entry is the string "false".
	 */
	public Map<String, String> getCommonParameters() {
		Map<String, String> commonParameters = new HashMap<String, String>();
		commonParameters.put(APP_VERSION_KEY, "Android-"+VirtualWalletApplication.getInstance().appVersion);
		commonParameters.put(RESPONSE_TYPE_KEY, "XML");
		commonParameters.put(RESPONSE_TYPE_VERSION_KEY, "1.0");
		commonParameters.put(RETRIEVE_POSTED_KEY, Boolean.valueOf(retrievePostedTransactions).toString());
		return commonParameters;
	}
	
	/**
	 * Null names are dropped, but null values are stored. A repeated name replaces the earlier
	 * value.
	 */
	public void addParameter(String name, String value) {
		if (name != null) {
			this.parameters.put(name, value);
		}
	}
	
	public void clearParameters() {
		this.parameters.clear();
	}
	
	/**
	 * Returns the live map, so writes made through it persist into later runs until
	 * clearParameters is called.
	 */
	public Map<String, String> getParameters() {
		return this.parameters;
	}
	
	public void run() {
		/* Must implement in subclass. */
	}
	
	/**
	 * Reads an asset line by line and rejoins the lines with the platform separator. On a device
	 * using "\n", a file holding "a\r\nb" comes back as "a\nb\n".
	 */
	public static String readFile(String filename) throws IOException {
		AssetManager manager = VirtualWalletApplication.getInstance().getAssets();
	    BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(filename)));
	    StringBuilder stringBuilder = new StringBuilder();
	    String line = null;
	    String ls = System.getProperty("line.separator");

	    while((line = reader.readLine()) != null) {
	        stringBuilder.append(line);
	        stringBuilder.append(ls);
	    }
	    reader.close();
	    return stringBuilder.toString();
	}
}
