/*
 * Turns the start tags of a transactions XML document into transaction objects and adds them to
 * the wallet held by the application. load picks a handler by element name, and each handler fills
 * its subtype fields before passing the object down a chain. Deposits and withdrawals go through
 * handlePhysicalTransaction and handleStaticTransaction, and static transfers through
 * handleStaticTransaction. Payments, paydays, transfers and external items go through
 * handleScheduledTransaction, and every chain ends in handleTransaction, which sets the common
 * fields and adds the object. Transfers with a confirmationId take a separate path that builds a
 * ScheduledTransfer instead. The static lastPayment links a payee element to the payment before
 * it, so a payee must follow its payment with no other transaction handled in between.
 */
package com.sytarix.ecommerce.mobile.vw.android.xml;

import android.util.Log;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.StringUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Account;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.Deposit;
import com.sytarix.ecommerce.mobile.vw.domain.ExternalPayment;
import com.sytarix.ecommerce.mobile.vw.domain.ExternalTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.Payday;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.domain.PhysicalTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.Transaction;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;
import com.sytarix.ecommerce.mobile.vw.domain.Withdrawal;

import org.xml.sax.Attributes;

/**
 * Handles SAX parsing events that create Transaction objects.
 *
 */
public class TransactionHandler implements XmlHandler {
	/**
	 * Eagerly created single instance; lastPayment is static, so all callers share that state.
	 */
	private static TransactionHandler handler = new TransactionHandler();
	
	/**
	 * Payment most recently parsed that has not yet received a payee. handlePayment sets it, and
	 * handlePayee clears it after attaching. handleTransaction clears it for any non-Payment, so a
	 * payee element that comes after another kind of transaction is ignored.
	 */
	private static Payment lastPayment;

	/**
	 * Pieces of the generated transfer descriptions; each ends in a space, so joined text such as
	 * "Transfer Spend to Reserve " keeps a trailing space.
	 */
	private static final String T_TRANSFER = "Transfer ";
	private static final String T_SPEND = "Spend ";
	private static final String T_RESERVE = "Reserve ";
	private static final String T_GROWTH = "Growth ";
	private static final String T_TO = "to ";

	private TransactionHandler() {
	}
	
	public static TransactionHandler getInstance() {
		return handler;
	}
	
	/**
	 * Called for each start tag; names match ignoring case and unknown names are ignored. The
	 * transactions root first empties the wallet's growth, scheduled and static lists, so the
	 * transactions that follow replace the earlier ones rather than adding to them.
	 */
	public void load(String localName, String qName, Attributes attributes){
		if(localName.equalsIgnoreCase("transactions")){
			VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
			wallet.clearGrowthTransactions();
			wallet.clearScheduledTransactions();
			wallet.clearStaticTransactions();
		} else if(localName.equalsIgnoreCase("deposit")){
			handleDeposit(attributes);
		} else if(localName.equalsIgnoreCase("withdrawl")){
			handleWithdrawal(attributes);
		} else if(localName.equalsIgnoreCase("transfer")){
			handleTransfer(attributes);
		} else if(localName.equalsIgnoreCase("payment")){
			handlePayment(attributes);
		} else if(localName.equalsIgnoreCase("payee")){
			handlePayee(attributes);
		} else if(localName.equalsIgnoreCase("pay_day")){
			handlePayday(attributes);
		} else if(localName.equalsIgnoreCase("static_transfer")){
			handleStaticTransfer(attributes);
		} else if(localName.equalsIgnoreCase("externalTransfer")){
			handleExternalTransfer(attributes);
		} else if(localName.equalsIgnoreCase("externalPayment")){
			handleExternalPayment(attributes);
		}
	}
	
	public void load(String localName, String qName, String elementContents){
		// don't need to do anything here
	}
	
