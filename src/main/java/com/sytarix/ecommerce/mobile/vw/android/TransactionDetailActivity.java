/*
 * Shows the detail screen for one wallet item passed in the fragment arguments under TRANSACTION.
 * onCreateView picks a layout from the item's type and stores a code in the static view field, and
 * onStart reads that code to run one of four build methods that fill the layout. On a credit card
 * due item, the pay bill button starts CreditcardpaymentTask: it checks the network, runs
 * validatePayBill to match the current card to a payee and fill the shared pay bill details, and
 * transferHandler turns the result code into navigation or an alert. On a reserve item, a two step
 * confirm dialog runs ReserveItemPayBillTask, and reserveItemHandler reports the outcome. Both
 * tasks and handlers share the dialog, alert and message fields.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.paybill.PayBillDelegate;
import com.sytarix.ecommerce.mobile.vw.android.reserveItem.BuyReserveItemDelegate;
import com.sytarix.ecommerce.mobile.vw.android.reserveItem.ReserveItemActivity;
import com.sytarix.ecommerce.mobile.vw.check.RemoveCheckVerify;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCard;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCardPayment;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCardTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.Deposit;
import com.sytarix.ecommerce.mobile.vw.domain.ExternalPayment;
import com.sytarix.ecommerce.mobile.vw.domain.ExternalTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.Payday;
import com.sytarix.ecommerce.mobile.vw.domain.Payee;
import com.sytarix.ecommerce.mobile.vw.domain.Payment;
import com.sytarix.ecommerce.mobile.vw.domain.ReserveItem;
import com.sytarix.ecommerce.mobile.vw.domain.ScheduledTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransfer;
import com.sytarix.ecommerce.mobile.vw.domain.Transaction;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;
import com.sytarix.ecommerce.mobile.vw.domain.VirtualWallet;
import com.sytarix.ecommerce.mobile.vw.domain.Withdrawal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * View a Transaction.
 */
public class TransactionDetailActivity  extends Fragment {
	/**
	 * Result codes stored in Message.what by validatePayBill and read by transferHandler, which
	 * also handles -1 for a missing network. ReserveItemPayBillTask sets the literals 1 and 0
	 * instead, and reserveItemHandler reads them with the same success and failure meanings.
	 */
	public static final int ERROR = 0;
	public static final int success = 1;
	public static final int CREDIT_CARD_NOT_FOUND = 2;
	public static final int PAYEE_NOT_FOUND = 3;
	/**
	 * Progress dialog created by whichever task is running in onPreExecute; both handlers dismiss
	 * it if it is showing and then set it to null.
	 */
	private ProgressDialog dialog;
	/**
	 * Argument keys: TRANSACTION holds the Serializable item to show, and TRANSACTION_PARENT an
	 * optional String read in onStart.
	 */
	public static final String TRANSACTION = "com.sytarix.ecommerce.mobile.vw.android.TRANSACTION";
	public static final String TRANSACTION_PARENT = "com.sytarix.ecommerce.mobile.vw.android.TRANSACTION_PARENT";
	/**
	 * Pattern passed to DateUtils.formatDate for the transaction date: month and day without
	 * leading zeros and a two digit year.
	 */
	private static final String DATE_FORMAT = "M/d/yy";
	private String parent;
	/**
	 * Layout code from 1 to 4, written in onCreateView and read in onStart to choose the build
	 * method. Because it is static, every instance of this fragment shares it, and it holds the
	 * value from the most recent onCreateView.
	 */
	public static int view; 
	/**
	 * Both handlers dismiss this alert if it is showing and then reset it to null.
	 */
	private AlertDialog alert = null;
	/**
	 * Fragment most recently handed to MainPage.switchContent by a handler or click listener.
	 */
	private Fragment mContent;

	/**
	 * Runs on the thread that created it and receives the result of CreditcardpaymentTask. The
	 * progress dialog and any open alert are closed before the result is shown, so the new screen
	 * or alert does not appear under an old popup.
	 */
	private Handler transferHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (dialog != null && dialog.isShowing()){
				try{
					dialog.dismiss();
				}catch(Exception e){
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
			//Close existing popups
			if (alert != null && alert.isShowing()){
				try{
					alert.dismiss();
				}catch(Exception e){
					Log.e(getClass().getName(), "Error closing alert.", e);
				}
			}
			// Cleared after dismissal so the next task starts with no stale dialog references.
			dialog = null;
			alert = null;
			switch (msg.what) {
			case success:
				// On success, validatePayBill has already filled applicationState.payBillDetail,
				// and the credit card payee screen shown here works from that shared state.
				MainPage mp = (MainPage) getActivity();
				mContent = new CreditCardPayeeScreen();
				mp.switchContent(mContent, "ccPayeeScreen");
				break;
			case CREDIT_CARD_NOT_FOUND:				
				ActivityHelper.displayAlertBox("Credit Card Info not found", getActivity());
				break;
			case PAYEE_NOT_FOUND:				
				ActivityHelper.displayAlertBox("Please visit PNC Online Banking to add Credit Card Bill Payee", getActivity());
				break;
			case ERROR:
				ActivityHelper.displayAlertBox("There was an error.", getActivity());
				break;
			// -1 is set by the task when ActivityHelper.isNetworkPresent returns false, and in
			// that case validatePayBill is never called.
			case -1:
				ActivityHelper.displayAlertBox(
						"No Network Connection. Please make sure you have a Network Connection.", getActivity());
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Background task behind the pay bill button. It shows a progress dialog, runs validatePayBill
	 * off the main thread when a network is present, and sends the resulting code to
	 * transferHandler.
	 */
	private class CreditcardpaymentTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// Records user activity through ActivityHelper both before and after the work.
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// This Message carries the -1 code when there is no network. validatePayBill replaces
			// the message field with its own Message, so onPostExecute sends whichever one was
			// assigned last.
			message = new Message();
			dialog = ProgressDialog.show(getActivity(), "Loading Payee List",
					"Please wait...", true, true);
			// Overrides the cancelable flag passed to show, so the user cannot dismiss the dialog
			// while payees load.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {
			try {

				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					message.what = -1;
				} else {
					// validatePayBill sets message.what itself, to success, CREDIT_CARD_NOT_FOUND
					// or PAYEE_NOT_FOUND.
					validatePayBill();
				}
					
			} catch (Exception e) {
				// After an exception the message keeps whatever code it already had. A Message
				// that was never given a code has what equal to 0, which transferHandler shows as
				// ERROR.
				Log.e(getClass().getName(), "Exception", e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// The dialog is dismissed here and again in transferHandler; the isShowing checks make
			// the second dismissal a no-op.
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error closing dialog.", e);
				}
			}
			// Hands the code to transferHandler, which runs on the thread that created it.
			transferHandler.sendMessage(message);
		}
		
	}	
	

