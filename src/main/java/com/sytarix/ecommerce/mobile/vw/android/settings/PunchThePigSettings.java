/*
 * Lists the three Punch The Pig modes with their display names and finds a mode by its name.
 */
package com.sytarix.ecommerce.mobile.vw.android.settings;

/**
 * Enum to store punch the pig settings values
 */
public enum PunchThePigSettings {

	NEVER("Never"),
	ALWAYS("Always"),
	SURPRISEME("Surprise Me");
	
	private Boolean selected = false;
	private String name = "";
	
	PunchThePigSettings() {
	}
	
	PunchThePigSettings(String name) {
		this.name = name;
	}
	
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Returns the last constant whose name equals the argument, or null if none does; matching is
	 * case-sensitive, so "Surprise Me" gives SURPRISEME and "surprise me" gives null.
	 */
	public static PunchThePigSettings getPunchThePigSettingsbyName(String name) {
		PunchThePigSettings settings = null;
		for(PunchThePigSettings setting : PunchThePigSettings.values()){
		    if( setting.getName().equals(name) ){
		    	settings = setting;
		    }
		}
		return settings;
	}
}
