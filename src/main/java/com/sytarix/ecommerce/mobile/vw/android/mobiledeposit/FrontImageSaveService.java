/*
 * Saves the front check image in the background by running RDCAsyncTask.rdcSaveImage on the
 * service's worker thread. The shared flag VirtualWalletRdcHelper.saveFrontImageService reads
 * NOTPROCESSED while the save runs. The finally block sets it to PROCESSED, so it ends that way
 * whether the save succeeds or throws.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.VirtualWalletRdcHelper.FrontImageType;

public class FrontImageSaveService extends IntentService{

	public FrontImageSaveService() {
		super("save service");
	}
	public FrontImageSaveService(String name) {
		super(name);
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		try{
			synchronized (this) {
				VirtualWalletRdcHelper.saveFrontImageService=FrontImageType.NOTPROCESSED;
				RDCAsyncTask rdcAsyncTask=new RDCAsyncTask();
				rdcAsyncTask.rdcSaveImage(this);
			}
		}catch(Exception e){
			Log.e(getClass().getName(),e.toString());
		}finally{
			VirtualWalletRdcHelper.saveFrontImageService=FrontImageType.PROCESSED;
		}
	}

}
