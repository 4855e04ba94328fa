/*
 * Lists the menu entries, each pairing a display label with a drawable resource id. MORE and
 * UNKNOWN have empty labels, and UNKNOWN alone has a resource id of 0.
 */
package com.sytarix.ecommerce.mobile.vw.android;

/**
 * Menu selection types.
 */
public enum VwMenuOption {
    
    MAIN("Main",R.drawable.ic_menu_icn_overview),
    MONEYBAR("Money Bar", R.drawable.ic_menu_icn_bar), 
    CALENDAR("Calendar", R.drawable.ic_menu_icn_calendar),
    DEPOSIT("Deposit", R.drawable.ic_menu_icn_rdc),
    ACTIVITIES("Activities", R.drawable.ic_menu_icn_activities),
    TRANSFER("Transfer", R.drawable.ic_menu_icn_xfer),
    MORE("", R.drawable.ic_menu_icn_more),
    WISHLIST("Wish List", R.drawable.ic_menu_icn_wish),
    RESERVEITEM("Reserve Items", R.drawable.ic_menu_icn_reserve), 
    PAYOTHERPEOPLE("Pay Other People", R.drawable.ic_menu_icn_popmoney), 
    Settings("Settings", R.drawable.ic_menu_icn_settings),
    HELP("Help", R.drawable.ic_menu_icn_help), 
    LOCATOR("Locator",R.drawable.ic_menu_icn_locate), 
    PAYBILL("Pay Bill", R.drawable.ic_menu_icn_bill),         
    MyREWARDS("Rewards Center", R.drawable.ic_menu_icn_rewards),
    /**
     * The fallback for a selection that matches no menu entry.
     */
    UNKNOWN("",0);  // Unknown Selection

	private String description = "";
	private int resourceId = 0;

	public int getResourceId() {
		return resourceId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Leaves the defaults of an empty label and resource id 0.
	 */
	VwMenuOption() {}
	
	VwMenuOption(String description, int resourceId) {
		this.description = description;
		this.resourceId = resourceId;
	}

}
