/*
 * Shows a list of StaticTransaction rows. Each getView call inflates a new row from
 * transactionlayout and ignores convertView, so rows are never recycled. The row gets a signed,
 * colored amount chosen by transaction type, the post date as MM/dd/yy, and the description.
 * Before the list is shown, the caller must assign transactions, inflator, res and the three color
 * ints, because the row code reads them without null checks.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.domain.CreditCardTransaction;
import com.sytarix.ecommerce.mobile.vw.domain.StaticTransaction;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {
	List<StaticTransaction> transactions;

	public LayoutInflater inflator;
	public int depositColor;
	public int withDrawalColor;
	public int creditCardColor;
	public Resources res;




	public View getView(int position, View convertView, ViewGroup parent) {
		final StaticTransaction t = transactions.get(position);
		return getTransactionView(t);
	}



	private View getTransactionView(StaticTransaction transaction) {
		final View v = inflator.inflate(R.layout.transactionlayout, null);
		final TextView amt= (TextView) v.findViewById(R.id.transactionAmt);
		final TextView date= (TextView)v.findViewById(R.id.transactionDate);
		final TextView summary= (TextView)v.findViewById(R.id.transactionSummary);

		// The guard is needed because switching on a null enum throws NullPointerException. With
		// no type, the amount view keeps whatever text and color the layout gives it.
		if(transaction.transactionType!=null){

			switch(transaction.transactionType){
			case DEPOSIT:
				amt.setTextColor(depositColor);
				amt.setText("+ " + NumberUtils.formatCurrency(transaction.amount));
				break;
			case WITHDRAWAL:
				amt.setTextColor(withDrawalColor);
				amt.setText("- " + NumberUtils.formatCurrency(transaction.amount));
				break;
			case CREDIT_CARD:
				amt.setTextColor(creditCardColor);
				// A minus sign appears only when the code is exactly "C". A null code, any other
				// code, or an object that is not a CreditCardTransaction shows the amount
				// unsigned, in the same credit-card color.
				if(transaction instanceof CreditCardTransaction && ((CreditCardTransaction)transaction).tranTypeCode!=null &&
				   ((CreditCardTransaction)transaction).tranTypeCode.equals("C")){
						amt.setText("- " + NumberUtils.formatCurrency(transaction.amount));
				}else{
					amt.setText(NumberUtils.formatCurrency(transaction.amount));
				}

				break;
			}

		}

		date.setTextColor(res.getColor(R.color.black1));
		date.setText(DateUtils.formatDate(transaction.postDate, "MM/dd/yy"));
		summary.setTextColor(res.getColor(R.color.black1));
		summary.setText(transaction.description);
		return v;
	}
	public int getCount() {
		return transactions.size();
	}

	public Object getItem(int position) {
		return transactions.get(position);
	}

	public long getItemId(int position) {
		// The id is the row position itself, so ids are not stable if the list changes.
		return position;
	}

}