	/**
	 * Sets the fields common to all transactions and adds t to the wallet. Subtype handlers reach
	 * it last, directly or through handleScheduledTransaction or handleStaticTransaction, so
	 * whatever they set beforehand is in place when the object is added.
	 */
	private void handleTransaction(Transaction t, Attributes attributes){
		if(t != null && attributes != null){
			// Fills balanceType only when the caller has not set one, so the from type chosen by
			// handleStaticTransfer or handleTransfer wins over the generic balance_type attribute.
			if(t.balanceType == null){
				t.balanceType = BalanceType.balanceTypeFromString(attributes.getValue("balance_type"));
			}
			if(attributes.getValue("amount") != null){
				try{
					// A malformed amount is logged and skipped, and amount keeps whatever the
					// object already holds.
					t.amount = Double.valueOf(attributes.getValue("amount"));
				} catch(NumberFormatException e){
					Log.e(getClass().getName(), "Invalid amount=[" + attributes.getValue("amount") + "]");
				}
			}
			// Generated descriptions, such as the transfer text built earlier, are kept; the
			// description attribute only fills an empty one.
			if(t.description == null || t.description.length() == 0){
				t.description = attributes.getValue("description");
			}
			
			// Unlike the fields above, these four are always overwritten; a missing id or
			// confirmationId attribute sets that field to null.
			t.isRecurring = StringUtils.stringToBoolean(attributes.getValue("recurring"));
			t.isPending = StringUtils.stringToBoolean(attributes.getValue("pending"));
			t.transactionId = attributes.getValue("id");
			t.confirmation = attributes.getValue("confirmationId");
			
			// A Payment leaves lastPayment pointing at itself for the next payee element; any
			// other transaction breaks that link.
			if(!(t instanceof Payment)){
				lastPayment = null;
			}
			
			VirtualWalletApplication.getInstance().wallet.addTransaction(t);
		}
	}
	
	private void handleDeposit(Attributes attributes){
		if(attributes != null){
			Deposit deposit = new Deposit();
			handlePhysicalTransaction(deposit, attributes);
		}
	}
	
	private void handlePayday(Attributes attributes){
		if(attributes != null){
			Payday payday = new Payday();
			payday.nickname = attributes.getValue("nickname");
			handleScheduledTransaction(payday, attributes);
		}
	}
	
	/**
	 * Attaches the payee to the payment parsed just before it and clears lastPayment, so a second
	 * payee for the same payment is dropped. With no pending payment the element is ignored.
	 */
	private void handlePayee(Attributes attributes){
		if(attributes != null && lastPayment != null){
			Payee payee = new Payee();
			payee.accountNumber = attributes.getValue("account");
			payee.name = attributes.getValue("name");
			payee.payeeId = attributes.getValue("id");
			payee.earliestPayDate = DateUtils.convertYMD(attributes.getValue("earliest_pay_date"));
			// Add payee to last payment
			lastPayment.payee = payee;
			lastPayment = null;
		}
	}
	
	private void handlePayment(Attributes attributes){
		if(attributes != null){
			Payment payment = new Payment();
			
			String desc = attributes.getValue("description");
			// A description of uncashedcheck, in any case, marks the payment; the description
			// itself still reaches handleTransaction unchanged.
			if (desc != null && desc.equalsIgnoreCase("uncashedcheck")) {
				payment.setUncashedCheck(true);
			}
			
			payment.isJointOwner = StringUtils.stringToBoolean(attributes.getValue("isJtOwnersPayment"));
			
			// kept so that a following payee element can be attached to this payment
			lastPayment = payment;
			// lastPayment is already set here, and handleTransaction leaves it alone for a
			// Payment, so a following payee still finds this object.
			handleScheduledTransaction(payment, attributes);
		}
	}
	
	/**
	 * Sets both balance types here, so handleTransaction keeps balanceType. The description is
	 * built from those types and is likewise kept.
	 */
	private void handleStaticTransfer(Attributes attributes){
		if(attributes != null){
			StaticTransfer st = new StaticTransfer();
			st.balanceType = BalanceType.balanceTypeFromString(attributes.getValue("balance_type"));
			st.balanceToType = BalanceType.balanceTypeFromString(attributes.getValue("balance_to_type"));
			
			// Each side's amount is parsed only when present; a malformed value is logged and the
			// field keeps its default.
			if(attributes.getValue("balance_from_amount") != null){
				try {
					st.balanceFromAmount = Double.parseDouble(attributes.getValue("balance_from_amount"));
				} catch(NumberFormatException e){
					Log.e(getClass().getName(), "Invalid balance from amount=[" + attributes.getValue("balance_from_amount") + "]");
				}
			}
			
			if(attributes.getValue("balance_to_amount") != null){
				try {
					st.balanceToAmount = Double.parseDouble(attributes.getValue("balance_to_amount"));
				} catch(NumberFormatException e){
					Log.e(getClass().getName(), "Invalid balance to amount=[" + attributes.getValue("balance_to_amount") + "]");
				}
			}
			
			// Maps each type to a word: AVAILABLE gives Spend, RESERVE gives Reserve, and any
			// other value gives Growth. For example, from AVAILABLE to RESERVE the text is
			// "Transfer Spend to Reserve ".
			StringBuffer desc = new StringBuffer(T_TRANSFER);
			if(st.balanceType == BalanceType.AVAILABLE){
				desc.append(T_SPEND);
			} else if(st.balanceType == BalanceType.RESERVE){
				desc.append(T_RESERVE);
			} else {
				desc.append(T_GROWTH);
			}
			desc.append(T_TO);
			if(st.balanceToType == BalanceType.AVAILABLE){
				desc.append(T_SPEND);
			} else if(st.balanceToType == BalanceType.RESERVE){
				desc.append(T_RESERVE);
			} else {
				desc.append(T_GROWTH);
			}
			
			st.description = desc.toString();
			
			handleStaticTransaction(st, attributes);
		}
	}
	