	/**
	 * Background task for the reserve item transfer. It leaves 1 in message.what when
	 * BuyReserveItemDelegate.transferEvent returns true and 0 otherwise, and reserveItemHandler
	 * reads that code.
	 */
	public class ReserveItemPayBillTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			message = new Message();
			// Passing cancelable true to show is overridden on the next line, so the dialog stays
			// up until reserveItemHandler dismisses it.
			dialog = ProgressDialog.show(getActivity(), "Connecting to server", "Please wait...", true, true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {

			try { 
		
	            if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
	                message.what = -1;
	            } else {
	        		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
					// Clears any earlier error, so the errorMsg shown after a failure comes from
					// this transfer.
					app.applicationState.clearErrorCondition();
	            	BuyReserveItemDelegate delegate = BuyReserveItemDelegate.getInstance();
	            	// Uses the item field set by buildReserveItemView. That field must therefore
	            	// be assigned before the buy button can start this task.
	            	boolean isSuccess = delegate.transferEvent(item);
	            	if (isSuccess) {
	                    message.what = 1;
                    }
                    else {
	                    message.what = 0;
                    }
				}
			} catch (Exception ex) {}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
			// Unlike CreditcardpaymentTask, this method does not dismiss the dialog;
			// reserveItemHandler does that when it handles the message.
			reserveItemHandler.sendMessage(message);
		}
	}

	/**
	 * Finds the payee whose account number matches the wallet's current credit card and copies the
	 * card's due date, last statement balance and minimum payment into the shared pay bill
	 * details. The outcome code goes into a new Message stored in the message field.
	 */
	public void validatePayBill() {
		PayBillDelegate delegate = PayBillDelegate.getInstance();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		// Refreshes the wallet's payee list before getPayees is read below.
		delegate.retrievePayees(app.wallet.id);
		app = VirtualWalletApplication.getInstance();
		List<Payee> payees = app.wallet.getPayees();
		Map<String,CreditCard> creditCards = app.wallet.creditCards;
		boolean matchingPayeeFound=false;
		
		CreditCard card = null;
			
		// card stays null when the wallet has no credit card map or the map has no entry for
		// currentCreditCard, and that leads to CREDIT_CARD_NOT_FOUND.
		if(creditCards != null) {			
			card = app.wallet.creditCards.get(app.wallet.currentCreditCard);		
		}
		// Replaces the Message made in onPreExecute. Its what is 0 until one of the outcome codes
		// is set below.
		message = new Message();
				
		if(card != null) {

		for (Payee myPayeeInfo : payees) {
			
			// A payee matches when its account number equals the card number ignoring case, or
			// does so after "0000" is put in front of it. For example, payee "1234" and card
			// "00001234" match through the second test.
			if (myPayeeInfo.accountNumber.equalsIgnoreCase(card.creditCardAccountNumber) 
					|| (("0000" + myPayeeInfo.accountNumber).equalsIgnoreCase(card.creditCardAccountNumber))) {
				matchingPayeeFound = true;
				// Details are reset before being filled so values from an earlier payment do not
				// carry over. The break keeps the first matching payee only.
				app.applicationState.resetPayBillDetails();
				app.applicationState.payBillDetail.payee = myPayeeInfo;
				app.applicationState.payBillDetail.isCreditCardPayment = true;
				app.applicationState.payBillDetail.creditCardPaymentDueDate = card.paymentDueDate;
				app.applicationState.payBillDetail.creditCardLastStatementBalance = card.lastStatementBalance;
				app.applicationState.payBillDetail.minimumPayment = card.minimumPaymentDue;
				break;
			}
		}		
	}
	else {
		message.what = CREDIT_CARD_NOT_FOUND;
	}
	
	// Result codes: success when a payee matched, CREDIT_CARD_NOT_FOUND when the current card was
	// not found, PAYEE_NOT_FOUND when the card exists but no payee matched.
	if (matchingPayeeFound) {
		message.what = success;
		// The pay date is the card's due date when one exists. Otherwise it is the later of the
		// current payBillDate and the payee's earliestPayDate. If the two dates are equal, after
		// returns false, so earliestPayDate is used, which is the same date.
		if (app.applicationState.payBillDetail.creditCardPaymentDueDate != null) {
			app.applicationState.payBillDetail.payBillDate = app.applicationState.payBillDetail.creditCardPaymentDueDate;
		} else {
			app.applicationState.payBillDetail.payBillDate = app.applicationState.payBillDetail.payBillDate.after(app.applicationState.payBillDetail.payee.earliestPayDate) ? app.applicationState.payBillDetail.payBillDate : app.applicationState.payBillDetail.payee.earliestPayDate; 
		}
	}
	else if (card != null) {
		message.what = PAYEE_NOT_FOUND;
	}
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must contain TRANSACTION, because getSerializable is called on the bundle
		// without a null check.
		Bundle bundle = super.getArguments();
		Serializable item = bundle.getSerializable(TRANSACTION);
		LinearLayout contentView;
		// The first matching type wins, so an item that is both a CreditCardPayment and a Payment
		// gets the credit card due layout. Any item not matched here is later cast to Transaction
		// in onStart.
		if (item instanceof CreditCardPayment) {
			view = 1; 
			contentView = (LinearLayout) inflator.inflate(
					R.layout.credit_card_payment_due_detail, container, false);
		} else if (item instanceof Payment) {
			view = 2;
			contentView = (LinearLayout) inflator.inflate(
					R.layout.payment_detail, container, false);
		} else if (item instanceof ReserveItem) {
			view = 3;
			contentView = (LinearLayout) inflator.inflate(
					R.layout.reserve_item_detail, container, false);
		} else {
			view = 4; 
			contentView = (LinearLayout) inflator.inflate(
					R.layout.transaction_detail, container, false);
		}
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle bundle = super.getArguments();
		Serializable item = bundle.getSerializable(TRANSACTION);
		// onStart runs after onCreateView, so getView is available to the build methods. The code
		// stored in view selects the cast that matches the layout that was inflated.
		switch (view) {
		case 1:
			buildCreditCardPaymentDueView((CreditCardPayment) item);
			break;
		case 2:
			buildPaymentView((Payment) item);
			break;
		case 3:
			buildReserveItemView((ReserveItem) item);
			break;
		case 4:
			buildTransactionView((Transaction) item);
			break;
		}

		// parent is only set when the optional TRANSACTION_PARENT argument is present.
		if (bundle != null
				&& bundle.getSerializable(TRANSACTION_PARENT) != null) {
			parent = (String) bundle.getSerializable(TRANSACTION_PARENT);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Runs after onStart each time the fragment resumes. It sets the header text and
		// fragmentId on the hosting MainPage, which this cast requires to be the activity.
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Transaction Detail");	
		mp.fragmentId = "transactionDetail";
		super.onResume();
	}

	/**
	 * Transaction detail
	 * 
	 * @param item
	 */
	private void buildTransactionView(Transaction item) {
		// Each view is looked up by id and null-checked, so the transaction_detail layout may
		// leave out any of these ids without failing.
		if (item != null) {

			// transactionValueLabel
			TextView tv = (TextView) getView().findViewById(
					R.id.transactionValueLabel);
			if (tv != null) {
				// A transaction type without a case here keeps the layout's default text.
				switch (item.transactionType) {
				case DEPOSIT:
					tv.setText("Deposit");
					break;
				case WITHDRAWAL:
					tv.setText("Withdrawal");
					break;
				case TRANSFER:
					tv.setText("Transfer");
					break;
				case PAYMENT:
					tv.setText("Payment");
					break;
				case PAYDAY:
					tv.setText("Pay Day");
					break;
				case CREDIT_CARD:
					// The cast inside overrideCreditCardDesc assumes that every CREDIT_CARD
					// transaction is a CreditCardTransaction.
					tv.setText(overrideCreditCardDesc(item));
					break;
				case INTERNAL_TRANSFER:
					tv.setText("Internal Transfer");
					break;
				case EXTERNAL_TRANSFER:
					tv.setText("External Transfer");
					break;
				}
			}

			// descriptionLabel
			tv = (TextView) getView().findViewById(R.id.descriptionLabel);
			if (tv != null) {
				// Only external transfers and payments relabel the description; they use the
				// direction flag to choose between the two wordings.
				if (item instanceof ExternalTransfer) {
					if (((ExternalTransfer) item).isOutGoing) {
						tv.setText("Destination:");
					} else {
						tv.setText("Source:");
					}
				} else if (item instanceof ExternalPayment) {
					if (((ExternalPayment) item).isOutgoing) {
						tv.setText("Recipient:");
					} else {
						tv.setText("Sender:");
					}
				}
			}

			// descriptionValueLabel
			tv = (TextView) getView().findViewById(R.id.descriptionValueLabel);
			if (tv != null) {
				// Sets the plain description first, then Payday and external items overwrite it
				// with their own text.
				tv.setText(item.description != null ? item.description : "");
				if (item instanceof Payday) {
                    if(((Payday) item).nickname == null){
                        tv.setText("Scheduled Payday");
                    }else{
                        tv.setText("Scheduled Payday: " + ((Payday) item).nickname);
                    }
					tv.setTextColor(getResources().getColor(R.color.green1));
				} else if (item instanceof ExternalTransfer) {
					tv.setText(((ExternalTransfer) item).bankAccountName + " "
							+ ((ExternalTransfer) item).bankAccountNumber);
				} else if (item instanceof ExternalPayment) {
					tv.setText(((ExternalPayment) item).otherPartyName);
				}
			}

			// accountLabel
			tv = (TextView) getView().findViewById(R.id.accountLabel);
			if (tv != null) {
				// Hidden by default and shown only for credit card transactions. A label that
				// stays invisible causes its row to be removed further down.
				tv.setVisibility(View.INVISIBLE);
				if (item instanceof CreditCardTransaction) {
					tv.setVisibility(View.VISIBLE);
				}
			}

			// accountValueLabel
			tv = (TextView) getView().findViewById(R.id.accountValueLabel);
			if (tv != null) {
				tv.setVisibility(View.INVISIBLE);
				// show on CC Transactions
				if (item instanceof CreditCardTransaction) {
					tv.setVisibility(View.VISIBLE);
					String cardName = "Credit Card";
					VirtualWallet wallet = VirtualWalletApplication
							.getInstance().wallet;
					// Falls back to "Credit Card" when there is no card map, no current card or no
					// product description. Html.fromHtml renders any markup or entities in the
					// description.
					if (wallet.getCreditCards() != null) {
						CreditCard theCard = wallet.getCreditCards().get(
								wallet.currentCreditCard);
						if (theCard != null
								&& theCard.creditCardAccountProductDescription != null) {
							cardName = theCard.creditCardAccountProductDescription;
						}
					}
					tv.setText(Html.fromHtml(cardName));
				}
			}

			// AmountLabel
			tv = (TextView) getView().findViewById(R.id.amountLabel);
			if (tv != null) {
				// Payday items hide both amount views, and the amount row is then removed below.
				if (item instanceof Payday) {
					tv.setVisibility(View.INVISIBLE);
				}
			}

			// amountValueLabel
			tv = (TextView) getView().findViewById(R.id.amountValueLabel);
			if (tv != null) {
				tv.setText(NumberUtils.formatCurrency(item.amount));
				tv.setTextColor(getAmtColorForTrans(item));
				if (item instanceof Payday) {
					tv.setVisibility(View.INVISIBLE);
				}
			}

			// dateLabel
			tv = (TextView) getView().findViewById(R.id.dateLabel);
			// Only external transfers and payments change the date label; other types keep the
			// layout text.
			if (tv != null) {
				if (item instanceof ExternalTransfer) {
					tv.setText("Scheduled Date:");
				} else if (item instanceof ExternalPayment) {
					tv.setText("Scheduled Date:");
				}
			}

			// dateValueLabel
			tv = (TextView) getView().findViewById(R.id.dateValueLabel);
			if (tv != null) {
				// The date comes from getDateFromTransaction, which uses the post date or the
				// scheduled date depending on the type.
				tv.setText(getDateFromTransaction(item));
			}

			// statusLabel
			tv = (TextView) getView().findViewById(R.id.statusLabel);
			// External transfers and payments hide both status views but keep the row.
			if (tv != null) {
				if (item instanceof ExternalTransfer) {
					tv.setVisibility(View.INVISIBLE);
				} else if (item instanceof ExternalPayment) {
					tv.setVisibility(View.INVISIBLE);
				}
			}

			// statusValueLabel
			tv = (TextView) getView().findViewById(R.id.statusValueLabel);
			if (tv != null) {
				tv.setText(getStatusFromTransaction(item));
				if (item instanceof ExternalTransfer) {
					tv.setVisibility(View.INVISIBLE);
				} else if (item instanceof ExternalPayment) {
					tv.setVisibility(View.INVISIBLE);
				}
			}

			// remove rows that don't have values
			tv = (TextView) getView().findViewById(R.id.accountLabel);
			if (tv != null && tv.getVisibility() == View.INVISIBLE) {
				TableLayout tbl = (TableLayout) getView().findViewById(
						R.id.tableLayout0);
				View row = getView().findViewById(
						R.id.accountRow);
				if (row != null && tbl != null) {
					tbl.removeView(row);
				}
			}
			tv = (TextView) getView().findViewById(R.id.amountLabel);
			if (tv != null && tv.getVisibility() == View.INVISIBLE) {
				TableLayout tbl = (TableLayout) getView().findViewById(
						R.id.tableLayout0);
				View row = getView().findViewById(R.id.amountRow);
				if (row != null && tbl != null) {
					tbl.removeView(row);
				}

			}
		}
	}

	/**
	 * Maps the credit card tranCode to a label by exact string comparison. A null or unlisted code
	 * gives "Credit Card", and some codes share the same label.
	 */
	private String overrideCreditCardDesc(Transaction item) {
		StringBuffer sb = new StringBuffer();	
		String tranCode = ((CreditCardTransaction) item).tranCode;
		
        if (tranCode != null) {
            if (tranCode.equals("00253")) {
                sb.append("Purchase");
            } else if (tranCode.equals("00254")) {
                sb.append("Cash Advance");
            } else if (tranCode.equals("00255")) {
                sb.append("Merchandise Return"); 
            } else if (tranCode.equals("00271")) {
            	sb.append("Payment");
            } else if (tranCode.equals("00400")) {
            	sb.append("Account Transfer");
            } else if (tranCode.equals("00900")) {
            	sb.append("Finance Charge");
            } else if (tranCode.equals("00961")) {
            	sb.append("Late Charge");
            } else if (tranCode.equals("00962")) {
            	sb.append("Credit Insurance Charge");
            } else if (tranCode.equals("00963")) {
            	sb.append("Finance Charge");
            } else if (tranCode.equals("00964")) {
            	sb.append("Merchandise Finance Charge");
            } else if (tranCode.equals("00984")) {
            	sb.append("Cash Advance Finance Charge");
            } else if (tranCode.equals("00985")) {
            	sb.append("Payment Interest Adjustment");
            } else if (tranCode.equals("00986")) {
            	sb.append("Cash Advance Item Charge");
            } else if (tranCode.equals("00987")) {
            	sb.append("Merchandise Item Charge");
            } else if (tranCode.equals("00988")) {
            	sb.append("Overlimit Charge");
            } else if (tranCode.equals("00989")) {
            	sb.append("Credit Interest");
            } else if (tranCode.equals("00990")) {
            	sb.append("Service/Statement Charge");
            } else if (tranCode.equals("00991")) {
            	sb.append("Cash Advance Item Charge");
            } else if (tranCode.equals("00992")) {
            	sb.append("Finance Charge Rebate");
            } else if (tranCode.equals("00993")) {
            	sb.append("Adjustment");
            } else {
            	sb.append("Credit Card");
            }
        } else {
        	sb.append("Credit Card");
        }
        
		return sb.toString();
	}	

	/**
	 * Chooses the amount color from the first matching type check, with black1 as the default. For
	 * example, a Payment described as "Check You Wrote" is dark grey, and any other non-uncashed
	 * Payment is orange.
	 */
	private int getAmtColorForTrans(Transaction item) {

		int color = getResources().getColor(R.color.black1);

		if (item instanceof Deposit) {
			color = getResources().getColor(R.color.green1);
		} else if (item instanceof Payday) {
			color = getResources().getColor(R.color.green1);
		} else if (item instanceof Payment) {
			Payment pmt = (Payment) item;
			if (pmt.isUncashedCheck() || (pmt.description != null && pmt.description.equals("Check You Wrote"))) {
				color = getResources().getColor(R.color.darkgrey2);
			} else {
				color = getResources().getColor(R.color.orange1);
			}
		} else if (item instanceof Withdrawal) {
			color = getResources().getColor(R.color.orange1);
		} else if (item instanceof CreditCardTransaction) {
			color = getResources().getColor(R.color.purple);
		} else if (item instanceof StaticTransfer || item instanceof Transfer) {
			// Transfers with the AVAILABLE balance type are orange. A null or any other balance
			// type gives green.
			if (item.balanceType != null
					&& item.balanceType == BalanceType.AVAILABLE) {
				color = getResources().getColor(R.color.orange1);
			} else {
				color = getResources().getColor(R.color.green1);
			}
		} else if (item instanceof ExternalTransfer) {
			if(((ExternalTransfer) item).isOutGoing) {
				color = getResources().getColor(R.color.orange1);
			} else {
				color = getResources().getColor(R.color.green1);
			}
		} else if (item instanceof ExternalPayment) {
			if(((ExternalPayment) item).isOutgoing) {
				color = getResources().getColor(R.color.orange1);
			} else {
				color = getResources().getColor(R.color.green1);
			}
		}

		return color;
	}

	/**
	 * Pending takes precedence. Otherwise a StaticTransaction is "Posted", and every other item is
	 * "Scheduled".
	 */
	private String getStatusFromTransaction(Transaction item) {
		StringBuffer sb = new StringBuffer();
		if (item.isPending) {
			sb.append("Pending");
		} else if (item instanceof StaticTransaction) {
			sb.append("Posted");
		} else {
			sb.append("Scheduled");
		}
		return sb.toString();
	}

	/**
	 * Returns an empty string for an item that is neither a StaticTransaction nor a
	 * ScheduledTransaction.
	 */
	private String getDateFromTransaction(Transaction item) {
		StringBuffer sb = new StringBuffer();
		if (item instanceof StaticTransaction) {
			sb.append(DateUtils.formatDate(((StaticTransaction) item).postDate,
					DATE_FORMAT));
		} else if (item instanceof ScheduledTransaction) {
			sb.append(DateUtils.formatDate(
					((ScheduledTransaction) item).scheduledDate, DATE_FORMAT));
		}
		return sb.toString();
	}

	/**
	 * The reserve item on display. ReserveItemPayBillTask and reserveItemHandler read it after
	 * buildReserveItemView assigns it.
	 */
	ReserveItem item;
	/*
	 * ====================Reserve Items========================-
	 */
	private void buildReserveItemView(ReserveItem item) {
		this.item = item;
		MainPage mp = (MainPage) getActivity();
		// Sets a reserve specific header from inside onStart.
		mp.switchHeader("Reserve Item Details");	
		
		TextView tv2=(TextView) getView().findViewById(R.id.descriptionValueLabel);
		if( tv2 != null){
			tv2.setText(item.description);
		}
		
		TextView tv1=(TextView) getView().findViewById(R.id.amountValueLabel);
		if( tv1 != null){
			tv1.setText(NumberUtils.formatCurrency(item.amount));
		}
		
		TextView tv0=(TextView) getView().findViewById(R.id.eventDateValueLabel);
		if( tv0 != null){
			// A missing scheduled date shows as an empty string instead of being formatted.
			tv0.setText(item.scheduledDate != null ? DateUtils.formatDate(item.scheduledDate, "M/d/yy") : "");
		}
			
		// The reserve_item_detail layout must contain buyNow, because the button is used without a
		// null check.
		Button buyNow = (Button) getView().findViewById(R.id.buyNow);
		buyNow.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				// Ask for Confirmation
				VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
				StringBuilder sb = new StringBuilder();
				sb.append("      Confirm Transaction      \n");
				// Balances are read when the button is clicked, so the confirmation shows the
				// wallet's reserve and available figures at that moment.
				sb.append("From:          Reserve\n").append("                    " + NumberUtils.formatCurrency(wallet.getBalance(BalanceType.RESERVE).actualBalance) + " available\n");
				sb.append("To:               Spend\n").append("                    " + NumberUtils.formatCurrency(wallet.getBalance(BalanceType.AVAILABLE).actualBalance) + " available\n");
                sb.append("Amount:      " + NumberUtils.formatCurrency(item.amount) + "\n");
                sb.append("Description: " + item.description);
                // Passing false makes the Continue button start ReserveItemPayBillTask instead of
                // leaving the screen.
                confirmDialog(sb.toString(), false);						
			}
		});
	}
	
	/**
	 * Shows msg with Continue and Cancel buttons. With complete false, Continue starts the reserve
	 * transfer task. With complete true, Continue opens ReserveItemActivity. Cancel only closes
	 * the dialog.
	 */
	private void confirmDialog(String msg, final boolean complete){
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        alertbox.setMessage(msg);
        alertbox.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) { 
            	if(complete){
    				MainPage mp = (MainPage) getActivity();
    				mContent = new ReserveItemActivity();
    				mp.switchContent(mContent, "ReserveItemActivity");
            	}else{
            		// The three null arguments are not read by doInBackground.
            		new ReserveItemPayBillTask().execute(null, null, null);
            	}
            }
        });
        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) { }
        });
        alertbox.show();		
	}
	
	/**
	 * Shared between the two tasks and validatePayBill. The task's onPostExecute sends whichever
	 * Message is held here when it runs.
	 */
	Message message;
	
	/**
	 * Receives the result of ReserveItemPayBillTask, closes the progress dialog and any alert,
	 * then reports success or failure.
	 */
	private Handler reserveItemHandler= new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
        	if (dialog != null && dialog.isShowing()){
            	try{
            		dialog.dismiss();
            	}catch(Exception e){
            		Log.e(getClass().getName(), "Error closing dialog.", e);
            	}
        	}
            //Close existing popups
            if (alert != null && alert.isShowing()){
            	try{
            		alert.dismiss();
            	}catch(Exception e){
            		Log.e(getClass().getName(), "Error closing alert.", e);
            	}
            }
            dialog = null;
            alert = null;

            switch (msg.what) {
                // On success, balances are read again and shown in a second dialog with complete
                // set to true, so its Continue button leads to ReserveItemActivity.
                case 1: {
                    VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
                    StringBuilder sb = new StringBuilder();
                    sb.append("      Transfer Complete      \n");
                    sb.append("From:          Reserve\n").append("                    " + NumberUtils.formatCurrency(wallet.getBalance(BalanceType.RESERVE).actualBalance) + " available\n");
                    sb.append("To:               Spend\n").append("                    " + NumberUtils.formatCurrency(wallet.getBalance(BalanceType.AVAILABLE).actualBalance) + " available\n");
                    sb.append("Amount:      " + NumberUtils.formatCurrency(item.amount) + "\n");
                    sb.append("Description: " + item.description);
                    confirmDialog(sb.toString(), true);	
                    break;
                }
                // On failure, shows the errorMsg held in application state, which the task cleared
                // before starting the transfer.
                case 0:
                    ActivityHelper.displayAlertBox(
                            VirtualWalletApplication.getInstance().applicationState.errorMsg, getActivity());
                    break;
            }
            super.handleMessage(msg);
        }
    };
	
    /*
	 * ====================Payment========================-
	 */
	private void buildPaymentView(Payment item) {
		if (item != null) {
	
			// Exact description text picks one of three layouts: a written check, a pre-authorized
			// payment, or an ordinary payment.
			if("Check You Wrote".equals(item.description)) {
				// hide status
				View v = getView().findViewById(R.id.statusRow);
				if(v != null) {
					v.setVisibility(View.INVISIBLE);
				}
				
				
				// transactionValueLabel
				TextView tv= (TextView) getView().findViewById(R.id.transactionValueLabel);
				if( tv != null){
					tv.setText("Check");
				}
				
				tv= (TextView) getView().findViewById(R.id.payeeLabel);
				if( tv != null){
					tv.setText("Recipient:");
				}
				
				tv= (TextView) getView().findViewById(R.id.confirmationLabel);
				if( tv != null){
					tv.setText("CheckNo:");
				}
				
				tv= (TextView) getView().findViewById(R.id.dateLabel);
				if( tv != null){
					tv.setText("Written:");
				}
				
				tv= (TextView) getView().findViewById(R.id.amountValueLabel);
				if (tv != null) {
					tv.setTextColor(getView().getResources().getColor(R.color.darkgrey2));
				}
				
				// Remove Check Button
				Button removeCheckButton= (Button) getView().findViewById(R.id.removeButton);
				// 0 is the value of View.VISIBLE, so this shows the remove check button.
				removeCheckButton.setVisibility(0);
                
				// Final copy for the listener below, passed on to RemoveCheckVerify under the "id"
				// key.
				final String id = item.transactionId;
				
				
				removeCheckButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
	     				MainPage mp = (MainPage) getActivity();
	    				mContent = new RemoveCheckVerify();
	    			    Bundle bundle = new Bundle();
	    			    bundle.putString("id", id);
	    			    mContent.setArguments(bundle);
	    				mp.switchContent(mContent, "checkVerify");						
					}
				});				
			} else if("Pre-Authorized Payment".equals(item.description)) {				
				// hide status
				View v = getView().findViewById(R.id.statusRow);
				if(v != null) {
					v.setVisibility(View.INVISIBLE);
				}
				v = getView().findViewById(R.id.confirmationRow);
				if(v != null) {
					v.setVisibility(View.INVISIBLE);
				}
				v = getView().findViewById(R.id.accountRow);
				if(v != null) {
					v.setVisibility(View.INVISIBLE);
				}
				v = getView().findViewById(R.id.descriptionRow);
				if(v != null) {
					v.setVisibility(View.INVISIBLE);
				}
				
				// transactionValueLabel
				TextView tv= (TextView) getView().findViewById(R.id.transactionValueLabel);
				if( tv != null){
					tv.setText("Pre-Authorized Payment");
				}
				
				tv= (TextView) getView().findViewById(R.id.amountLabel);
				if( tv != null){
					tv.setText("Est. Amount:");
				}
				
				tv= (TextView) getView().findViewById(R.id.dateLabel);
				if( tv != null){
					tv.setText("Est. Date:");
				}
			} else {
				
				// transactionValueLabel
				TextView tv= (TextView) getView().findViewById(R.id.transactionValueLabel);
				if( tv != null){
					tv.setText("Payment");
				}				
			}
			
			// Uncashed checks get the dark grey amount whichever branch ran above.
			if (item.isUncashedCheck()) {
				TextView tv= (TextView) getView().findViewById(R.id.amountValueLabel);
				if (tv != null) {
					tv.setTextColor(getView().getResources().getColor(R.color.darkgrey2));
				}
			}
			
			TextView tv= (TextView) getView().findViewById(R.id.payeeValueLabel);
			if( tv != null){
				// Assumes the payment always has a payee, because payee.name is read without a
				// null check.
				tv.setText(item.payee.name);
			}
			
			tv= (TextView) getView().findViewById(R.id.accountValueLabel);
			if( tv != null){
				VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
				// Uses the name of the wallet balance matching the payment's balance type. "Spend"
				// is used when the type, the wallet or that balance is missing.
				if(item.balanceType != null && wallet != null && wallet.getBalance(item.balanceType) != null) {
					tv.setText(wallet.getBalance(item.balanceType).name);
				} else {
					tv.setText("Spend");
				}
			}
			
			tv= (TextView) getView().findViewById(R.id.amountValueLabel);
			if( tv != null){

				tv.setText(NumberUtils.formatCurrency(item.amount));
			}			
			
			tv= (TextView) getView().findViewById(R.id.dateValueLabel);
			if( tv != null){
				tv.setText(DateUtils.formatDate(item.scheduledDate, "M/d/yy"));
			}
			
			tv= (TextView) getView().findViewById(R.id.descriptionValueLabel);
			if( tv != null){
				tv.setText(item.description != null ? item.description : "");
			}
			
			tv= (TextView) getView().findViewById(R.id.confirmationValueLabel);
			if( tv != null){
				tv.setText(item.confirmation != null ? item.confirmation : "");
			}
			
			tv= (TextView) getView().findViewById(R.id.statusValueLabel);
			if( tv != null){
				// This layout shows only Pending or Scheduled; "Posted" is never used for
				// payments.
				if(item.isPending){
					tv.setText("Pending");
				}else{
					tv.setText("Scheduled");
				}
			}
			
			tv= (TextView) getView().findViewById(R.id.jointOwner);
			if( tv != null){
				// The joint owner note is shown only for payments scheduled by a joint account
				// owner; otherwise its view is hidden.
				if(item.isJointOwner){
					tv.setText("Payment was scheduled by a joint account owner");
				}else{
					tv.setVisibility(View.INVISIBLE);
				}
			}			
			
			// remove rows that don't have values
			TableLayout tbl = (TableLayout) getView().findViewById(R.id.tableLayout0);
			if(tbl != null) {
				
				View v = getView().findViewById(R.id.statusRow);
				if(v != null && v.getVisibility() == View.INVISIBLE) {
					tbl.removeView(v);
				}
				
				
				v = getView().findViewById(R.id.accountRow);
				if(v != null && v.getVisibility() == View.INVISIBLE) {
					tbl.removeView(v);
				}
				
				
				v = getView().findViewById(R.id.confirmationRow);
				if(v != null && v.getVisibility() == View.INVISIBLE) {
					tbl.removeView(v);
				}
				
				v = getView().findViewById(R.id.descriptionRow);
				if(v != null && v.getVisibility() == View.INVISIBLE) {
					tbl.removeView(v);
				}
			}
		}
	}

	/*
	 * =======================CC Payment Due=========================-
	 */
	private void buildCreditCardPaymentDueView(CreditCardPayment item) {
		// Fills the credit card due screen. The label reads due, scheduled or paid depending on
		// the current card's minimum payment and scheduled payment, while the amounts and dates
		// shown come from the item.
		if (item != null) {
			
			// get rows
			TextView transactionValueLabel = (TextView) getView().findViewById(R.id.transactionValueLabel);
			TextView minimumPaymentValueLabel = (TextView) getView().findViewById(R.id.minimumPaymentValueLabel);
			TextView lastStmtBalValueLabel = (TextView) getView().findViewById(R.id.lastStmtBalValueLabel);
			TextView nextPmtDateValueLabel = (TextView) getView().findViewById(R.id.nextPmtDateValueLabel);
			TextView lastPmtValueLabel1 = (TextView) getView().findViewById(R.id.lastPmtValueLabel1);
			TextView lastPmtValueLabel2 = (TextView) getView().findViewById(R.id.lastPmtValueLabel2);
			TextView nextSchedPmtValueLabel1 = (TextView) getView().findViewById(R.id.nextSchedPmtValueLabel1);
			TextView nextSchedPmtValueLabel2 = (TextView) getView().findViewById(R.id.nextSchedPmtValueLabel2);
			TableLayout tbl = (TableLayout) getView().findViewById(R.id.tableLayout0);			

			// Rows are looked up inside the table so that removeView can be called on them
			// directly.
			TableRow topDividerRow = (TableRow) tbl.findViewById(R.id.ccpTopDivider);
			TableRow bottomDividerRow = (TableRow) tbl.findViewById(R.id.ccpBottomDivider);
			TableRow minimumPaymentRow = (TableRow) tbl.findViewById(R.id.minimumPaymentRow);
			TableRow lastStmtBalRow = (TableRow) tbl.findViewById(R.id.lastStmtBalRow);
			TableRow nextPmtDateRow = (TableRow) tbl.findViewById(R.id.nextPmtDateRow);
			TableRow lastPmtRow1 = (TableRow) tbl.findViewById(R.id.lastPmtRow1);
			TableRow lastPmtRow2 = (TableRow) tbl.findViewById(R.id.lastPmtRow2);		
			TableRow nextSchedPmtRow1 = (TableRow) tbl.findViewById(R.id.nextSchedPmtRow1);
			TableRow nextSchedPmtRow2 = (TableRow) tbl.findViewById(R.id.nextSchedPmtRow2);
			TableRow noStmtRow = (TableRow) tbl.findViewById(R.id.noStmtRow);

			// hide next sched pmt
			if (nextSchedPmtRow1 != null) {
				nextSchedPmtRow1.setVisibility(View.INVISIBLE);
			}
			if (nextSchedPmtRow2 != null) {
				nextSchedPmtRow2.setVisibility(View.INVISIBLE);
			}
			
			// find card
			CreditCard card = null;
			VirtualWallet wallet = VirtualWalletApplication.getInstance().wallet;
			// When the wallet has no current card, the label and all value views keep the layout's
			// text.
			if (wallet.currentCreditCard != null) {
				card = wallet.getCreditCards().get(wallet.currentCreditCard);
				if (card != null) {
					
					// A minimum due above zero means the bill is still due or scheduled. A minimum
					// of zero or less is treated as paid.
					if (card.minimumPaymentDue > 0.00) {
						
						// next sched pmt
						if (card.nextScheduledPaymentAmount > 0.00) {
							// Shown as scheduled only when the scheduled amount is not below the
							// minimum due. For example, minimum 25.00 with 25.00 or 30.00 scheduled
							// gives "Credit Card Scheduled", but 20.00 scheduled gives "Credit
							// Card Due".
							if (!(card.nextScheduledPaymentAmount < card.minimumPaymentDue)) {
								// have sched pmt
								transactionValueLabel.setText("Credit Card Scheduled");
								nextSchedPmtValueLabel1.setText(NumberUtils.formatCurrency(card.nextScheduledPaymentAmount));
								nextSchedPmtValueLabel2.setText(DateUtils.formatDate(card.nextScheduledPaymentDate, "M/d/yy"));
								nextSchedPmtRow1.setVisibility(View.VISIBLE);
								nextSchedPmtRow2.setVisibility(View.VISIBLE);
							} else {
								transactionValueLabel.setText("Credit Card Due");
							}
						} else {
							transactionValueLabel.setText("Credit Card Due");
						}
						
					} else {
						
						// credit card paid
						transactionValueLabel.setText("Credit Card Paid");
						// For a paid card without a last statement date, every detail row is
						// removed and only the no statement row is shown.
						if (card.lastStatementDate == null) {
							// remove all rows but last row
							tbl.removeView(topDividerRow);
							tbl.removeView(bottomDividerRow);
							tbl.removeView(minimumPaymentRow);
							tbl.removeView(lastStmtBalRow);
							tbl.removeView(nextPmtDateRow);
							tbl.removeView(lastPmtRow1);
							tbl.removeView(lastPmtRow2);
							tbl.removeView(nextSchedPmtRow1);
							tbl.removeView(nextSchedPmtRow2);
							noStmtRow.setVisibility(View.VISIBLE);
						}
					}
				}
				
				// Values come from the item, not the card, and are set even when their rows were
				// removed above. The views still exist but are no longer in the table.
				minimumPaymentValueLabel.setText(NumberUtils.formatCurrency(item.minimumPayment));
				lastStmtBalValueLabel.setText(NumberUtils.formatCurrency(item.lastStatementBalance));
				nextPmtDateValueLabel.setText(DateUtils.formatDate(item.scheduledDate, "M/d/yy"));
				lastPmtValueLabel1.setText(NumberUtils.formatCurrency(item.lastPaymentAmount));
				lastPmtValueLabel2.setText(DateUtils.formatDate(item.lastPaymentDate, "M/d/yy"));				
			} 

			// remove rows that are not shown
			if(noStmtRow != null && noStmtRow.getVisibility() == View.INVISIBLE) {
				tbl.removeView(noStmtRow);
			}
			
			if(nextSchedPmtRow2 != null && nextSchedPmtRow2.getVisibility() == View.INVISIBLE) {
				tbl.removeView(nextSchedPmtRow2);
			}
			
			if(nextSchedPmtRow1 != null && nextSchedPmtRow1.getVisibility() == View.INVISIBLE) {
				tbl.removeView(nextSchedPmtRow1);
			}	

			// Pay Bill Now Button
			Button payBill= (Button) getView().findViewById(R.id.paybill);
			payBill.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					new CreditcardpaymentTask().execute(null, null, null);			
				}
			});
		}
	}

	/**
	 * Records user activity through ActivityHelper and then forwards the call to the hosting
	 * activity's onUserInteraction.
	 */
	public void onUserInteraction() {
		ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
		super.getActivity().onUserInteraction();
	}
	
	
}
