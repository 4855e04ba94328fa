/*
 * Static helpers that fill an already-inflated row by looking up transactionAmt, transactionDate
 * and transactionSummary inside it. buildTransactionView starts with a "+ " prefix and green, then
 * checks the concrete subclass, in the order written, to pick a sign, a color and sometimes a
 * rewritten description. It then writes the amount, the date (post date for static items,
 * scheduled date for scheduled ones) and the summary. Payday rows set only date and summary, and
 * reserve-item rows always show a blue, unsigned amount.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCard;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCardPayment;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCardTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.ExternalPayment;
import com.sytarix.ecommerce.mobile.vw.domain.ExternalTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.Payday;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.domain.ReserveItem;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.Transaction;
import com.sytarix.ecommerce.mobile.vw.domain.TransactionType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;
import com.sytarix.ecommerce.mobile.vw.domain.Withdrawal;

public class TransactionAdapterHelper {
	/**
	 * Month and day are written without leading zeros, unlike the MM/dd/yy pattern used in
	 * TransactionAdapter.
	 */
	private static final String DATE_FORMAT = "M/d/yy";
	private static final String POS_PREFIX = "+ ";
	private static final String NEG_PREFIX = "- ";
	
	/**
	 * The amount view is never touched here. A nickname of "Rent" gives "Scheduled Payday: Rent",
	 * while a null or empty nickname leaves just "Scheduled Payday".
	 */
	public static void buildPaydayView(Context context, View v, Payday item) {
		final TextView date= (TextView)v.findViewById(R.id.transactionDate);
		final TextView summary= (TextView)v.findViewById(R.id.transactionSummary);
		summary.setTextColor(context.getResources().getColor(R.color.green1));
		StringBuffer description = new StringBuffer("Scheduled Payday");
		if (item.nickname!=null && item.nickname.length()>0)
				description.append(": ").append(item.nickname);
		summary.setText(description.toString());
		date.setTextColor(context.getResources().getColor(R.color.black1));
		date.setText(DateUtils.formatDate(item.scheduledDate, DATE_FORMAT));
	}

	public static void buildTransactionView(Context context, View v, Transaction item) {
		final TextView amt= (TextView) v.findViewById(R.id.transactionAmt);
		final TextView date= (TextView)v.findViewById(R.id.transactionDate);
		final TextView summary= (TextView)v.findViewById(R.id.transactionSummary);
		// Any item matched by none of the branches below keeps these defaults, for example a
		// transfer whose target balance is AVAILABLE.
		String tranType = POS_PREFIX;
		int tranColor = context.getResources().getColor(R.color.green1);
		String description = item.description;
		// The instanceof tests run before the TRANSFER type check, so a Payment is always handled
		// here whatever its transactionType.
		if (item instanceof Payment) {
			Payment p = (Payment)item;
			tranType = NEG_PREFIX;
			// Uncashed checks, and payments described exactly as "Check You Wrote", are grey;
			// every other payment is orange.
			if (p.isUncashedCheck() || (p.description!=null && p.description.equals("Check You Wrote")) ) {
				tranColor = context.getResources().getColor(R.color.darkgrey2);
			} else {
				tranColor = context.getResources().getColor(R.color.orange1);
			}
			// The description is rewritten only when a payee name exists; otherwise the item's own
			// description is used.
			if (p.payee!=null && p.payee.name!=null) {
				if (p instanceof CreditCardPayment) {
					// Credit card payment rows hide the amount/date block, so the summary text
					// alone carries the row.
					v.findViewById(R.id.transactionAmtDtWrapper).setVisibility(View.GONE);
					if (((CreditCardPayment) p).minimumPayment > 0) {
						VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
						if (wallet.currentCreditCard != null) {
							CreditCard c = wallet.getCreditCards().get(wallet.currentCreditCard);
							// "Due" is shown when no positive payment is scheduled or the
							// scheduled amount is below the minimum due. With 20 scheduled and 35
							// due the row says Due; with 50 scheduled it says Scheduled. A card
							// missing from the map also gives Scheduled, and a null
							// currentCreditCard keeps the item's description.
							if (c != null && (!(c.nextScheduledPaymentAmount > 0) || c.nextScheduledPaymentAmount < c.minimumPaymentDue)) {
								description = "Credit Card Payment Due";
							} else {
								description = "Credit Card Scheduled";
							}
						}
					} else {
						description = "Credit Card Paid";
					}
				} else {
					// With an empty description and a payee named "Water Utility", the result is
					// "Scheduled Bill Pay: Water Utility".
					if (description == null || description.length()==0) {
						description = "Scheduled Bill Pay";
					}
					description = description + ": " + p.payee.name;
				}
			}
		} else if (item instanceof Withdrawal) {
			tranType = NEG_PREFIX;
			tranColor = context.getResources().getColor(R.color.orange1);
		} else if (item instanceof CreditCardTransaction) {
			tranColor = context.getResources().getColor(R.color.purple);
			CreditCardTransaction cct = ((CreditCardTransaction)item);
			// Only code "C" gets the minus sign. Every other card transaction gets no prefix at
			// all, not "+ ".
			if (cct.tranTypeCode != null && cct.tranTypeCode.equals("C")) {
				tranType = NEG_PREFIX;
			} else {
				tranType = "";
			}
		} else if (item.transactionType == TransactionType.TRANSFER) {
			// The cast assumes every item typed TRANSFER is a Transfer. A transfer into any
			// balance other than AVAILABLE is shown as money leaving.
			if (!((Transfer) item).balanceToType.equals(BalanceType.AVAILABLE)) {
				tranType = NEG_PREFIX;
				tranColor = context.getResources().getColor(R.color.orange1);
			}
		} else if (item instanceof ExternalTransfer) {
			if (((ExternalTransfer)item).isOutGoing) {
				tranType = NEG_PREFIX;
				tranColor = context.getResources().getColor(R.color.orange1);
			}
			if (((ExternalTransfer)item).bankAccountName!=null) {
				description = description + ": " + ((ExternalTransfer)item).bankAccountName;
			}
		} else if (item instanceof ExternalPayment) {
			if (((ExternalPayment)item).isOutgoing) {
				tranType = NEG_PREFIX;
				tranColor = context.getResources().getColor(R.color.orange1);
			}
			if (((ExternalPayment)item).otherPartyName!=null) {
				description = description + ": " + ((ExternalPayment)item).otherPartyName;
			}
		}

		amt.setTextColor(tranColor);
		amt.setText(tranType + NumberUtils.formatCurrency(item.amount));
		date.setTextColor(context.getResources().getColor(R.color.black1));
		// Items that are neither static nor scheduled leave the date text unchanged.
		if (item instanceof StaticTransaction) {
			date.setText(DateUtils.formatDate(((StaticTransaction)item).postDate, DATE_FORMAT));
		} else if (item instanceof ScheduledTransaction) {
			date.setText(DateUtils.formatDate(((ScheduledTransaction)item).scheduledDate, DATE_FORMAT));
		}
		summary.setTextColor(context.getResources().getColor(R.color.black1));
		// This overrides the black set just above, and the padding gives the amount-less row its
		// height.
		if (item instanceof CreditCardPayment) {
			summary.setTextColor(context.getResources().getColor(R.color.purple));
			summary.setPadding(10, 20, 0, 20);
		}
		// A null description leaves the summary's existing text in place.
		if (description!=null)
			summary.setText(description);
	}

	public static void buildReserveItemView(Context context, View v, ReserveItem item) {
		final TextView amt= (TextView) v.findViewById(R.id.transactionAmt);
		final TextView date= (TextView)v.findViewById(R.id.transactionDate);
		final TextView summary= (TextView)v.findViewById(R.id.transactionSummary);
		// Reserve amounts never get a sign prefix. Their color comes from the row view's resources
		// rather than from the context.
		amt.setText(NumberUtils.formatCurrency(item.amount));
		amt.setTextColor(v.getResources().getColor(R.color.blue1));
		date.setText(DateUtils.formatDate(item.scheduledDate, DATE_FORMAT));
		date.setTextColor(context.getResources().getColor(R.color.black1));
		summary.setText(item.description);
		summary.setTextColor(context.getResources().getColor(R.color.black1));
	}
}