	/**
	 * A confirmationId marks a scheduled transfer, which gets its own object and list. Otherwise a
	 * Transfer is built and passed through handleScheduledTransaction like the other scheduled
	 * items.
	 */
	private void handleTransfer(Attributes attributes){
		if(attributes != null){
			// if confirmation ids are present, it is a scheduled transfer
			if(attributes.getValue("confirmationId") != null){
				handleScheduledTransfers(attributes);
			} else{ // regular transfer transaction
				Transfer transfer = new Transfer();
				// A balance_to_type of -1 marks an online transfer whose description comes from
				// the description attribute. No balance types are set on this path, so
				// handleTransaction later fills balanceType from balance_type.
				if(attributes.getValue("balance_to_type").equalsIgnoreCase("-1")){
					transfer.description = "Online Transfer to "+attributes.getValue("description");
				} else{
					// The from type is read from balance_from_type here, not from balance_type as
					// for static transfers; the description uses the same word mapping as
					// handleStaticTransfer.
					transfer.balanceType = BalanceType.balanceTypeFromString(attributes.getValue("balance_from_type"));
					transfer.balanceToType = BalanceType.balanceTypeFromString(attributes.getValue("balance_to_type"));
					StringBuffer desc = new StringBuffer(T_TRANSFER);
					if(transfer.balanceType == BalanceType.AVAILABLE){
						desc.append(T_SPEND);
					} else if(transfer.balanceType == BalanceType.RESERVE){
						desc.append(T_RESERVE);
					} else {
						desc.append(T_GROWTH);
					}
					desc.append(T_TO);
					if(transfer.balanceToType == BalanceType.AVAILABLE){
						desc.append(T_SPEND);
					} else if(transfer.balanceToType == BalanceType.RESERVE){
						desc.append(T_RESERVE);
					} else {
						desc.append(T_GROWTH);
					}
					transfer.description = desc.toString();
				}
				handleScheduledTransaction(transfer, attributes);
			}
		}
	}

	/**
	 * Builds a ScheduledTransfer from account and schedule attributes, keeping the amount and
	 * dates as raw strings. It bypasses handleTransaction, so it does not reach addTransaction and
	 * does not clear lastPayment.
	 */
	private void handleScheduledTransfers(Attributes attributes) {
		ScheduledTransfer transfer = new ScheduledTransfer();
		Account fromAccount = new Account();
		Account toAccount = new Account();
		fromAccount.accountDesc = attributes.getValue("fromAccountDescription");
		fromAccount.accountId = attributes.getValue("fromAccountId");
		toAccount.accountDesc = attributes.getValue("toAccountDescription");
		toAccount.accountId = attributes.getValue("toAccountId");	
		transfer.fromAccount = fromAccount;
		transfer.toAccount = toAccount;
		transfer.frequency = attributes.getValue("frequency");
		transfer.strDate = attributes.getValue("transferDate");
		transfer.strEndDate = attributes.getValue("endDate");
		transfer.amount = attributes.getValue("amount");
		transfer.confirmationId = attributes.getValue("confirmationId");

		VirtualWalletApplication application = VirtualWalletApplication.getInstance();
		application.wallet.addScheduledTransfer(transfer);
	}
	
