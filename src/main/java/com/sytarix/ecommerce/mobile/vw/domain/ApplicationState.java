package com.sytarix.ecommerce.mobile.vw.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.Base64;
import com.sytarix.ecommerce.mobile.vw.android.settings.PunchThePigSettings;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class contains information that is valid for the entire application.
 * This can include preferences, user information, and general state that must
 * be easily shared without passing objects through other calls.
 */
public class ApplicationState {
	
	public boolean isLoggedIn;
	public boolean isError;
	public boolean offlineMode;
	public String errorCode;
	public String errorMsg;
	public SignOnType securitySignonType;
	public String challengeQuestion;
	public String imageUrl;
	public String imageCaption;
	public String securityMessage;
	public String defaultVirtualWalletAccountId;
	public String userId;
	public String maskedUserId;
	public String baseUrl;
	public String balanceType;
	public PayBillDetail payBillDetail;
	public double rdcAmt;
	public Date lastCalendarActivityDate;
	public Date lastUserActivity;
	/**
	 * Five minutes in milliseconds: 300000 ms = 300 s.
	 */
	public static final long INACTIVITY_LIMIT = 300000;
	/**
	 * SharedPreferences keys; renaming them loses values saved under the old names.
	 */
	static String PunchThePigTypeKey = "PunchThePigType";
	static String PunchThePigPlaySoundOnShakeKey = "PunchThePigPlaySoundOnShake";
	static String PunchThePigPlaySoundOnTapKey = "PunchThePigPlaySoundOnTap";
	static String PunchThePigPlaySoundOnTransferKey = "PunchThePigPlaySoundOnTransfer";
	
	public PunchThePigSettings setting = PunchThePigSettings.ALWAYS ;
	public boolean ptpSoundOnshake = true;
	public boolean ptpSoundOnTap = true;
	public boolean ptpSoundOntransfer = true;
	
	/**
	 * One generator is reused for every SURPRISEME draw.
	 */
	private Random randomGenerator = new Random();
	
	
	
	public void clearErrorCondition(){
		isError = false;
		errorCode = null;
		errorMsg = null;
	}
	
	public void clearSecurityInfo(){
		challengeQuestion = null;
		imageUrl = null;
		imageCaption = null;
		securityMessage = null;
		securitySignonType = SignOnType.NONE;
	}
	
	/**
	 * Map of Virtual Wallet accounts, indexed by their account IDs.
	 * This is used to cache the list of wallet accounts for being able to navigate from
	 * one instance to another, such as viewing the list, selecting an account, viewing
	 * account details, and etc.
	 */
	public Map<String, VirtualWalletAccount> vwAccounts = new Hashtable<String, VirtualWalletAccount>();
	
	/**
	 * Holds dates after zeroTimeElements, so lookups must normalise the same way.
	 */
	private Set<Date> pncHolidays = new TreeSet<Date>();
	
	/**
	 * Clears out the current Virtual Wallet accounts.
	 */
	public void clearVirtualWalletAccounts(){
		vwAccounts.clear();
	}
	
	/**
	 * A null or empty key returns null without touching the map.
	 */
	public VirtualWalletAccount getVirtualWalletAccount(String key){
		VirtualWalletAccount account = null;
		
		if (key != null && key.length() > 0){
			account = vwAccounts.get(key);
		}
		
		return account;
	}
	
	public void setVirtualWalletAccount(String key, VirtualWalletAccount acct){
		// acct must not be null, because Hashtable rejects null values.
		if (key != null && key.length() > 0){
			vwAccounts.put(key, acct);
		}
	}
	
	/**
	 * Resets the PayBillDetail attribute
	 */
	public void resetPayBillDetails(){
		this.payBillDetail = new PayBillDetail();
		// The bill date starts at the current time.
		this.payBillDetail.payBillDate = new Date();
	}
	
	/**
	 * Adds a date to the pncHolidays tree set
	 * 
	 * @param date
	 */
	public void addPncHoliday(Date date){
		
		if (date != null){
			
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			
			DateUtils.zeroTimeElements(gc);
			
			// Normalising here lets isPncHoliday match any time on the same day; duplicate days
			// collapse in the set.
			pncHolidays.add(gc.getTime());
		}
	}
	
	/**
	 * This method determines if Punch The Pig is active or non-active
	 * based on the length of time that has passed since
	 * the last action on any web service.  
	 */
	public boolean isInactive(Context context){
		
		// With no stored activity, getLastUserActivity returns now, so the state counts as active.
		// The gap must exceed 300000 ms.
		boolean isInactive = false;
		Date now = new Date();

		long currentTime = now.getTime();
		long lastActivityTime = getLastUserActivity(context).getTime();
		
		if ( (currentTime - lastActivityTime) > INACTIVITY_LIMIT){
			isInactive = true;
		}
		
		return isInactive;
	}
	
	
	/**
	 * This method return a boolean determines whether a date is a PNC Holiday
	 * @param date
	 * @return boolean
	 */
	public boolean isPncHoliday(Date date){
		
		boolean isPncHoliday = false;
		
		if (date!=null){
			
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			
			DateUtils.zeroTimeElements(gc);
			
			if (pncHolidays.contains(gc.getTime())){
				isPncHoliday = true;
			}
		}
		
		return isPncHoliday;
	}
	
	
	/**
	 * This method determines if punch the pig should be shown for this viewing.  
	 */
	
