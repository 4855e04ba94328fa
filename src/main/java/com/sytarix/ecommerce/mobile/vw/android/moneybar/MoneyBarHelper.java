/*
 * Holds the arithmetic behind a MoneyBarView that moves money between the reserve and available
 * balances. buildMoneyBar reads balances from the wallet, keeps a snapshot in tmpavailable and
 * tmpreserve, and sets the total and the limits. rightMovement and leftmovement then shift money
 * and bar widths for each drag step, and reset puts the snapshot back. startTransferActivity
 * compares the snapshot with the current values to build a Transfer and opens WheelActivity for a
 * result. The helper has no fields of its own, so all state lives on the view passed in, and
 * buildMoneyBar must run first to set the limits the movements read.
 */
package com.sytarix.ecommerce.mobile.vw.android.moneybar;

import android.content.Intent;
import android.os.Bundle;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.Balance;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class MoneyBarHelper{
	
	/**
	 * Passed as the request code to startActivityForResult when WheelActivity is opened.
	 */
	public static final int FINISH_ACTIVITY = 0;
	public static final int CANCEL = 1;
	public static final int MTRANSFER = 2;
	/**
	 * Intent extra key under which the Transfer object is passed to WheelActivity.
	 */
	public static final String TRANSFER = "com.sytarix.ecommerce.mobile.vw.domain.TRANSFER";
	
	// This method performs all the required calculations for the movements towards the Available Balance of the Moneybar
	public void rightMovement(float increaseWidth, MoneyBarView moneyBarView){
		
		if(moneyBarView.right){
			// Converts the pixel delta to money through totalDivisionRatio, caps it at
			// maxAvilableBalance and rounds to two decimals; e.g. available 100, delta 10, ratio
			// 2.5 gives 125, or 120 if that is the cap.
			moneyBarView.available = formatDouble(moneyBarView.available + (increaseWidth * moneyBarView.totalDivisionRatio) > moneyBarView.maxAvilableBalance  ? moneyBarView.maxAvilableBalance : moneyBarView.available + (increaseWidth * moneyBarView.totalDivisionRatio)); 
			// Reserve takes whatever is left of the total but never drops below minReserveBalance.
			moneyBarView.reserve = moneyBarView.totalMoneyOnbar - moneyBarView.available > moneyBarView.minReserveBalance ? moneyBarView.totalMoneyOnbar - moneyBarView.available : moneyBarView.minReserveBalance;
			moneyBarView.free = moneyBarView.available - moneyBarView.scheduledOut > 0 ? moneyBarView.available - moneyBarView.scheduledOut : 0; 
			// The cast drops fractional pixels (10.7 moves 10), and the width is capped at
			// totalWidth so the reserve width computed next is never negative.
			moneyBarView.avilableWidth = (moneyBarView.avilableWidth + (int) increaseWidth) <= moneyBarView.totalWidth ? moneyBarView.avilableWidth + (int) increaseWidth : moneyBarView.totalWidth;
			moneyBarView.reserveWidth = moneyBarView.totalWidth - moneyBarView.avilableWidth;
		}
	}
	
	// This method performs all the required calculations for the movements towards the Reserved Balance of the Moneybar
	public void leftmovement(float increaseWidth, MoneyBarView moneyBarView){
		double tmp = 0.0;
		if(moneyBarView.left){
			tmp = increaseWidth * moneyBarView.totalDivisionRatio;
			// Mirror of rightMovement: the reserve grows up to maxReserveBalance and is rounded,
			// while available takes the remainder and is not rounded.
			moneyBarView.reserve = formatDouble(moneyBarView.reserve + tmp > moneyBarView.maxReserveBalance ? moneyBarView.maxReserveBalance : moneyBarView.reserve + tmp) ; 
			moneyBarView.available = moneyBarView.totalMoneyOnbar - moneyBarView.reserve > moneyBarView.minAvilableBalance ? moneyBarView.totalMoneyOnbar - moneyBarView.reserve : moneyBarView.minAvilableBalance;
			moneyBarView.reserveWidth = (moneyBarView.reserveWidth + (int) increaseWidth) <= moneyBarView.totalWidth ? moneyBarView.reserveWidth + (int) increaseWidth : moneyBarView.totalWidth;
			moneyBarView.avilableWidth = moneyBarView.totalWidth - moneyBarView.reserveWidth;
			moneyBarView.free = moneyBarView.available - moneyBarView.scheduledOut > 0 ? moneyBarView.available - moneyBarView.scheduledOut : 0; 
		}
	}
	
	
	
	public void reset(MoneyBarView moneyBarView){
		moneyBarView.available = moneyBarView.tmpavailable;
		moneyBarView.reserve = moneyBarView.tmpreserve;
		moneyBarView.free = moneyBarView.available - moneyBarView.scheduledOut > 0 ? moneyBarView.available - moneyBarView.scheduledOut : 0; 
		// Only the money values are restored; clearing this flag leaves the widths for the view to
		// recompute.
		moneyBarView.dimensionsCalculated = false;
	}
	
	
	
	// This method perfoms all required operations and data collection on transfer and starts the transfer activity.
	public void startTransferActivity(MoneyBarView moneyBarView){
		Transfer transfer = new Transfer();
		String title;
		Double fromBalance;
		Double toBalance;
		Double maxTransferAmt;
		
		// comparing the initial available balance & currently available balance to know the direction of transfer
		
		// Transferring from Reserve to Available
		if(moneyBarView.tmpavailable < moneyBarView.available){
			// Available has grown since the snapshot, so money came from the reserve; equal values
			// fall to the else branch with an amount of 0.
			title = "Transfer from Reserve to Spend?";
			fromBalance = moneyBarView.reserve;
			toBalance = moneyBarView.available;
			transfer.balanceType = BalanceType.RESERVE;
			transfer.balanceToType = BalanceType.AVAILABLE;
			// The cap is the source's balance at snapshot time, not its current dragged value.
			maxTransferAmt = moneyBarView.tmpreserve;
			
		}
		
		// Transferring from Available to Reserved
		else{
			title = "Transfer from Spend to Reserve?";
			fromBalance = moneyBarView.available;
			toBalance = moneyBarView.reserve;
			transfer.balanceType = BalanceType.AVAILABLE;
			transfer.balanceToType = BalanceType.RESERVE;
			maxTransferAmt = moneyBarView.tmpavailable;
		}
		
		// Determining the total amount from the initial balances.
		Double totalAmt = 0.0;
		// Follows the same sign cases as buildMoneyBar, but with one negative side only the other
		// side counts; e.g. tmpavailable -20, tmpreserve 50 gives 50 here, while totalMoneyOnbar
		// is 30.
		if(moneyBarView.tmpavailable >= 0 && moneyBarView.tmpreserve >=0){
			totalAmt = moneyBarView.totalMoneyOnbar;
		}
		else if(moneyBarView.tmpavailable < 0 && moneyBarView.tmpreserve < 0){
			totalAmt = 0.0;
		}
		else if(moneyBarView.tmpavailable < 0){
			totalAmt = moneyBarView.tmpreserve;
		}
		else{
			totalAmt = moneyBarView.tmpavailable;
		}
			
		
		// Transfering the amount value to the transfer object
		double transferAmount = Math.abs(moneyBarView.tmpavailable - moneyBarView.available);
		// Absolute change in available since the snapshot; e.g. 100 to 130.25 gives 30.25
		// whichever way the money moved.
		transfer.amount = transferAmount;
		
		// Storing the current date in scheduled date in transfer object
		Date date = new Date();
		transfer.scheduledDate = date;
		
		Intent intent = new Intent(moneyBarView.context, WheelActivity.class);
		Bundle bundle = new Bundle();
		
		bundle.putCharSequence("title", title);
		bundle.putDouble("fromBalance", fromBalance);
		bundle.putDouble("toBalance", toBalance);
		bundle.putDouble("transferAmt", transferAmount);
		bundle.putDouble("totalAmt", totalAmt);
		bundle.putDouble("maxTransferAmt", maxTransferAmt);
		
		intent.putExtra(TRANSFER, transfer);
		intent.putExtras(bundle);
		moneyBarView.activity.startActivityForResult(intent, FINISH_ACTIVITY);
	}
	
	
	
	public void buildMoneyBar(MoneyBarView moneyBarView){
		// Each missing balance reads as 0.0 through getBalance.
		moneyBarView.scheduledOut = getBalance(BalanceType.SCHEDULED_OUT);
		moneyBarView.reserve = getBalance(BalanceType.RESERVE);
		moneyBarView.available = getBalance(BalanceType.AVAILABLE);
		moneyBarView.tmpreserve = moneyBarView.reserve;
		moneyBarView.tmpavailable = moneyBarView.available;
		moneyBarView.free = moneyBarView.available - moneyBarView.scheduledOut > 0 ? moneyBarView.available - moneyBarView.scheduledOut : 0; 
		
		if (moneyBarView.available >= 0 && moneyBarView.reserve >= 0) {
			moneyBarView.totalMoneyOnbar = moneyBarView.available + moneyBarView.reserve;
			moneyBarView.maxReserveBalance = moneyBarView.totalMoneyOnbar;
			moneyBarView.maxAvilableBalance = moneyBarView.totalMoneyOnbar;
		} else if (moneyBarView.available < 0 && moneyBarView.reserve < 0) {
			moneyBarView.totalMoneyOnbar = 0.0;
		} else if(moneyBarView.available < 0){
			// Available cannot fall below its negative start; e.g. available -20 and reserve 50
			// give min -20, max available 30, max reserve 50 and a total of 30.
			moneyBarView.minAvilableBalance = moneyBarView.available;
			moneyBarView.maxAvilableBalance = moneyBarView.reserve + moneyBarView.available;
			moneyBarView.maxReserveBalance = moneyBarView.reserve;
			moneyBarView.totalMoneyOnbar = moneyBarView.available + moneyBarView.reserve;
		}
		else {
			// Reserve is negative here, so the limits mirror the branch above with the roles
			// swapped.
			moneyBarView.totalMoneyOnbar = moneyBarView.available + moneyBarView.reserve;
			moneyBarView.minReserveBalance = moneyBarView.reserve;
			moneyBarView.maxReserveBalance = moneyBarView.available + moneyBarView.reserve;
			moneyBarView.maxAvilableBalance = moneyBarView.available;
		}
		// Asks the view to redraw with the new values.
		moneyBarView.invalidate();
	}
	
	// This method retrieves the balance of a user from the logged on Wallet Instance.
	public double getBalance(BalanceType type) {
		VirtualWalletApplication application = VirtualWalletApplication.getInstance();
		double balance = 0.0;

		Balance tmpBalance = application.wallet.getBalance(type);
		if (tmpBalance != null) {
			balance = tmpBalance.actualBalance;
		}
		return balance;
	}
	
	// This method help's format the balance to double upto two decimals.
	public double formatDouble(double intendedFormat){
		// A fixed locale keeps the decimal separator parseable by Double.parseDouble
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		// Exactly two fraction digits, and the pattern has no grouping, so e.g. 7.456 becomes
		// "7.46" and parses back to 7.46.
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		String formatOut = df.format(intendedFormat);
		return Double.parseDouble(formatOut);
	}
	
}
