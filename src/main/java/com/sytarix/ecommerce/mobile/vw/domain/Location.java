/*
 * Describes one place returned by a location search, with its address, coordinates, phone,
 * distance, hours and features all kept as strings.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.io.Serializable;

public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	public String locationId;
	public String locationType;
	public String locationName;
	public String address;
	public String city;
	public String state;
	public String zip;
	public String lat;
	public String lon;
	public String phone;
	public String distance;
	public String hours;
	public String features;

	/**
	 * Two locations are equal only when both ids are non-null and match ignoring case, so a null
	 * id makes an object unequal even to itself.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if ((o != null) && (o instanceof Location)) {
			Location loc = (Location) o;
			if ((loc.locationId != null) && (this.locationId != null)) {
				result = loc.locationId.equalsIgnoreCase(this.locationId);
			}
		}
		return result;

	}

	/**
	 * Hashes on locationId alone, so the id must be set before the object is placed in a
	 * hash-based collection.
	 */
	@Override
	public int hashCode() {
		return this.locationId.hashCode();
	}
}