	/**
	 * The outgoing flag decides which party name is read: receiversName when outgoing, sendersName
	 * otherwise.
	 */
	private void handleExternalPayment(Attributes attributes) {
		if(attributes != null){
			ExternalPayment pmt = new ExternalPayment();
			boolean isOutGoing = StringUtils.stringToBoolean(attributes.getValue("outgoing")); 
			pmt.isOutgoing = isOutGoing;
			if (isOutGoing) {
				pmt.otherPartyName = attributes.getValue("receiversName");
			} else {
				pmt.otherPartyName = attributes.getValue("sendersName");
			}
			handleScheduledTransaction(pmt, attributes);
			// These run after handleScheduledTransaction. They replace the description and the
			// transactionId that handleTransaction set, and displayDate replaces the date taken
			// from scheduled_date.
			pmt.description = "POPMoney Payment";
			pmt.transactionId = attributes.getValue("transactionId");
			pmt.scheduledDate = DateUtils.convertYMD(attributes.getValue("displayDate"));

		}
	}
	
	/**
	 * Follows the same pattern as handleExternalPayment: when outgoing it reads the to account's
	 * bank name and number, otherwise the from account's.
	 */
	private void handleExternalTransfer(Attributes attributes) {
		if(attributes != null){
			ExternalTransfer transfer = new ExternalTransfer();
			boolean isOutGoing = StringUtils.stringToBoolean(attributes.getValue("outgoing"));
			transfer.isOutGoing = isOutGoing;
			if (isOutGoing) {
				transfer.bankAccountName = attributes.getValue("toAccountBankName");
				transfer.bankAccountNumber = attributes.getValue("toAccountNumber");
			} else {
				transfer.bankAccountName = attributes.getValue("fromAccountBankName");
				transfer.bankAccountNumber = attributes.getValue("fromAccountNumber");
			}
			handleScheduledTransaction(transfer, attributes);
			// As for external payments, these replace the description, the id read from the id
			// attribute and the date read from scheduled_date.
			transfer.description = "External Transfer";
			transfer.transactionId = attributes.getValue("transactionId");
			transfer.scheduledDate = DateUtils.convertYMD(attributes.getValue("displayDate"));
		}
	}
	
	private void handleWithdrawal(Attributes attributes){
		if(attributes != null){
			Withdrawal withdrawal = new Withdrawal();
			handlePhysicalTransaction(withdrawal, attributes);
		}
	}
	
	/**
	 * Adds the check number for deposits and withdrawals; a missing check_number leaves the field
	 * unset, and a malformed one is logged.
	 */
	private void handlePhysicalTransaction(PhysicalTransaction pt, Attributes attributes){
		if(pt != null && attributes != null){
			if(attributes.getValue("check_number") != null){
				try {
					pt.checkNumber = Integer.parseInt(attributes.getValue("check_number"));
				} catch(NumberFormatException e){
					Log.e(getClass().getName(), "Invalid check number=[" + attributes.getValue("check_number") + "]");
				}
			}
			
			handleStaticTransaction(pt, attributes);
		}
	}
	
	/**
	 * Sets the posting fields shared by posted transactions, then hands over to handleTransaction.
	 * balance and posting_sequence follow the same rule as amount: they are parsed only when
	 * present, and logged and skipped when malformed.
	 */
	private void handleStaticTransaction(StaticTransaction pt, Attributes attributes){
		if(pt != null && attributes != null){
			pt.postDate = DateUtils.convertYMD(attributes.getValue("post_date"));
			pt.imageRef = attributes.getValue("image_ref");
			if(attributes.getValue("balance") != null){
				try {
					pt.balanceAmount = Double.parseDouble(attributes.getValue("balance"));
				} catch(NumberFormatException e){
					Log.e(getClass().getName(), "Invalid balance amount=[" + attributes.getValue("balance") + "]");
				}
			}
			
			if(attributes.getValue("posting_sequence") != null){
				try {
					pt.postingSequence = Integer.parseInt(attributes.getValue("posting_sequence"));
				} catch(NumberFormatException e){
					Log.e(getClass().getName(), "Invalid posting sequence=[" + attributes.getValue("posting_sequence") + "]");
				}
			}
			
			handleTransaction(pt, attributes);
		}
	}
	

	
	/**
	 * Sets the scheduled date and passes the object on to handleTransaction.
	 */
	private void handleScheduledTransaction(ScheduledTransaction st, Attributes attributes){
		if(st != null && attributes != null){
			st.scheduledDate = DateUtils.convertYMD(attributes.getValue("scheduled_date"));
			handleTransaction(st, attributes);
		}
	}
}
