/*
 * Holds transaction search filters and tests a StaticTransaction against them in three independent
 * checks: by search type, by account selection and by keyword. Callers combine the three results.
 * The date setters normalize to whole days, so DATE matches cover complete calendar days.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import com.sytarix.ecommerce.mobile.util.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

public class ActivitiesCriteria implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public AccountSelectionType accountSelectionType = AccountSelectionType.SPEND_AND_RESERVE;
	
	public SearchType searchType = SearchType.NONE; //searching by keyword, date, amount?
	public String keyword;
	
	public Account fromAccount;
	
	private Date fromDate = null;
	private Date toDate = null;
	
	public double fromAmount = 0.0;
	public double toAmount = 0.0;
	/**
	 * With both bounds left at -1, a CHECK_NUMBER search matches only check number -1.
	 */
	public int fromCheckNumber = -1;
	public int toCheckNumber = -1;
	
	/**
	 * Only the branch for the current searchType runs. AMOUNT and CHECK_NUMBER ranges include both
	 * ends, while DATE includes fromDate and excludes toDate. A null transaction gives false, as
	 * does a non-PhysicalTransaction under CHECK_NUMBER.
	 */
	public boolean isMatchByCriteria(StaticTransaction st){
		boolean isMatch = false;
		
		if (st != null){
			
			if (searchType.equals(SearchType.AMOUNT)){
				
				if (!(st.amount < fromAmount) && !(st.amount > toAmount)){
					isMatch = true;
				}
			} else if (searchType.equals(SearchType.CHECK_NUMBER)){
				if (st instanceof PhysicalTransaction){
					PhysicalTransaction pt = (PhysicalTransaction)st;
					
					if (pt.checkNumber >= fromCheckNumber && pt.checkNumber <= toCheckNumber){
						isMatch = true;
					}
				}
			} else if (searchType.equals(SearchType.DATE)){
				
				// Both dates must be set, because before(null) throws. If fromDate is set to 3
				// March and setToDate is given 5 March, toDate is stored as 6 March at midnight,
				// so postings from 3 March 00:00 to 5 March 23:59:59.999 match.
				if ((st.postDate !=null) && (!st.postDate.before(fromDate)) && (st.postDate.before(toDate))){
					isMatch = true;
				}
			} else if (searchType.equals(SearchType.NONE)){
				//shown if no search criteria are applied
				isMatch = true;
			} else if (searchType.equals(SearchType.SCHEDULED)){
				//shown if the search criteria is Scheduled
				if(st.status.equalsIgnoreCase("Scheduled")){
					isMatch = true;	
				}				
			}
		}

		return isMatch;
	}
	
	/**
	 * ALL matches everything, even a null transaction. AVAILABLE matches under SPEND_ONLY or
	 * SPEND_AND_RESERVE, and RESERVE matches under RESERVE_ONLY or SPEND_AND_RESERVE. GROWTH and
	 * CREDIT_CARD_BAL match only under their own selection, and every other balance type gives
	 * false.
	 */
	public boolean isMatchByType(StaticTransaction st){
		boolean isMatch = false;
		
		if (accountSelectionType.equals(AccountSelectionType.ALL)){
			isMatch = true;
		} else {
			if (st != null && st.balanceType != null){
				
				if (st.balanceType.equals(BalanceType.AVAILABLE) 
						&& (accountSelectionType.equals(AccountSelectionType.SPEND_ONLY) || accountSelectionType.equals(AccountSelectionType.SPEND_AND_RESERVE))){
					isMatch = true;
				} else if (st.balanceType.equals(BalanceType.RESERVE)
						&& (accountSelectionType.equals(AccountSelectionType.RESERVE_ONLY) || accountSelectionType.equals(AccountSelectionType.SPEND_AND_RESERVE))){
					isMatch = true;
				} else if (st.balanceType.equals(BalanceType.GROWTH)
						&& accountSelectionType.equals(AccountSelectionType.GROWTH_ONLY)){
					isMatch = true;
				} else if (st.balanceType.equals(BalanceType.CREDIT_CARD_BAL)
						&& accountSelectionType.equals(AccountSelectionType.CREDIT_CARD_ONLY)){
					isMatch = true;
				}
			}
		}
		
		return isMatch;
	} 
	
	/**
	 * Performs a case-insensitive substring test on the description, and a null keyword matches
	 * everything. When a keyword is set, a null transaction or description throws.
	 */
	public boolean isMatchByKeyword(StaticTransaction st){
		boolean isMatch = false;
		if (this.keyword != null){
			
			if (st.description.toLowerCase().contains(keyword.toLowerCase())){
				isMatch = true;
			}
		}else{
			isMatch = true;
		}
			
		return isMatch;
	}

	/**
	 * Returns a copy, so callers cannot alter the stored bound.
	 */
	public Date getFromDate() {
		return fromDate != null ? new Date(fromDate.getTime()) : null;
	}

	/**
	 * Zeroes the time of day before storing, so the range starts at midnight. Null clears the
	 * bound.
	 */
	public void setFromDate(Date fromDate) {
		
		if (fromDate != null){
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(fromDate);
			
			DateUtils.zeroTimeElements(gc);
			fromDate = gc.getTime();
		}
		
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate != null ? new Date(toDate.getTime()) : null;
	}

	/**
	 * Stores midnight at the start of the following day, which makes toDate the exclusive upper
	 * bound used by the DATE test.
	 */
	public void setToDate(Date toDate) {
		
		if (toDate != null){
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(toDate);
			
			DateUtils.zeroTimeElements(gc);
			
			//Set the to time at the end of the day, just before midnight (which is 00:00:00:000 at the start of the next day).
			gc.add(GregorianCalendar.DAY_OF_MONTH, 1);
			
			toDate = gc.getTime();
		}
		
		this.toDate = toDate;
	}
}
