/*
 * Holds one wallet's data in memory: balances, posted, scheduled, growth and card transactions,
 * payees, rewards, offers and the outcome of result calls. Data arrives through the add methods
 * and leaves through the clear methods. addTransaction routes each transaction by balance type and
 * runtime class, and card transactions and card rewards go to the card named by currentCreditCard,
 * which addCreditCard points at the last card it stores. After loading,
 * initDailySummaryTransactions reads those lists with the projected balances and reserve items to
 * rebuild the per-date calendar maps. Query methods build new lists, ordered newest first by one
 * shared comparator, while list getters such as getPayees return the field itself, so edits by
 * callers change the wallet.
 */
package com.sytarix.ecommerce.mobile.vw.domain;

import com.sytarix.ecommerce.mobile.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Represents an individual VirtualWallet.
 */
public class VirtualWallet {

    /**
     * Statement date treated as no statement: a card transaction carrying it adds no statement
     * period in initDailySummaryTransactions. Both constants are parsed once, when the class
     * loads, by DateUtils.convertYMD.
     */
    public static final Date RECENT_ACTIVITY_DATE = DateUtils.convertYMD("2001-01-01");
    /**
     * Statement period key for card transactions not yet statemented: initDailySummaryTransactions
     * adds it as a period, and getCCTransactionsByStmtPeriod answers it with the unstatemented
     * transactions.
     */
    public static final Date WAY_IN_THE_FUTURE_DATE = DateUtils.convertYMD("9999-01-01");
    
	public String id;
	public String walletType;
	/**
	 * Seeds oldestTransactionDate in initDailySummaryTransactions and becomes the scheduledDate of
	 * uncashed check payments in addTransaction.
	 */
	public Date currentDate;				// Current VW date
	/**
	 * Rebuilt by initDailySummaryTransactions as the earliest of currentDate and every posted,
	 * payment due or card posting date it places on the calendar.
	 */
	public Date oldestTransactionDate;  	// Oldest transaction date in this VW
	public Date openDate;
	/**
	 * Gates clearGrowthTransactions and clearStaticTransactions: while it is false, those calls
	 * leave their lists as they are.
	 */
	public boolean includesPosted;			// Does this VW contain posted activity?
	public boolean isPncEmployee;			// Is this VW in an employee environment?
	public boolean isWorkplace;
	public boolean highContrast;
	public String lastCheck;
	/**
	 * clearAllValues replaces this with a fresh instance instead of clearing it.
	 */
	public RdcAttributes rdcAttributes = new RdcAttributes();
	  
    /**
     * Sorts newer postDate first. For example, with posts on the 5th and the 9th, compare(t5, t9)
     * is 9.compareTo(5), which is positive, so t9 sorts ahead. A pair where either element is null
     * compares as 0.
     */
    private static final Comparator<StaticTransaction> STATIC_COMPARATOR = new Comparator<StaticTransaction>() {
        public int compare(StaticTransaction t1, StaticTransaction t2) {
            int retVal = 0;

            if (t1 != null && t2 != null) {
                // Newest post date first; transactions without a post date go last
                if (t1.postDate != null && t2.postDate != null) {
                    retVal = t2.postDate.compareTo(t1.postDate);
                }
                else if (t1.postDate != null) {
                    retVal = -1;
                }
                else {
                    retVal = 1;
                }
            }

            return retVal;
        }
    };

    /**
     * Key into creditCards for the card that addTransaction, addRewards, addReward,
     * getLastNTransactions and the card queries act on. addCreditCard sets it, and neither
     * clearCreditCards nor clearAllValues resets it, so it can name a card that is no longer in
     * the map; every reader checks the map lookup for null.
     */
    public String currentCreditCard;

    /**
     * One summary and one transaction list per calendar date. initDailySummaryTransactions
     * rebuilds both maps from scratch; nothing else in this class adds to them.
     */
    public Map<Date, CalendarDaySummary> dailySummaryMap = new Hashtable<Date, CalendarDaySummary>();
    public Map<Date, Vector<Transaction>> dailyTransactionMap = new Hashtable<Date, Vector<Transaction>>();
    public PopUserAccount popUserAccount = new PopUserAccount();

    public PasswordResetStatus pwStatus = new PasswordResetStatus();
    private String addPayeeErrorCode;
    private String addPayeeErrorMessage;
    private String status;

