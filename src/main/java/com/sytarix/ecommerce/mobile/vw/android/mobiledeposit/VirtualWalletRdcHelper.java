package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import static com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Static helper for the mobile deposit flow. rdcType is one shared static, so every caller of
 * setRDCActionType advances the same flow.
 */
public class VirtualWalletRdcHelper {

	public static final String FILE_NAME_FRONT 		= "camera.jpg";
	public static final String FILE_NAME_BACK  		= "camera_back.jpg";
	public static boolean resetRDCDetails = false;

	enum FrontImageType {
		NOTAPPLICABLE,
		NOTPROCESSED,
		PROCESSING,
		PROCESSED
	}

	static RdcActionTypes rdcType = RdcActionTypes.RDCTAKEFRONTACTION;

	static FrontImageType saveFrontImageService = null;
	
	/**
	 * The front file is chosen only while a front image is being taken (RDCTAKEFRONTACTION or
	 * RDCTAKEFRONTONLYACTION). Every other step, including front verify and submit, maps to the
	 * back file.
	 */
	public static boolean deleteImageFile() throws Exception {
			return deleteImageFile(rdcType == RDCAsyncTask.RdcActionTypes.RDCTAKEFRONTACTION  ||                	
            					   rdcType == RDCAsyncTask.RdcActionTypes.RDCTAKEFRONTONLYACTION ? 
            					   FILE_NAME_FRONT                                               :
                                   FILE_NAME_BACK);
	}
	
	/**
	 * Used to delete the image file from the local system.
	 * @return - true if successfully deleted, false otherwise
	 * @throws Exception
	 */
	public static boolean deleteImageFile(String filename) throws Exception {
		boolean isdeleted = false;
		// The images are saved in the app's files folder, by saveImageToFile.
		File f = new File(VirtualWalletApplication.getInstance().getFilesDir(), filename);
		// A missing file is not an error; the method just returns false.
		if(f.exists()){
			isdeleted = f.delete();
		}
		return isdeleted;
	}

	/**
	 * Used to read the image file and scale it down so that it
	 * does not put a strain on the RAM.
	 * @param context - the current application context.
	 * @param fileName - the name of the image file
	 * @param specifiedMaxHeight - the maximum height of the image to be displayed on the screen
	 * @param specifiedMaxWidth - the maximum width of the image to be displayed on the screen
	 * @return - A bitmap object
	 */
	public static Bitmap readImageFromFile(	Context context, String fileName, 
											int specifiedMaxHeight, int specifiedMaxWidth) {
		// Stays null if opening or decoding fails, because the exception is only logged.
		Bitmap output = null;
		FileInputStream fis;		
		try {
			fis = context.openFileInput(fileName);
			// create an options object so we can change the options of the bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			// set to true so we do not pull the entire bitmap into memory, just
			// the size
			options.inJustDecodeBounds = true;
			// decode the file and put the size into options
			output = BitmapFactory.decodeStream(fis, null, options);
			fis.close();

	        // Determine how much to scale down the image
	        int hr = (int) Math.ceil((float)options.outHeight / specifiedMaxHeight);
	        int wr = (int) Math.ceil((float)options.outWidth / specifiedMaxWidth);
	
	        // If either of the ratios is greater than 1,
	        // one of the sides of the image is greater than the screen
	        if (hr > 1 || wr > 1) {
	
	            if (hr > wr) {
	                options.inSampleSize = hr;
	            } else {
	                options.inSampleSize = wr;
	            }
	        }   
			
			// The bounds pass consumed the first stream, so the file is reopened for the full
			// decode.
			fis = context.openFileInput(fileName);
			// set the options to decode the entire bitmap
			options.inJustDecodeBounds = false;
			// decode the image and put into the bitmap object.
			output = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
		} catch (Exception e) {
			Log.e("VirtualWalletRdcHelper", e.getMessage());
		}
		return output;
	}

	/**
	 * Create a image file from the provided byte array
	 * @param image - the provided byte array of the image
	 * @param context - the current application context.
	 * @param filename - name of the file to create.
	 */
	public static void saveImageToFile(byte[] image,Context context, String filename) {
		FileOutputStream fos;
		// save the image to a file
		try {
			// MODE_PRIVATE replaces any existing file of that name. Failures are only logged, so
			// callers cannot tell whether the file was written.
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(image);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Log.e("VirtualWalletRdcHelper", "Error Saveing File: ", e);
		}
		
	}
	
	// Advances rdcType to the next step of the deposit flow.
	public static void setRDCActionType(){
		// Two-sided flow: take front, verify, submit, take back, verify, submit, success. The
		// front-only flow skips the back. RDCTAKEBACKONLYACTION joins the two-sided flow at back
		// verify. Any other state, including RDCSUCCESSFULSUBMISSION, is left unchanged.
		switch(rdcType){
		case RDCTAKEFRONTACTION: 		rdcType = RDCVERIFYFRONTACTION ;		break;
		case RDCTAKEBACKACTION: 		rdcType = RDCVERIFYBACKACTION ;			break;
		
		case RDCTAKEFRONTONLYACTION:	rdcType = RDCVERIFYFRONTONLYACTION;		break;
		case RDCTAKEBACKONLYACTION:		rdcType = RDCVERIFYBACKACTION;			break;

		case RDCSUBMITFRONTACTION: 		rdcType = RDCTAKEBACKACTION ;			break;
		case RDCSUBMITBACKACTION: 		rdcType = RDCSUCCESSFULSUBMISSION ;		break;
		
		case RDCVERIFYFRONTACTION: 		rdcType = RDCSUBMITFRONTACTION ;		break;
		case RDCVERIFYBACKACTION: 		rdcType = RDCSUBMITBACKACTION ;			break;

		case RDCVERIFYFRONTONLYACTION:	rdcType = RDCSUBMITFRONTONLYACTION;		break;
		case RDCSUBMITFRONTONLYACTION:	rdcType = RDCSUCCESSFULSUBMISSION;		break;

		default:
			break;
		}
	}

	static void setResetRDCDetails(boolean resetRDCDetails) {
		VirtualWalletRdcHelper.resetRDCDetails = resetRDCDetails;
	}
}