    public boolean showPunchthePig()
    {
    	boolean showPig = false;
    	
    	// A null setting never shows the pig.
    	if (setting != null){
			switch (setting){
				case ALWAYS: showPig = true; break;
				case NEVER: showPig = false; break;
				case SURPRISEME:
					// nextInt(3) yields 0, 1 or 2 evenly and only 2 shows the pig, about one time
					// in three.
					int randomNumber = randomGenerator.nextInt(3);
					if (randomNumber == 2) {
						showPig = true;
					}
					else {
						showPig = false;
					}
					break;
			}
		}
    	
    	return showPig;
    }


	/**
	 * The preference key is the Base64 of userId and the value is the Base64 of the account id, so
	 * each user keeps a separate default. With no userId the cached field is returned without
	 * reading preferences.
	 */
	public String getDefaultVirtualWalletAccountId(Context context) {
		
		String virtualWalletAccountId = this.defaultVirtualWalletAccountId;
		
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (this.userId != null){
			String defaultVirtualWalletAccountIdKeyByUserId = Base64.encodeString(this.userId);
			
			virtualWalletAccountId = null;
			
			
			String encodeString = preference.getString(defaultVirtualWalletAccountIdKeyByUserId, null);
			if(encodeString != null)
			{
				virtualWalletAccountId =  Base64.decodeToString(encodeString);
			}
			
		// Overwrites the cache with the stored value, which is null if nothing was saved.
		this.defaultVirtualWalletAccountId = virtualWalletAccountId;
		}
		
		
		
		return virtualWalletAccountId;
	}

	/**
	 * With persist false the saved default is removed, but the in-memory value is still set for
	 * this session.
	 */
	public void setDefaultVirtualWalletAccountId(String virtualWalletAccountId, boolean persist, Context context) {
		
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preference.edit();
		String defaultVirtualWalletAccountIdKeyByUserId = Base64.encodeString(this.userId);

		if (persist){
			if (virtualWalletAccountId != null){
				
				String newVirtualWalletId = Base64.encodeString(virtualWalletAccountId);
				editor.putString(defaultVirtualWalletAccountIdKeyByUserId, newVirtualWalletId);
			} else {
				editor.remove(defaultVirtualWalletAccountIdKeyByUserId);
			}
		}else{
			editor.remove(defaultVirtualWalletAccountIdKeyByUserId);
		}
		
		editor.commit();
		
		this.defaultVirtualWalletAccountId = virtualWalletAccountId;
	}


	public void setPunchThePigType(PunchThePigSettings type, Context context) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preference.edit();
		// Saved by name; init maps it back with getPunchThePigSettingsbyName.
		editor.putString(PunchThePigTypeKey,type.getName());
		editor.commit();
		this.setting = type;
	}

	public void setPtpSoundOnshake(boolean ptpSoundOnshake, Context context) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preference.edit();
		editor.putBoolean(PunchThePigPlaySoundOnShakeKey,ptpSoundOnshake);
		editor.commit();
		this.ptpSoundOnshake = ptpSoundOnshake;
		
	}
	
	public void setPtpSoundOnTap(boolean ptpSoundOnTap, Context context) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preference.edit();
		editor.putBoolean(PunchThePigPlaySoundOnTapKey,ptpSoundOnTap);
		editor.commit();
		this.ptpSoundOnTap = ptpSoundOnTap;
		
	}

	public void setPtpSoundOntransfer(boolean ptpSoundOntransfer, Context context) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preference.edit();
		editor.putBoolean(PunchThePigPlaySoundOnTransferKey,ptpSoundOntransfer);
		editor.commit();
		this.ptpSoundOntransfer= ptpSoundOntransfer;
		
	}

	/**
	 * Loads saved settings; missing ones fall back to ALWAYS and sound on.
	 */
	public void init(Context context) {
		
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		String type = preference.getString(PunchThePigTypeKey, null);
        
		if (type != null){
			this.setting = PunchThePigSettings.getPunchThePigSettingsbyName(type);
		}else{
			this.setting = PunchThePigSettings.ALWAYS;
		}
		
		ptpSoundOnshake = preference.getBoolean(PunchThePigPlaySoundOnShakeKey, true);
		ptpSoundOnTap= preference.getBoolean(PunchThePigPlaySoundOnTapKey, true);
		ptpSoundOntransfer= preference.getBoolean(PunchThePigPlaySoundOnTransferKey, true);
	}
	

	
    /**
     * This method returns the last date that the user interacted with one of the 
     * web services.  This is used for the PTP inactivity logic.  
     * @return Date
     */
	public Date getLastUserActivity(Context context){
        
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        String lastUserActivityDate = preference.getString("lastUserActivity", null);
        if (lastUserActivityDate != null){
        	// The text comes from Date.toString() in setLastUserActivity, so any format change
        	// there must stay parseable here. Because that text holds whole seconds only,
        	// milliseconds are lost. The field is refreshed on every call.
        	lastUserActivity = new Date(lastUserActivityDate);
        }else{
        	lastUserActivity = new Date();
        }
        
		return lastUserActivity;
	}

	
	/**
	 * This method is used for logging the date of the last access of the one of the web services
	 * This is used for the PTP inactivity logic.
	 */
	public void setLastUserActivity(Context context){
		
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preference.edit();
		editor.putString("lastUserActivity",""+ new Date());
		editor.commit();	
	}
	

	/**
	 * This method is to remove the Date of the last access of the one of the web services
	 * This is used for the PTP inactivity logic.
	 */
	public void removeLastUserActivity(Context context){
		
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preference.edit();
		// After removal, getLastUserActivity returns now, so isInactive is false until new
		// activity is recorded.
		editor.remove("lastUserActivity");
		editor.commit();	
	}
	
}