    /**
     * Receives every transaction whose balanceType is GROWTH, whatever its class, because
     * addTransaction tests the balance type before any class test.
     */
    private List<Transaction> growthTransactions = new Vector<Transaction>();
    private List<ScheduledTransaction> scheduledTransactions = new Vector<ScheduledTransaction>();
    /**
     * A subset of scheduledTransactions: addTransaction puts TRANSFER items into both lists, and
     * clearScheduledTransactions empties both together.
     */
    private List<ScheduledTransaction> scheduledTransfers = new Vector<ScheduledTransaction>();
    private List<StaticTransaction> staticTransactions = new Vector<StaticTransaction>();
    /**
     * Holds at most one Balance per BalanceType; a later Balance of the same type replaces the
     * earlier one.
     */
    private Map<BalanceType, Balance> balances = new Hashtable<BalanceType, Balance>();
    /**
     * Set by setResult and read by getIsSuccess; clearResetDetails resets it together with
     * errorMessage.
     */
    private boolean pwIsSuccess = false;
    private String errorMessage = null;
    private String resultCode = null;
    private Map<String, Boolean> healthIndicators = new Hashtable<String, Boolean>();
    /**
     * Projected balance per exact Date. A negative value marks a danger day in
     * initDailySummaryTransactions, and overdraftRiskForTransaction scans these values.
     */
    private Map<Date, Double> projectedBalances = new Hashtable<Date, Double>();
    private List<Payee> payees = new Vector<Payee>();
    private List<PayeeSearchItem> payeeSearchList = new Vector<PayeeSearchItem>();
    /**
     * Set only by setPayeeSearchError and reset only by clearPayeeSearchList, so it stays true
     * across later successful searches until that clear runs.
     */
    public boolean payeeSearchError = false;
    /**
     * Kept apart from scheduledTransfers: only addScheduledTransfer fills it and only
     * clearScheduledTransfers empties it; clearScheduledTransactions and clearAllValues leave it
     * as it is.
     */
    private List<ScheduledTransfer> scheduledTransfersList = new Vector<ScheduledTransfer>();
    private List<ReserveItem> reserveItems = new Vector<ReserveItem>();
    private List<WishlistItem> wishlistItems = new Vector<WishlistItem>();
    private List<WishlistItem> growthItems = new Vector<WishlistItem>();
    private List<PayDayRule> paydayRules = new Vector<PayDayRule>();
    private List<Location> locations = new Vector<Location>();
    /**
     * Starts as an empty Location, and setSearchLocation ignores null, so getSearchLocation never
     * returns null.
     */
    private Location searchByLocation = new Location();
    private AddPayeeResultsItem payeeResult;

    /**
     * Keyed by creditCardAccountNumber, as stored by addCreditCard.
     */
    public Map<String, CreditCard> creditCards = new Hashtable<String, CreditCard>();
    
    public List<Account> transferFromAccountList = new Vector<Account>();
    public List<Account> transferToAccountList = new Vector<Account>();

    public List<Rewards> debitCardRewards = new Vector<Rewards>();
    public List<Rewards> creditCardRewards = new Vector<Rewards>();

    public boolean disableButtons = false;
    
    private List<MerchantRewards> newOffers = new Vector<MerchantRewards>();
    private List<MerchantRewards> activeOffers = new Vector<MerchantRewards>();

    /**
     * Resets the identity fields and most collections. It leaves currentCreditCard, lastCheck,
     * pwStatus, popUserAccount, the result and payee error fields, the payee search list,
     * scheduledTransfersList, the transfer account lists, rewards, offers and the search location
     * as they are.
     */
    public void clearAllValues() {
        currentDate = null;
        highContrast = false;
        id = null;
        includesPosted = false;
        isPncEmployee = false;
        isWorkplace = false;
        oldestTransactionDate = null;
        openDate = null;
        walletType = null;
        dailySummaryMap.clear();
        dailyTransactionMap.clear();
        clearBalances();
        clearCreditCards();
        clearGrowthItems();
        // Cleared directly because includesPosted was just set to false, so
        // clearGrowthTransactions would now keep the list.
        growthTransactions.clear();
        clearHealthIndicators();
        clearLocations();
        clearPaydayRules();
        clearPayees();
        clearProjectedBalances();
        clearReserveItems();
        clearScheduledTransactions();
        // Cleared directly for the same reason: clearStaticTransactions would do nothing once
        // includesPosted is false.
        staticTransactions.clear();
        clearWishlistItems();
        rdcAttributes = new RdcAttributes();
    }

