/*
 * Picks which singleton XmlHandler should process an XML element, given the namespace URI, local
 * name and qualified name that a SAX parser reports for it. getHandler walks one ordered if-else
 * chain of name tests and returns the instance from the first branch that matches, or null when
 * none does. Most tests use the local name, while prefixed forms are tested against the qualified
 * name, so elements parsed with namespace processing on or off can both be routed. Generic names
 * such as Result or Contact are reused by several responses, so the late branches read
 * popCurrentHandler from the application's wallet state, which must name the pending request
 * before its response is parsed.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

public class XmlHandlerFactory 
{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking; the instance holds no per-parse state, so every caller can share it.
	 */
	private static XmlHandlerFactory factory = new XmlHandlerFactory();
	/**
	 * Namespace URI matched at the payee test below, for a payee element put in this namespace
	 * through a default xmlns declaration rather than the xtc prefix.
	 */
	private final static String XTC_URI = "http://www.sytarix.com/accountLink/uplink/transactions";
	private final static String COLON = ":";
	/**
	 * Private so the shared instance from getInstance is the only one.
	 */
	private XmlHandlerFactory() 
	{}
	
	public static XmlHandlerFactory getInstance()
	{		
		return factory;
	}
	
	/**
	 * Tests run top to bottom and the first match wins, so moving a branch can change which
	 * handler gets an element. Every comparison ignores case except the startsWith tests for rdc
	 * and xb, which are case-sensitive. localName and qName must not be null, since both are
	 * dereferenced in the first tests that use them; uri may be null.
	 */
	public XmlHandler getHandler (String uri, String localName, String qName)
	{
		 XmlHandler handler = null;
		 
		 // Fetched on every call but dereferenced only when the chain reaches the
		 // popCurrentHandler branches, where app.wallet.popUserAccount must already exist or a
		 // NullPointerException follows.
		 VirtualWalletApplication app = VirtualWalletApplication.getInstance();			
		 if(localName.equalsIgnoreCase("virtual_wallet")){
			 handler = VirtualWalletHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("TransferAccounts")){
			 handler = TransferAccountsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("ConsumerAccountsList")){
			 handler = TransferAccountsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("BusinessAccountsList")){
			 handler = TransferAccountsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("Account")){
			 // Tested before the state-dependent branches further down, so an Account element
			 // reaches TransferAccountsHandler whatever popCurrentHandler holds.
			 handler = TransferAccountsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("transactions")){
			 // Each transaction kind from transactions down to payment shares TransactionHandler.
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("deposit")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("withdrawl")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("transfer")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("payment")){
			 handler = TransactionHandler.getInstance();
		 }
		 /* The externalPayment, externalTransfer and payee tags may come
		  * with or without the xtc prefix, so both forms are checked
	       */
		 else if(qName.equalsIgnoreCase("xtc:externalPayment")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("externalPayment")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(qName.equalsIgnoreCase("xtc:externalTransfer")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("externalTransfer")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(qName.equalsIgnoreCase("xtc:payee")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(uri != null && uri.equalsIgnoreCase(XTC_URI) && localName.equalsIgnoreCase("payee")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("payee")){
				 handler = PayeeHandler.getInstance();
		 }

		 else if(localName.equalsIgnoreCase("payees")){
			 handler = PayeeHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("credit_card")){
				 handler = CreditCardHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("ScheduledTransferList")){
				 handler = ScheduledTransfersHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("creditCardAccountNumber")){
			 handler = CreditCardHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("credit_card_transaction")){
			 handler = CreditCardHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("credit_card_reward")){
			 handler = CreditCardHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("pay_day")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("static_transfer")){
			 handler = TransactionHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("health_indicator")){	
			 handler = HealthIndicatorHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("balance")){
			 handler = BalanceHandler.getInstance();
		 } 
		 else if(localName.equalsIgnoreCase("projected_balance")){	
			 handler = ProjectedBalancesHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("projected_balances")){	
			 handler = ProjectedBalancesHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("VWMobileAuthMessage")){	
			 // The sign-on and challenge elements from VWMobileAuthMessage through maskedUserId
			 // all share SecurityHandler.
			 handler = SecurityHandler.getInstance();
		 }	
		 else if(localName.equalsIgnoreCase("VWAccounts"))
		 {
			 handler = SecurityHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("VWAccount"))
		 {
			 handler = SecurityHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("challengeQuestion"))
		 {
			 handler = SecurityHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("imageURL"))
		 {
			 handler = SecurityHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("imageCaption"))
		 {
			 handler = SecurityHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("responseType"))
		 {
			 handler = SecurityHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("maskedUserId"))
		 {
			 handler = SecurityHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("error"))
		 {
			 handler = ErrorHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("reserve_item"))
		 {
			 handler = ReserveItemsHandler.getInstance();	
		 }	
		 else if(localName.equalsIgnoreCase("reserveItems"))
		 {
			 handler = ReserveItemsHandler.getInstance();	
		 }	
		 else if(localName.equalsIgnoreCase("wish_item"))
		 {
			 handler = WishlistHandler.getInstance();	
		 }	
		 else if(localName.equalsIgnoreCase("wishlistItems"))
		 {
			 handler = WishlistHandler.getInstance();	
		 }	
		 else if(localName.equalsIgnoreCase("savingsItems"))
		 {
			 handler = WishlistHandler.getInstance();	
		 }	
		 else if(localName.equalsIgnoreCase("paydayrule"))
		 {
			 handler = RulesHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("paydayrules"))
		 {
			 handler = RulesHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("checkyouwrote"))
		 {
			 handler = CheckYouWroteHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("checksyouwrote"))
		 {
			 handler = CheckYouWroteHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("projectedautodebit"))
		 {
			 handler = PreAuthorizedPaymentHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("location"))
		 {
			 handler = LocationHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("locations"))
		 {
			 handler = LocationHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("bankHoliday"))
		 {
			 handler = BankHolidayHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("purchasePayback"))
		 {
			 // The rewards summary lines and their error variants share RewardsHandler; each name
			 // is matched whole, so a new summary line type needs its own branch.
			 handler = RewardsHandler.getInstance();	
		 }
		 else if(localName.equalsIgnoreCase("PointsCardSummaryDetailLine"))
		 {
			 handler = RewardsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("CashCardSummaryDetailLine"))
		 {
			 handler = RewardsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("CashBuilderAndEverydayRewardsCardSummaryDetailLine"))
		 {
			 handler = RewardsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("Pointserror"))
		 {
			 handler = RewardsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("CashCardSummaryDetailLineError"))
		 {
			 handler = RewardsHandler.getInstance();
		 }
		 else if(localName.equalsIgnoreCase("CashBuilderAndEverydayRewardsCardSummaryDetailLineError"))
		 {
			 handler = RewardsHandler.getInstance();
		 }
		 else if(qName.startsWith("rdc:"))
		 {			
			 // Case-sensitive prefix test on qName: with namespace processing off, as parseRdc
			 // sets it, SAX may report an empty localName, leaving qName as the only usable name,
			 // so a qName such as rdc:item matches here.
			 handler = RdcHandler.getInstance();			
		 }
		 else if(localName.startsWith("rdc"))
		 {			
			 // Catches rdc elements reported without their prefix; any local name that begins with
			 // lowercase rdc matches, whatever follows it.
			 handler = RdcHandler.getInstance();			
		 }
		 else if(qName.startsWith("xb:"))
		 {			
			 // Any qName with the xb prefix goes to MerchantRewardHandler; NewOffers, ActiveOffers
			 // and Offer are compared against the whole qName, so they match only when written
			 // without a prefix.
			 handler = MerchantRewardHandler.getInstance();			
		 }
		 else if(qName.equalsIgnoreCase("NewOffers"))
		 {			
			 handler = MerchantRewardHandler.getInstance();			
		 }
		 else if(qName.equalsIgnoreCase("ActiveOffers"))
		 {			
			 handler = MerchantRewardHandler.getInstance();			
		 }
		 else if(qName.equalsIgnoreCase("Offer"))
		 {			
			 handler = MerchantRewardHandler.getInstance();			
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopSignOn")) {
			 if(localName.equalsIgnoreCase("PopSignOnMessage")) 
				 handler = PopmoneySignOnHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneySignOnHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("User"))
				 handler = PopmoneySignOnHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("Session"))
				 handler = PopmoneySignOnHandler.getInstance();	
			 else if(localName.equalsIgnoreCase("Accounts"))
				 handler = PopmoneySignOnHandler.getInstance();					
			 else if(localName.equalsIgnoreCase("Account"))
				 handler = PopmoneySignOnHandler.getInstance();	
			 else if(localName.equalsIgnoreCase("Payments"))
				 handler = PopmoneySignOnHandler.getInstance();	
			 else if(localName.equalsIgnoreCase("RiskMitigation"))
				 handler = PopmoneySignOnHandler.getInstance();	
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopGetContacts")) {
			 if(localName.equalsIgnoreCase("PopGetContactsMessage")) 
				 handler = PopmoneyGetContactsHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneyGetContactsHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Contact"))
				 handler = PopmoneyGetContactsHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("EmailToken"))
				 handler = PopmoneyGetContactsHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("PhoneToken"))
				 handler = PopmoneyGetContactsHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("BankToken"))
				 handler = PopmoneyGetContactsHandler.getInstance();
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopGetActivity")) {
			 if(localName.equalsIgnoreCase("PopGetActivityMessage")) 
				 handler = PopmoneyGetActivityHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneyGetActivityHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("HistTransaction"))
				 handler = PopmoneyGetActivityHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("SchedTransaction"))
				 handler = PopmoneyGetActivityHandler.getInstance();		
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopAddContact")) {
			 if(localName.equalsIgnoreCase("PopAddContactMessage")) 
				 handler = PopmoneyAddContactHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneyAddContactHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Contact"))
				 handler = PopmoneyAddContactHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("EmailToken"))
				 handler = PopmoneyAddContactHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("PhoneToken"))
				 handler = PopmoneyAddContactHandler.getInstance();	
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && (app.wallet.popUserAccount.popCurrentHandler.equals("PopEditContact") || app.wallet.popUserAccount.popCurrentHandler.equals("PopEditContact2FA"))) {
			 if(localName.equalsIgnoreCase("PopEditContactMessage")) 
				 handler = PopmoneyEditContactHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneyEditContactHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Contact"))
				 handler = PopmoneyEditContactHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("EmailToken"))
				 handler = PopmoneyEditContactHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("PhoneToken"))
				 handler = PopmoneyEditContactHandler.getInstance();	
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopGetAccountInfo")) {
			 if(localName.equalsIgnoreCase("PopGetAccountInfoMessage")) 
				 handler = PopmoneyGetAccountInfoHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneyGetAccountInfoHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("UserAccount"))
				 handler = PopmoneyGetAccountInfoHandler.getInstance();		
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopCreateTransfer")) {
			 if(localName.equalsIgnoreCase("PopCreateTransferMessage")) 
				 handler = PopmoneyCreateTransferHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("TransferResult"))
				 handler = PopmoneyCreateTransferHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("TransferStatus"))
				 handler = PopmoneyCreateTransferHandler.getInstance();
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopCancelTransfer")) {
			 if(localName.equalsIgnoreCase("PopCancelTransferMessage")) 
				 handler = PopmoneyCancelTransferHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneyCancelTransferHandler.getInstance();	
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopContinueTransfer")) {
			 if(localName.equalsIgnoreCase("PopContinueTransferMessage")) 
				 handler = PopmoneyContinueTransferHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneyContinueTransferHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Pin"))
				 handler = PopmoneyContinueTransferHandler.getInstance();	
		 }
		 else if( app.wallet.popUserAccount.popCurrentHandler != null && app.wallet.popUserAccount.popCurrentHandler.equals("PopKBAVerify")) {
			 if(localName.equalsIgnoreCase("PopKBAVerificationMessage")) 
				 handler = PopmoneyKBAVerificationHandler.getInstance();		
			 else if (localName.equalsIgnoreCase("Result"))
				 handler = PopmoneyKBAVerificationHandler.getInstance();		
			 else if(localName.equalsIgnoreCase("KBA"))
				 handler = PopmoneyKBAVerificationHandler.getInstance();
			 else if(localName.equalsIgnoreCase("QueryList"))
				 handler = PopmoneyKBAVerificationHandler.getInstance();
			 else if(localName.equalsIgnoreCase("QueryOption"))
				 handler = PopmoneyKBAVerificationHandler.getInstance();
		 }
		 else if(qName.equalsIgnoreCase("Result")){
			 // Fallback for a Result element when popCurrentHandler is null or names none of the
			 // requests above: with popCurrentHandler null, qName Result gives
			 // PasswordResetHandler, while with PopCancelTransfer the earlier branch returns
			 // PopmoneyCancelTransferHandler instead. It compares qName, so a prefixed x:Result
			 // does not match.
			 handler = PasswordResetHandler.getInstance();
		 }
		// Null means no branch claimed the element.
		return handler;
	}
}
