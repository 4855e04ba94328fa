/*
 * Lists which balance kinds an activity search includes, and maps a stored int back to a constant
 * by its declaration position.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import java.util.HashMap;
import java.util.Map;

public enum AccountSelectionType {
	
	SPEND_AND_RESERVE,
	SPEND_ONLY,
	RESERVE_ONLY,
	GROWTH_ONLY,
	CREDIT_CARD_ONLY,
	ALL;
	
	private static final Map<Integer, AccountSelectionType> ORDINAL_TO_ENUM_MAPPING = new HashMap<Integer, AccountSelectionType>(){{AccountSelectionType[] arr = AccountSelectionType.values(); for (AccountSelectionType type : arr){ put(type.ordinal(), type); }  }};
	
	/**
	 * Returns null for any int outside 0 to 5. Reordering the constants changes what stored ints
	 * mean.
	 */
	public static AccountSelectionType valueOf(int ordinal){
		return ORDINAL_TO_ENUM_MAPPING.get(ordinal);
	}
}