    /**
     * Checks run in a fixed order. The GROWTH balance type wins over the class, so a growth card
     * transaction lands in growthTransactions. The card check comes before the StaticTransaction
     * check because card transactions are also StaticTransactions and would otherwise land in
     * staticTransactions. A transaction matching no branch is dropped. t must not be null.
     */
    public void addTransaction(Transaction t) {
        if (t.balanceType == BalanceType.GROWTH) {
            growthTransactions.add(t);
        }
        else if (t instanceof CreditCardTransaction) {
            // With no current card, or a key that is missing from the map, the card transaction is
            // dropped.
            if (currentCreditCard != null && creditCards.get(currentCreditCard) != null) {
                creditCards.get(currentCreditCard).addTransaction((CreditCardTransaction)t);
            }
        }
        else if (t instanceof StaticTransaction) {
            staticTransactions.add((StaticTransaction)t);
        }
        else if (t instanceof ScheduledTransaction) {
            // An uncashed check is moved to currentDate, so the calendar shows it on the current
            // day rather than on its own scheduled date.
            if ((t instanceof Payment) && ((Payment)t).isUncashedCheck()) {
                ((Payment)t).scheduledDate = currentDate;
            }

            if ((t.transactionType == TransactionType.TRANSFER)) {
                scheduledTransfers.add((ScheduledTransaction)t);
            }

            // Transfers reach this line as well, so each one is held in both scheduledTransfers
            // and scheduledTransactions.
            this.scheduledTransactions.add((ScheduledTransaction)t);
        }
    }
    
    public void addRewards(CreditCardReward r) {
    	// Same rule as card transactions: the reward is dropped when no current card is found in
    	// the map.
    	if (currentCreditCard != null && creditCards.get(currentCreditCard) != null) {
            creditCards.get(currentCreditCard).addreward(r);
		}
    }

    public void clearGrowthTransactions() {
        if (includesPosted) {
            growthTransactions.clear();
        }
    }

    public void clearScheduledTransactions() {
        scheduledTransactions.clear();
        scheduledTransfers.clear();
    }

    public List<ScheduledTransaction> getScheduledTransactions() {
        return scheduledTransactions;
    }

    public List<ScheduledTransaction> getScheduledTransfers() {
        return scheduledTransfers;
    }

    public void clearStaticTransactions() {
        if (this.includesPosted) {
            staticTransactions.clear();
        }
    }

    public List<StaticTransaction> getStaticTransactions() {
        return staticTransactions;
    }

    public void clearBalances() {
        this.balances.clear();
    }

    public Balance getBalance(BalanceType balanceType) {
        return this.balances.get(balanceType);
    }
		    
	/**
	 * A null balance is ignored. balance.type must not be null, because Hashtable rejects null
	 * keys.
	 */
	public void addBalance(Balance balance){
		if(balance!=null){
			this.balances.put(balance.type, balance);
		}
	}

    public void clearResetDetails() {
        pwIsSuccess = false;
        errorMessage = null;
    }

    /**
     * status must not be null. Any case of SUCCESS counts as success; on success errorMessage is
     * left untouched, so a message from an earlier failure stays readable until clearResetDetails
     * runs.
     */
    public void setResult(String status, String errorMessage, String resultCode) {
        if (!status.equalsIgnoreCase("SUCCESS")) {
            this.errorMessage = errorMessage;
            pwIsSuccess = false;
            this.resultCode = resultCode;
        }
        else {
            pwIsSuccess = true;
            this.resultCode = resultCode;
        }
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return errorMessage;
    }

    public boolean getIsSuccess() {
        return pwIsSuccess;
    }

    public void clearHealthIndicators() {
        this.healthIndicators.clear();
    }

    /**
     * Returns false for a null, empty or unknown key; otherwise returns the stored flag.
     */
    public boolean getHealthIndicator(String key) {
        Boolean val = Boolean.FALSE;
        if (key != null && key.length() > 0 && healthIndicators.get(key) != null) {
            val = healthIndicators.get(key);
        }
        return val;
    }

    /**
     * Boolean.valueOf stores true only for "true" in any case; null or any other text stores
     * false. A null or empty key is ignored.
     */
    public void addHealthIndicator(String key, String value) {
        if (key != null && key.length() > 0)
            healthIndicators.put(key, Boolean.valueOf(value));
    }

    public void clearProjectedBalances() {
        this.projectedBalances.clear();
    }

    /**
     * The lookup needs a Date equal to the stored one to the millisecond; otherwise it returns
     * null.
     */
    public Double getProjectedBalance(Date date) {
        return projectedBalances.get(date);
    }

    /**
     * A null date is ignored, but a null balance makes Hashtable throw.
     */
    public void addProjectedBalance(Date date, Double balance) {
        if (date != null)
            projectedBalances.put(date, balance);
    }

    public void addPayee(Payee payee) {
        if (payee != null)
            payees.add(payee);
    }

    public void clearPayees() {
        payees.clear();
    }

