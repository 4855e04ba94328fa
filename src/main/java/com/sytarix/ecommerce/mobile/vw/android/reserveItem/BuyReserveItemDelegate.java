/*
 * Sends a purchase request for one reserve item on behalf of the current wallet and returns
 * whether it succeeded. A static instance is shared through getInstance, and each transferEvent
 * call builds and runs its own request before reading the outcome.
 */
package com.sytarix.ecommerce.mobile.vw.android.reserveItem;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.ReserveItem;
import com.sytarix.ecommerce.mobile.vw.requests.BuyReserveItemRequest;

import java.util.Date;

public class BuyReserveItemDelegate {
	private static BuyReserveItemDelegate delegate = new BuyReserveItemDelegate();
	public static BuyReserveItemDelegate getInstance(){
		return delegate;
	}
	public boolean transferEvent(ReserveItem item){
		BuyReserveItemRequest request = new BuyReserveItemRequest();
		request.addParameter("virtualWalletId", VirtualWalletApplication.getInstance().wallet.id);
		request.addParameter("reserveItemId", item.reserveItemId+"");
		request.addParameter("amount", item.amount+"");
		// The scheduled date is always today, formatted as year-month-day.
		request.addParameter("scheduledDate", DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
		request.addParameter("description", item.description);
		 request.run();
		 VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		 // The application-wide error flag is checked after run(), so an error state there returns
		 // false even if the request itself reports success.
		 if(app.applicationState.isError){
			 return false;
		 }
		return request.isSuccess;
		
	}
	
}
