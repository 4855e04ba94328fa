/*
 * Categorizes balances, and converts a numeric string from service data to a constant by its
 * declaration position.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import android.util.Log;

/**
 * Enumeration definition for categorizing the type of Balance 
 */
public enum BalanceType {
	AVAILABLE,
	RESERVE,
	GROWTH, 
	FREE, 
	LEDGER,
	SCHEDULED_OUT,
	FUTURE_SCHEDULED_OUT, 
	RESERVE_UNALLOCATED, 
	GROWTH_LEDGER, 
	GROWTH_INTEREST_LAST_YEAR, 
	GROWTH_INTEREST_THIS_YEAR, 
	GROWTH_TOTAL_CREDITS, 
	GROWTH_TOTAL_HOLDS, 
	GROWTH_LAST_DEPOSIT_AMOUNT, 
	GROWTH_LAST_DEPOSIT_DATE, 
	GROWTH_LAST_STATEMENT, 
	GROWTH_UNALLOCATED,
	CREDIT_CARD_BAL,
	BALANCE_TYPE_UNKNOWN;
	
	/**
	 * Parses the string as an index into values(), so "2" gives GROWTH. Null, out-of-range or
	 * non-numeric input gives BALANCE_TYPE_UNKNOWN, and only the non-numeric case is logged.
	 * Reordering the constants changes this mapping.
	 */
	public static BalanceType balanceTypeFromString(String type){
		BalanceType returnType = BALANCE_TYPE_UNKNOWN;
		
		if (type != null){

			try{
				int intType = Integer.parseInt(type);
				if (intType > -1 && intType < BalanceType.values().length){
					returnType = BalanceType.values()[intType];
				}
			}catch(NumberFormatException nfe){
				Log.e("VirtualWallet", "Invalid balance type=[" + type + "]", nfe);
			}
		}
		return returnType;
	} 
}