    public List<Payee> getPayees() {
        return payees;
    }

    /**
     * Compares account numbers ignoring case and returns on the first match; an empty accNo
     * returns false without scanning. accNo and every payee's accountNumber must be non-null. For
     * example, "ab12" matches a payee holding "AB12".
     */
    public boolean existingPayeeCheck(String accNo) {
        boolean existGrowth = false;
        if (payees != null && !accNo.equalsIgnoreCase("")) {
            String payeeAccNo = null;
            for (int k=0; k<payees.size(); k++) {
                payeeAccNo = payees.get(k).accountNumber;
                if (payeeAccNo.equalsIgnoreCase(accNo)) {	//already exists
                    return true;
                }
            }
        }
        return existGrowth;
    }

    public void addPayeeSearchItem(PayeeSearchItem payeeSearch) {
        if (payeeSearch != null) {
            payeeSearchList.add(payeeSearch);
        }
    }

    public void clearPayeeSearchList() {
        payeeSearchList.clear();
        payeeSearchError = false;
    }

    public List<PayeeSearchItem> getPayeeSearchList() {
        return payeeSearchList;
    }
    
    /**
     * Any value other than "0" (in any case) sets the flag; "0" leaves it unchanged rather than
     * clearing it. A null value throws.
     */
    public void setPayeeSearchError(String num) {
    	if(!num.equalsIgnoreCase("0")){
    		payeeSearchError = true;
    	}
    }
    
    public void setPayeeResults(AddPayeeResultsItem result) {
    	payeeResult = result;
    }
    
    public AddPayeeResultsItem getAddPayeeResults(){
    	return payeeResult;
    }

    public void setPayeeErrorCode(String num){
    	addPayeeErrorCode = num;
    }
    
    public void setPayeeErrorMessage(String msg){
    	addPayeeErrorMessage = msg;
    }
    
    public String getPayeeErrorCode() {
		return addPayeeErrorCode;
	}

    public String getPayeeErrorMessage(){
    	return addPayeeErrorMessage;
    }  
    
    public void addScheduledTransfer(ScheduledTransfer scheduledTransfer) {
        if (scheduledTransfer != null)
            scheduledTransfersList.add(scheduledTransfer);
    }

    public void clearScheduledTransfers() {
        scheduledTransfersList.clear();
    }

    public List<ScheduledTransfer> getScheduledTransfersList() {
        return scheduledTransfersList;
    }

    public void addReserveItem(ReserveItem reserve) {
        if (reserve != null)
            reserveItems.add(reserve);
    }

    public void clearReserveItems() {
        reserveItems.clear();
    }

	public List<ReserveItem> getReserveItems() {
        return reserveItems;
    }

    public void addWishlistItem(WishlistItem wishlistItem) {
        if (wishlistItem != null)
            wishlistItems.add(wishlistItem);
    }

    public void clearWishlistItems() {
        wishlistItems.clear();
    }

    public List<WishlistItem> getWishlistItems() {
        return wishlistItems;
    }

    public void addGrowthItem(WishlistItem wishlistItem) {
        if (wishlistItem != null)
            growthItems.add(wishlistItem);
    }

    public void clearGrowthItems() {
        growthItems.clear();
    }

    public List<WishlistItem> getGrowthItems() {
        return growthItems;
    }

    public void addPaydayRule(PayDayRule paydayRule) {
        if (paydayRule != null)
            paydayRules.add(paydayRule);
    }

    public void clearPaydayRules() {
        paydayRules.clear();
    }

    public List<PayDayRule> getPaydayRules() {
        return paydayRules;
    }

    public void setSearchLocation(Location location) {
        if (location != null) {
            searchByLocation = location;
        }
    }

    public Location getSearchLocation() {
        return searchByLocation;
    }

    public void addLocation(Location location) {
        if (location != null)
            locations.add(location);
    }

