/*
 * Lets the user pick which account funds a pending payment. onStart sorts the wallet's shared
 * account list in place and hands that same list to the adapter. It then preselects the row whose
 * popId matches the payment passed in the fragment arguments under POP_SEND_PAYMENT. A tap checks
 * the chosen account's available balance against the payment amount. On success it writes the
 * account to the local payment and to the wallet's popSendPayment, then replaces this fragment
 * with a send-money fragment that carries the updated payment. The host activity must be MainPage,
 * because onResume and the return path cast to it.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PopAccount;
import com.sytarix.ecommerce.mobile.vw.domain.PopSendPayment;

import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;

public class PopmoneyAccountSelectorActivity extends Fragment implements AdapterView.OnItemClickListener {
	private PopmoneyAccountSelectorAdapter accountAdapter;
	private ListView accountList;
	public final CountDownLatch signal = new CountDownLatch(1);
	public static final String POP_SEND_PAYMENT = "com.sytarix.ecommerce.mobile.vw.android.popmoney.POP_SEND_PAYMENT";
	private Fragment mContent;
	public String fragmentId;
	static final int RETURNED_FROM_MORE_INFO_SCREEN = 3;
	private PopSendPayment popPayment;
	/**
	 * When two accounts differ in type and neither is one of the four named types, they compare as
	 * equal (0), so the sort keeps their relative order. Example: Reserve vs Checking returns -1
	 * at the Reserve branch.
	 */
	private static final Comparator<PopAccount> POP_ACCOUNT_COMPARATOR = new Comparator<PopAccount>() {
		public int compare(PopAccount acct1, PopAccount acct2) {
			int ordering = 0;

			// Spend, Reserve, Growth, Checking first; accounts of the same type ordered by balance descending
			if (acct1.type.equalsIgnoreCase("Spend")) {
				ordering = -1;
			} else if (acct2.type.equalsIgnoreCase("Spend")) {
				ordering = 1;
			} else if (acct1.type.equalsIgnoreCase("Reserve")) {
				ordering = -1;
			} else if (acct2.type.equalsIgnoreCase("Reserve")) {
				ordering = 1;
			} else if (acct1.type.equalsIgnoreCase("Growth")) {
				ordering = -1;
			} else if (acct2.type.equalsIgnoreCase("Growth")) {
				ordering = 1;
			} else if (acct1.type.equalsIgnoreCase("Checking")) {
				ordering = -1;
			} else if (acct2.type.equalsIgnoreCase("Checking")) {
				ordering = 1;
			}
			// This same-type check runs last and overrides the type result, so two Spend accounts
			// are ranked by balance (200 vs 80 gives -1) instead of both stopping at the Spend
			// branch. Type matching ignores case.
			if (acct1.type.equalsIgnoreCase(acct2.type)) {
				if (acct1.availableBal == acct2.availableBal) {
					ordering = 0;
				} else if (acct1.availableBal > acct2.availableBal) {
					ordering = -1;
				} else {
					ordering = 1;
				}
			}
			return ordering;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.popmoney_accountselector, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		accountList = (ListView) getView().findViewById(R.id.popmoneyAccountList);
		popPayment = getArguments().getParcelable(POP_SEND_PAYMENT);

		accountAdapter = new PopmoneyAccountSelectorAdapter(getActivity());
		// Sorting in place matters: the adapter and onItemClick both index this same list, so a
		// row position maps to the same account in each.
		Collections.sort(VirtualWalletApplication.getInstance().wallet.popUserAccount.popAccountList,
				POP_ACCOUNT_COMPARATOR);
		accountAdapter.accounts = VirtualWalletApplication.getInstance().wallet.popUserAccount.popAccountList;
		// Marks the row of the account already on the payment. With no popId, nothing is marked
		// and selectedPos stays -1.
		if (popPayment.account.popId != null) {
			for (int i = 0; i < accountAdapter.accounts.size(); i++) {
				if (accountAdapter.accounts.get(i).popId.equals(popPayment.account.popId)) {
					accountAdapter.setSelectedPosition(i);
					break;
				}
			}
		}

		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The cast requires the host activity to be MainPage; fragmentId tells MainPage which
		// screen is showing.
		MainPage mp = (MainPage) getActivity();
		mp.switchHeader("Select Account");
		mp.fragmentId = "popAccountSelector";

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		PopAccount previousAccount = popPayment.account;
		// pos indexes the shared list directly, which works because the adapter shows that same
		// sorted list.
		popPayment.account = VirtualWalletApplication.getInstance().wallet.popUserAccount.popAccountList.get(pos);
		// Example: an amount of 50 against an availableBal of 30 fails and shows the dialog, while
		// an amount equal to the balance is accepted.
		if(popPayment.amount>popPayment.account.availableBal){
			// Keeps the account the payment had before this tap.
			popPayment.account = previousAccount;
			AlertDialog insufficientFundsDialog = new AlertDialog.Builder(getActivity()).create();
			insufficientFundsDialog
					.setMessage("The selected account does not have enough funds to cover this payment.");
			insufficientFundsDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Okay", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
				}
			});
			insufficientFundsDialog.show();
		}else{
			// The adapter draws its checkmark from the wallet's payment account, so this write
			// keeps the list in step. The local popPayment travels in the arguments.
			VirtualWalletApplication.getInstance().wallet.popUserAccount.popSendPayment.account = popPayment.account;
			accountAdapter.setSelectedPosition(pos);
			returnToSendMoneyScreen();
		}
	}
	
	private void returnToSendMoneyScreen() {
    	// A new fragment replaces this one through MainPage.switchContent, keyed by fragmentId.
    	mContent = new PopmoneySendMoneyActivity();
		fragmentId = "popSendMoney";
		Bundle b = new Bundle();
		// The send-money fragment reads the updated payment and resultCode from these arguments.
		b.putParcelable(POP_SEND_PAYMENT, popPayment);
		b.putInt("resultCode", PopmoneySendMoneyActivity.RETURNED_FROM_ACCOUNT_SCREEN);
		mContent.setArguments(b);
		MainPage mp = (MainPage) getActivity();
		mp.switchContent(mContent, fragmentId);
    }
}