    public void clearLocations() {
        locations.clear();
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * creditCard must not be null. A card with a null or empty number is ignored. A card with a
     * number already present replaces the stored card, and in either case becomes the current
     * card.
     */
    public void addCreditCard(CreditCard creditCard) {
        if (creditCard.creditCardAccountNumber != null &&
                creditCard.creditCardAccountNumber.length() > 0) {
            creditCards.put(creditCard.creditCardAccountNumber, creditCard);
            currentCreditCard = creditCard.creditCardAccountNumber;
        }
    }

    public void clearCreditCards() {
        creditCards.clear();
    }

    public Map<String, CreditCard> getCreditCards() {
        return creditCards;
    }

    /**
     * The list is not null unless replaced, since the field is public; a null account is appended
     * as given.
     */
    public void addFromAccount(Account account) {
    	if(transferFromAccountList != null){
    		transferFromAccountList.add(account);
    	}
    }
    
    public void clearFromAccountList() {
    	transferFromAccountList.clear();
    }
    
    public List<Account> getFromAccountList() {
    	return transferFromAccountList;
    }
    
    public void addToAccount(Account account) {
    	if(transferToAccountList != null){
    		transferToAccountList.add(account);
    	}
    }
    
    public void clearToAccountList() {
    	transferToAccountList.clear();
    }
    
    public List<Account> getToAccountList() {
    	return transferToAccountList;
    }

    /**
     * Routing: a reward carrying an errorMessage goes to debitCardRewards whatever its card type.
     * Otherwise, a credit card reward is kept only when its accountId equals currentCreditCard
     * ignoring case, a debit card reward only when isAssociated is set, and any other type is
     * dropped. Without an errorMessage, cardNo and accountTypeDesc must be non-null.
     */
    public void addReward(Rewards rewards) {
    	if(creditCardRewards != null || debitCardRewards != null){
    		if (rewards.errorMessage == null){    	
	    		if(rewards.cardNo.accountTypeDesc.equalsIgnoreCase("Credit Card")){
	    			if(currentCreditCard != null && currentCreditCard.equalsIgnoreCase(rewards.cardNo.accountId)){
	    				creditCardRewards.add(rewards);
	    			}
				}else if(rewards.cardNo.accountTypeDesc.equalsIgnoreCase("Debit Card")){
					if(rewards.isAssociated != null){
						debitCardRewards.add(rewards);
					}
				}	    		
    		}else{
    			debitCardRewards.add(rewards);
    		}
    	}
    }

    public void clearRewards() {
    	debitCardRewards.clear();
    	creditCardRewards.clear();
    }
    
    public List<Rewards> getCreditCardRewards() {
        return creditCardRewards;
    }
    
    public List<Rewards> getDebitCardRewards() {
        return debitCardRewards;
    }
    
    public List<MerchantRewards> getNewOffers(){
    	return newOffers;
    }
    
    public void addNewOffers(MerchantRewards merchant){
    	if(newOffers != null){
	    	newOffers.add(merchant);
    	}
    }
    
    public void clearNewOffers(){
    	newOffers.clear();
    }
    
    public List<MerchantRewards> getActiveOffers(){
    	return activeOffers;
    }
    
    public void addActiveOffers(MerchantRewards merchant){
    	if(newOffers != null){
	    	activeOffers.add(merchant);
    	}
    }
    
    public void clearactiveOffers(){
    	activeOffers.clear();
    }

    /**
     * Return 'n' number of StaticTransactions, sorted by postDate descending.  Includes the static
     * transactions and the transactions of the current credit card, if any.
     *
     * @param n The number of transactions you want back
     *
     * @return a List &lt;StaticTransaction&gt; limited by a maximum of 'n' entries
     */
    public List<StaticTransaction> getLastNTransactions(int n) {
        // Result for n of 0 or less stays empty without any sorting.
        List<StaticTransaction> retVal = new ArrayList<StaticTransaction>();

        if (n > 0) {
            List<StaticTransaction> workList = new ArrayList<StaticTransaction>();
            // Copies both sources into a work list, so the sort below leaves staticTransactions
            // and the card's list in their insertion order.
            workList.addAll(staticTransactions);
            if (creditCards != null && currentCreditCard != null && creditCards.get(currentCreditCard) != null) {
                workList.addAll(creditCards.get(currentCreditCard).getTransactions());
            }
            // Example: three static and five card transactions with n = 4 give the four newest of
            // the eight.
            Collections.sort(workList, STATIC_COMPARATOR);

            if (!workList.isEmpty()) {
                Iterator<StaticTransaction> iter = workList.iterator();
                int i = 0;
                while (i < n && iter.hasNext()) {
                    retVal.add(iter.next());
                    i++;
                }
            }

        }

        return retVal;
    }

    /**
     * Rebuilds both calendar maps from scratch. Keys are matched by Date.equals, so entries share
     * a day only if their millisecond values are identical. Every static transaction needs a
     * postDate and every scheduled transaction a scheduledDate, because Hashtable throws on a null
     * key. Card transactions without a postDate are left out.
     */
    public void initDailySummaryTransactions() {
        CalendarDaySummary sum = null;

        dailySummaryMap.clear();
        dailyTransactionMap.clear();

        // Starting from currentDate keeps the result no later than that date. currentDate must be
        // set before any dated entry is compared, since Date.before throws on null.
        oldestTransactionDate = currentDate;

        // Example: a projected balance of -12.50 marks its day as a danger day, while 0.0 does
        // not. A summary is created first when the day has none.
        for (Map.Entry<Date, Double> entry : projectedBalances.entrySet()) {
            if (entry.getValue() < 0.0) {
                if (dailySummaryMap.get(entry.getKey()) == null) {
                    // The summary gets its own copy of the key date, and that copy is used as the
                    // map key.
                    sum = new CalendarDaySummary(new Date(entry.getKey().getTime()));
                    dailySummaryMap.put(sum.date, sum);
                }

                dailySummaryMap.get(entry.getKey()).isDangerDay = true;
            }
        }

        for (StaticTransaction t : getStaticTransactions()) {

            Date date = t.postDate;

            if (dailyTransactionMap.get(date) == null) {
                dailyTransactionMap.put(date, new Vector<Transaction>());
            }

            dailyTransactionMap.get(date).add((Transaction)t);

            if (dailySummaryMap.get(date) == null) {
                sum = new CalendarDaySummary(new Date(date.getTime()));
                dailySummaryMap.put(sum.date, sum);
            }

            if (t instanceof Deposit) {
                dailySummaryMap.get(date).hasDeposit = true;
            }
            else if (t instanceof Withdrawal) {
                dailySummaryMap.get(date).hasWithdrawal = true;
            }
            else if (t instanceof StaticTransfer) {
                // A static transfer into the AVAILABLE balance counts as a deposit; any other
                // balance type counts as a withdrawal.
                if (t.balanceType == BalanceType.AVAILABLE) {
                    dailySummaryMap.get(date).hasDeposit = true;
                }
                else {
                    dailySummaryMap.get(date).hasWithdrawal = true;
                }
            }
            if (date.before(oldestTransactionDate)) {
                oldestTransactionDate = new Date(date.getTime());
            }
        }
        // Payment due entries are added for every card. Only the current credit card gets
        // statement periods and calendar entries below.
        CreditCard card = null;
        // Builds one synthetic payment per card with a due date and files it on that date,
        // including cards other than the current one.
        for (Map.Entry<String, CreditCard> entry : this.getCreditCards().entrySet()) {
            card = entry.getValue();
            if (card.paymentDueDate != null) {
                CreditCardPayment cardPayment = new CreditCardPayment();
                cardPayment.description = "Credit Card Payment Due";
                cardPayment.isRecurring = false;
                cardPayment.scheduledDate = new Date(card.paymentDueDate.getTime());
                cardPayment.setUncashedCheck(false);
                cardPayment.minimumPayment = card.minimumPaymentDue;
                cardPayment.lastStatementBalance = card.lastStatementBalance;
                cardPayment.lastPaymentAmount = card.lastPaymentAmount;
                if (card.lastPaymentDate != null) {
                    cardPayment.lastPaymentDate = new Date(card.lastPaymentDate.getTime());
                }

                Payee cardPayee = new Payee();
                cardPayee.name = "Placeholder for credit card payment.";
                cardPayment.payee = cardPayee;

                if (dailyTransactionMap.get(cardPayment.scheduledDate) == null) {
                    dailyTransactionMap.put(cardPayment.scheduledDate, new Vector<Transaction>());
                }

                dailyTransactionMap.get(cardPayment.scheduledDate).add((Transaction)cardPayment);

                if (dailySummaryMap.get(cardPayment.scheduledDate) == null) {
                    sum = new CalendarDaySummary(new Date(cardPayment.scheduledDate.getTime()));
                    dailySummaryMap.put(sum.date, sum);
                }

                // The day is flagged when a minimum payment is due. With no minimum due but a
                // recorded last payment, it is flagged only when some statemented card transaction
                // posted on or before the due date. Example: minimum 0, last payment set, a
                // statemented purchase three days before the due date, so the day is flagged.
                if (cardPayment.minimumPayment > 0.0) {
                    dailySummaryMap.get(cardPayment.scheduledDate).hasCreditCardPayment = true;
                }
                else if (cardPayment.lastPaymentDate != null) {
                    for (CreditCardTransaction ccTran : card.getTransactions()) {
                        if (ccTran.postDate != null && !ccTran.postDate.after(cardPayment.scheduledDate) && ccTran.isStatemented) {
                            dailySummaryMap.get(cardPayment.scheduledDate).hasCreditCardPayment = true;
                            break;
                        }
                    }
                }

                if (cardPayment.scheduledDate.before(oldestTransactionDate)) {
                    oldestTransactionDate = new Date(cardPayment.scheduledDate.getTime());
                }
            }
        }

        // Statement periods and calendar entries come only from the current card, resolved again
        // here in case currentCreditCard names a card that is no longer in the map.
        card = (currentCreditCard != null) ? creditCards.get(currentCreditCard) : null;
        if (card != null) {
            // Added before the loop so that unstatemented activity has a period to fall under.
            card.addStatementPeriod(WAY_IN_THE_FUTURE_DATE);

            for (CreditCardTransaction ccTran : card.getTransactions()) {

                Date date = ccTran.postDate;
                // A transaction not yet posted has no day on the calendar.
                if (date == null) {
                    continue;
                }

                if (dailyTransactionMap.get(date) == null) {
                    dailyTransactionMap.put(date, new Vector<Transaction>());
                }

                dailyTransactionMap.get(date).add((Transaction)ccTran);

                if (dailySummaryMap.get(date) == null) {
                    sum = new CalendarDaySummary(new Date(date.getTime()));
                    dailySummaryMap.put(sum.date, sum);
                }

                dailySummaryMap.get(date).hasCreditCard = true;

                if (date.before(oldestTransactionDate)) {
                    oldestTransactionDate = new Date(date.getTime());
                }

                // Each distinct statementDate is added once, matched by Date.equals; the sentinel
                // date is skipped.
                if (ccTran.statementDate != null && !ccTran.statementDate.equals(RECENT_ACTIVITY_DATE) && !card.getStatementPeriods().contains(ccTran.statementDate)) {
                    card.addStatementPeriod(ccTran.statementDate);
                }
            }
        }

        // Populate Reoccurring and Recurring
        for (ScheduledTransaction t : getScheduledTransactions()) {
            // Every scheduled transaction needs a scheduledDate here; uncashed checks were already
            // given currentDate by addTransaction.
            Date date = t.scheduledDate;
            if (dailyTransactionMap.get(date) == null) {
                dailyTransactionMap.put(date, new Vector<Transaction>());
            }

            dailyTransactionMap.get(date).add((Transaction)t);

            if (dailySummaryMap.get(date) == null) {
                sum = new CalendarDaySummary(new Date(date.getTime()));
                dailySummaryMap.put(sum.date, sum);
            }

            if (t instanceof Payday) {
                dailySummaryMap.get(date).hasDeposit = true;
            }
            else if (t instanceof Payment) {
                Payment p = (Payment)t;
                // A payment counts as a check when it is uncashed or when its description is
                // exactly "Check You Wrote"; other payments count as withdrawals.
                if (p.isUncashedCheck() || (p.description != null && p.description.equals("Check You Wrote"))) {
                    dailySummaryMap.get(date).hasChecks = true;
                }
                else {
                    dailySummaryMap.get(date).hasWithdrawal = true;
                }
            }
            else if (t instanceof Transfer) {
                // Direction comes from the destination balance: into AVAILABLE is a deposit,
                // anything else a withdrawal.
                if (((Transfer)t).balanceToType == BalanceType.AVAILABLE) {
                    dailySummaryMap.get(date).hasDeposit = true;
                }
                else {
                    dailySummaryMap.get(date).hasWithdrawal = true;
                }
            }
            else if (t instanceof ExternalTransfer) {
                if (((ExternalTransfer)t).isOutGoing) {
                    dailySummaryMap.get(date).hasWithdrawal = true;
                }
                else {
                    dailySummaryMap.get(date).hasDeposit = true;
                }
            }
            else if (t instanceof ExternalPayment) {
                if (((ExternalPayment)t).isOutgoing) {
                    dailySummaryMap.get(date).hasWithdrawal = true;
                }
                else {
                    dailySummaryMap.get(date).hasDeposit = true;
                }
            }
        }

        //Populate Reserve Transactions
        for (ReserveItem ri : getReserveItems()) {
            // Deleted and undated reserve items are skipped. Reserve items set only the summary
            // flag and add nothing to dailyTransactionMap or oldestTransactionDate.
            if (!ri.isDeleted) {
                Date date = ri.scheduledDate;

                if (date != null) {
                    if (dailySummaryMap.get(date) == null) {
                        sum = new CalendarDaySummary(new Date(date.getTime()));
                        dailySummaryMap.put(sum.date, sum);
                    }

                    dailySummaryMap.get(date).hasReserveItem = true;
                }
            }
        }

    }

    /**
     * Only a non-null transaction on the AVAILABLE balance is tested; null or any other type
     * returns false. The test subtracts its amount from each projected balance dated strictly
     * after scheduledDate. Example: a later projection of 40.00 and an amount of 55.00 give
     * -15.00, so the result is true. A projection on the same date is not checked.
     */
    public boolean overdraftRiskForTransaction(ScheduledTransaction st) {

        boolean retVal = false;

        if (st == null || st.balanceType == BalanceType.AVAILABLE) {

            if (st != null && projectedBalances != null) {

                for (Date d : projectedBalances.keySet()) {
                    if (d.after(st.scheduledDate)) {
                        if (projectedBalances.get(d) - st.amount < 0) {
                            retVal = true;
                            break;
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * criteria.accountSelectionType must be non-null. The four spend and reserve types scan
     * staticTransactions, GROWTH_ONLY scans growthTransactions, and CREDIT_CARD_ONLY scans the
     * current card without the type test. In the first two cases only PhysicalTransaction items
     * can pass. Null criteria or any other type gives an empty list.
     */
    public List<StaticTransaction> getTransactionsByCriteria(ActivitiesCriteria activitiesCriteria) {

        List<StaticTransaction> localStaticTransactions = new ArrayList<StaticTransaction>();

        if (activitiesCriteria != null) {
            if (activitiesCriteria.accountSelectionType.equals(AccountSelectionType.SPEND_AND_RESERVE) ||
                    activitiesCriteria.accountSelectionType.equals(AccountSelectionType.SPEND_ONLY) ||
                    activitiesCriteria.accountSelectionType.equals(AccountSelectionType.RESERVE_ONLY) ||
                    activitiesCriteria.accountSelectionType.equals(AccountSelectionType.ALL)) {
                for (StaticTransaction st : staticTransactions) {
                    if (st instanceof PhysicalTransaction && activitiesCriteria.isMatchByType(st) &&
                            activitiesCriteria.isMatchByCriteria(st) &&
                            activitiesCriteria.isMatchByKeyword((PhysicalTransaction)st)) {
                        localStaticTransactions.add((PhysicalTransaction)st);
                    }
                }
            }
            else if (activitiesCriteria.accountSelectionType.equals(AccountSelectionType.GROWTH_ONLY)) {
                for (Transaction t : growthTransactions) {
                    if (t instanceof PhysicalTransaction && activitiesCriteria.isMatchByType(((PhysicalTransaction)t)) &&
                            activitiesCriteria.isMatchByCriteria(((PhysicalTransaction)t)) &&
                            activitiesCriteria.isMatchByKeyword(((PhysicalTransaction)t))) {
                        localStaticTransactions.add((PhysicalTransaction)t);
                    }
                }
            }
            else if (activitiesCriteria.accountSelectionType.equals(AccountSelectionType.CREDIT_CARD_ONLY) && currentCreditCard != null && creditCards != null && creditCards.get(currentCreditCard) != null) {
                for (CreditCardTransaction cct : this.creditCards.get(currentCreditCard).getTransactions()) {
                    if (activitiesCriteria.isMatchByCriteria(cct) && activitiesCriteria.isMatchByKeyword(cct)) {
                        localStaticTransactions.add(cct);
                    }
                }
            }
        }

        // Sorted with the shared comparator, so results are newest first whatever the source.
        Collections.sort(localStaticTransactions, VirtualWallet.STATIC_COMPARATOR);
        return localStaticTransactions;
    }

    /**
     * The far-future date asks for unstatemented transactions; any other date asks for statemented
     * ones whose statementDate equals it, so each statemented transaction needs a statementDate.
     * The result keeps the card's order and is not sorted.
     */
    public List<StaticTransaction> getCCTransactionsByStmtPeriod(Date statementPeriod) {
        List<StaticTransaction> localStaticTransactions = new ArrayList<StaticTransaction>();

        if (statementPeriod != null && creditCards != null && currentCreditCard != null && creditCards.get(currentCreditCard) != null) {
            for (CreditCardTransaction cct : this.creditCards.get(currentCreditCard).getTransactions()) {
                if ((!cct.isStatemented && statementPeriod.equals(WAY_IN_THE_FUTURE_DATE)) || cct.isStatemented && cct.statementDate.equals(statementPeriod)) {
                    localStaticTransactions.add(cct);
                }
            }
        }
        return localStaticTransactions;
    }

    /**
     * Scans the whole list without stopping, so the last account whose accountId matches ignoring
     * case wins. With no match it returns a new empty Account, never null. Every accountId in the
     * list must be non-null.
     */
    public Account getMatchingFromAccount(String accountId){
    	Account fromAccount = new Account();
		for(Account account : transferFromAccountList){
			if(account.accountId.equalsIgnoreCase(accountId)){
				fromAccount = account;
			}
		}
		return fromAccount;
	}

}
