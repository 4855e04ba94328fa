/*
 * Runs one mobile-deposit step off the UI thread behind a progress dialog the user cannot cancel,
 * then turns the outcome into navigation on the UI thread. doInBackground checks the network and
 * the camera, then dispatches the requested RdcActionTypes ordinal to a terms check, terms
 * retrieval, terms confirmation or image upload. Each of these calls the shared
 * MobileDepositDelegate and reads the result from the application wallet's RdcAttributes. Each
 * outcome is recorded only in message.what, which onPostExecute hands to RdcHandler to switch
 * fragments, reopen the camera or restart MainPage. Front and back uploads coordinate through the
 * static VirtualWalletRdcHelper.saveFrontImageService state, and activity must be set before
 * execute is called.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;

import com.sytarix.ecommerce.mobile.util.DateUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.RdcAttributes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Takes one Integer, the ordinal of an RdcActionTypes value, and produces no progress or result
 * values because outcomes travel in the message field.
 */
public class RDCAsyncTask extends AsyncTask<Integer, Void, Void> {

	/**
	 * Shared title for every eligibility failure: no camera, a future first deposit date, a
	 * revoked status, or the P70005001 server code.
	 */
	public static final String RDC_INELIGIBLE_TITLE = "Ineligible for Mobile Deposit";
	public static final String RDC_REVOKED_TEXT = "We're sorry but you're no longer eligible to deposit checks with this app.";
	public static final String RDC_INELIGIBLE_DEVICE_TEXT = "We're sorry, but your device doesn't have an eligible camera, so you can't use Mobile Deposit";
	public static final String RDC_INELIGIBLE_OPEN_DATE_TEXT = "Thank you for your interest in PNC Mobile Deposit.\n\nYour Virtual Wallet must be open for at least 30 days before you can make your first deposit.\n\nPlease try again soon!";
	/**
	 * "%@" is replaced with the formatted date by checkEligibility and seterrortype.
	 */
	public static final String RDC_INELIGIBLE_OPEN_DATE_TEXT_WITH_DATE = "Thank you for your interest in PNC Mobile Deposit.\n\nYour Virtual Wallet must be open for at least 30 days before you can make your first deposit.  Please try again after %@.";


	private ProgressDialog dialog;
	/**
	 * Must be assigned before execute, since onPreExecute, doInBackground and the handler all
	 * dereference it; the handler also casts it to MainPage or ConfirmPicture depending on the
	 * outcome.
	 */
	public Activity activity;
	/**
	 * Created in onPreExecute, written on the background thread and read in onPostExecute; a new
	 * Message has what 0, the ordinal of RDCDEPOSITDETAILS, so a path that sets nothing ends on
	 * the deposit details screen.
	 */
	Message message;
	MobileDepositDelegate delegate = MobileDepositDelegate.getInstance();
	/**
	 * Holds the result of the last delegate call, reset before each dispatched action.
	 */
	boolean isSuccess;
	private Fragment mContent;
	/**
	 * Ordinals serve both as the task parameter and as message.what, so inserting or reordering
	 * constants changes which branch each stored code reaches.
	 */
	public enum RdcActionTypes{
		RDCDEPOSITDETAILS,
		RDCRETRIEVETERMS,
		RDCCHECKTERMS,
		RDCCONFORMTERMS,
		RDCSAVEIMAGE,
		RDCFINSIH,
		RDCTAKEFRONTACTION,
		RDCTAKEBACKACTION,
		RDCTAKEFRONTONLYACTION,
		RDCTAKEBACKONLYACTION,
		RDCSUBMITFRONTACTION,
		RDCSUBMITBACKACTION,
		RDCVERIFYFRONTACTION,
		RDCVERIFYBACKACTION,
		RDCVERIFYFRONTONLYACTION,
		RDCSUBMITFRONTONLYACTION,
		RDCSUCCESSFULSUBMISSION,
		RDCENDORSEMENTNOTFOUND,
		RDCPHOTONOTCLEAR,
		RDCDEPOSITERROR,
		RDCUNRECOVERABLEERROR,
		ERROR2,
		RDCINVALIDAMT,
		NONETWORKCONNECTION;
		
		/**
		 * Equivalent to values()[type] with a range check: getCode(1) gives RDCRETRIEVETERMS,
		 * while -1 or 24 and above give null; callers must pass an in-range value because
		 * switching on null throws NullPointerException.
		 */
		public static RdcActionTypes getCode(int type) {

			RdcActionTypes code = null;
			RdcActionTypes[] value = RdcActionTypes.values();
			for (int i = 0; i < value.length; i++) {
				if (i == type) {
					code = value[i];
					break;
				}
			}

			return code;

		}
	}

	/**
	 * Uploaded images are scaled to exactly this width and height, whatever the source aspect
	 * ratio.
	 */
	public static final int RESIZE_WIDTH = 1600;
	public static final int RESIZE_HEIGHT = 1200;
	/**
	 * Static, so shared by every task; rdcSaveImage fills them the first time the height is not
	 * positive and passes them to readImageFromFile.
	 */
	static int screenWidth;
	static int screenHeight;

	/**
	 * Runs on the UI thread; a fresh Message each run keeps a previous run's outcome from carrying
	 * over.
	 */
	@Override
	protected void onPreExecute() {
		ActivityHelper.onUserInteraction(activity.getApplicationContext());
		message = new Message();
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Loading ...");
		dialog.setCancelable(false);
		dialog.show();

	}

	@Override
	protected Void doInBackground(Integer... params) {

		// pm must be set here because checkEligibility reads it later on this thread.
		pm = activity.getPackageManager();

		// Without a network, nothing else runs and the handler shows an alert.
		if (!ActivityHelper.isNetworkPresent(activity)) {
			message.what = RdcActionTypes.NONETWORKCONNECTION.ordinal();
		} else {

			RdcAttributes rdcAttributes = VirtualWalletApplication
					.getInstance().wallet.rdcAttributes;

			if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				rdcAttributes.errorTitle = RDC_INELIGIBLE_TITLE;

				rdcAttributes.errorMsg = RDC_INELIGIBLE_DEVICE_TEXT;
				message.what = RdcActionTypes.RDCUNRECOVERABLEERROR.ordinal();
			} else {

				// The camera is opened only to prove it is usable: Camera.open returns null when
				// there is no back-facing camera and throws RuntimeException when it cannot be
				// opened, and both lead to the device-ineligible branch.
				Camera camera = null;
				try {
					camera = Camera.open();
				} catch (RuntimeException e) {
					Log.e(this.getClass().getName(), "No Camera found");

				}
				if (camera != null) {
					// Released at once so the capture screens can open the camera themselves.
					camera.stopPreview();
					camera.release();
					camera = null;
					isSuccess = false;
					switch (RdcActionTypes.getCode(params[0])) {
					case RDCRETRIEVETERMS:
						rdcRetrieveTerms();
						break;


					case RDCCHECKTERMS:
						rdcCheckTerms();
						break;
					case RDCCONFORMTERMS:
						rdcConfirmTerms();
						break;


					// Both upload through rdcSaveImage, which chooses the front file because
					// rdcType is a front type.
					case RDCSUBMITFRONTACTION:
					case RDCSUBMITFRONTONLYACTION:
						rdcSaveImage();
						break;
					case RDCSUBMITBACKACTION:
						// If we are grabbing the image for the back AND we
						// have detected a front and have not finished saving
						// the front we will need to sleep and re-try.
						if (VirtualWalletRdcHelper.saveFrontImageService != VirtualWalletRdcHelper.FrontImageType.NOTAPPLICABLE)
							while (VirtualWalletRdcHelper.saveFrontImageService != VirtualWalletRdcHelper.FrontImageType.PROCESSED) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									Log.e(this.getClass().getName(), e.getMessage());

								}
							}
						// Resetting to NOTAPPLICABLE makes rdcSaveImage treat this as a plain
						// upload whose result is processed, rather than the front-image path that
						// checks for NOTPROCESSED or PROCESSING.
						VirtualWalletRdcHelper.saveFrontImageService = VirtualWalletRdcHelper.FrontImageType.NOTAPPLICABLE;
						rdcSaveImage();
						break;
					// Other action codes do no work, leaving message.what at 0 so the handler
					// opens deposit details.
					default:
						break;

					}
				} else {
					rdcAttributes.errorTitle = RDC_INELIGIBLE_TITLE;

					rdcAttributes.errorMsg = RDC_INELIGIBLE_DEVICE_TEXT;
					message.what = RdcActionTypes.RDCUNRECOVERABLEERROR
							.ordinal();
				}
			}
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(final Void arg0) {
		// Runs on the UI thread and calls handleMessage directly rather than posting it, so
		// navigation happens before this method returns.
		ActivityHelper.onUserInteraction(activity.getApplicationContext());
		RdcHandler.handleMessage(message);
		// handleMessage dismisses and clears dialog first, so this block acts only if a dialog is
		// still showing.
		if (null != dialog && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "Error closing dialog.", e);
			}
			dialog = null;
		
		}

	}

	/**
	 * Maps the stored outcome code to navigation; it is invoked directly from onPostExecute
	 * instead of receiving posted messages.
	 */
	private Handler RdcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != dialog && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					Log.e(this.getClass().getName(),
							"Could not dismiss the dialog");
				}
			}
			dialog = null;
			// Codes without a case, such as the submit, verify and terms-check codes, only close
			// the dialog.
			switch (RdcActionTypes.getCode((Integer) (msg.what))) {
			// Requires activity to be a MainPage, as does the terms case below.
			case RDCDEPOSITDETAILS:
				MainPage mp = (MainPage) activity;
				mContent = new RdcDepositDetails();
				mp.switchContent(mContent, "rdcDetails");
				break;
			case RDCRETRIEVETERMS:

				MainPage mpa = (MainPage) activity;
				mContent = new TermsAndConditions();
				mpa.switchContent(mContent, "rdcTerms");

				break;


			// Requires activity to be a ConfirmPicture; it reopens the camera for the next capture
			// and closes the current screen.
			case RDCTAKEBACKACTION:
			case RDCTAKEFRONTONLYACTION:
				((ConfirmPicture) activity).openCamera();
				activity.finish();
				break;


			case RDCSUCCESSFULSUBMISSION:

				// Each result screen below starts MainPage with its own idNo extra (22, 25, 21,
				// 24, 20, 23) and finishes the current activity.
				final int idNo = 22;

				Intent intent = new Intent(activity, MainPage.class);
				intent.putExtra("idNo", idNo);
				activity.startActivity(intent);
				activity.finish();
				break;


			case RDCENDORSEMENTNOTFOUND:

				final int idNo1 = 25;

				Intent intent1 = new Intent(activity, MainPage.class);
				intent1.putExtra("idNo", idNo1);
				activity.startActivity(intent1);
				activity.finish();
				break;


			case RDCPHOTONOTCLEAR:

				final int idNo2 = 21;

				Intent intent3 = new Intent(activity, MainPage.class);
				intent3.putExtra("idNo", idNo2);
				activity.startActivity(intent3);
				activity.finish();
				break;

			case RDCDEPOSITERROR:

				final int idNo3 = 24;

				Intent intent4 = new Intent(activity, MainPage.class);
				intent4.putExtra("idNo", idNo3);
				activity.startActivity(intent4);
				activity.finish();
				break;

			// Shows only an alert and keeps the current screen, so the user can retry.
			case NONETWORKCONNECTION:
				ActivityHelper
						.displayAlertBox(
								"No Network Connection. Please make sure you have a Network Connection.",activity);

				break;


			case RDCUNRECOVERABLEERROR:
				final int idNo4 = 20;
				Intent intent5 = new Intent(activity, MainPage.class);
				intent5.putExtra("idNo", idNo4);
				activity.startActivity(intent5);
				activity.finish();
				break;
			case RDCINVALIDAMT:

				final int idNo5 = 23;

				Intent intent6 = new Intent(activity, MainPage.class);
				intent6.putExtra("idNo", idNo5);
				activity.startActivity(intent6);
				activity.finish();
				break;


			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Assigned at the start of doInBackground, before any path reaches checkEligibility, which
	 * reads it.
	 */
	PackageManager pm;

	/**
	 * Sets the outcome to RDCUNRECOVERABLEERROR; used by every delegate failure and by a failed
	 * image read.
	 */
	private void setErrorMsg(String errCode) {
		message.what = RdcActionTypes.RDCUNRECOVERABLEERROR.ordinal();

	}

	private void rdcCheckTerms() {

		isSuccess = delegate.rdcCheckTerms();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (!isSuccess) {
			setErrorMsg(app.wallet.rdcAttributes.errorCode);
		} else {
			RdcAttributes rdcAttributes = VirtualWalletApplication
					.getInstance().wallet.rdcAttributes;
			if (rdcAttributes != null && rdcAttributes.errorCode != null
					&& rdcAttributes.errorCode.equalsIgnoreCase("0")) {
				// Non-empty terms chain straight into rdcRetrieveTerms, a second delegate call in
				// the same background run that then sets RDCRETRIEVETERMS or RDCDEPOSITDETAILS.
				if (rdcAttributes.terms != null
						&& rdcAttributes.terms.length() > 0) {
					rdcRetrieveTerms();
				} else {
					message.what = RdcActionTypes.RDCDEPOSITDETAILS.ordinal();
				}
			} else {
				// A null or non-"0" error code goes through the eligibility checks; when
				// rdcAttributes is null, message.what keeps its earlier value.
				if (rdcAttributes != null) {
					checkEligibility(rdcAttributes);
				}

			}

		}

	}

	/**
	 * Fetches the terms; non-empty terms route to the terms fragment and empty ones to deposit
	 * details.
	 */
	private void rdcRetrieveTerms() {

		isSuccess = delegate.rdcRetrieveTerms();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (!isSuccess) {
			setErrorMsg(app.wallet.rdcAttributes.errorCode);
		} else {
			RdcAttributes rdcAttributes = VirtualWalletApplication
					.getInstance().wallet.rdcAttributes;
			if (rdcAttributes != null && rdcAttributes.errorCode != null
					&& rdcAttributes.errorCode.equalsIgnoreCase("0")) {
				if (rdcAttributes.terms != null
						&& rdcAttributes.terms.length() > 0) {
					message.what = RdcActionTypes.RDCRETRIEVETERMS.ordinal();
				} else {
					message.what = RdcActionTypes.RDCDEPOSITDETAILS.ordinal();
				}
			} else {
				if (rdcAttributes != null) {
					checkEligibility(rdcAttributes);
				}

			}

		}

	}

	/**
	 * A confirmed request with error code "0" routes to deposit details.
	 */
	private void rdcConfirmTerms() {

		isSuccess = delegate.rdcConfirmRequest();
		VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		if (!isSuccess) {
			setErrorMsg(app.wallet.rdcAttributes.errorCode);
		} else {
			RdcAttributes rdcAttributes = VirtualWalletApplication
					.getInstance().wallet.rdcAttributes;
			if (rdcAttributes != null && rdcAttributes.errorCode != null
					&& rdcAttributes.errorCode.equalsIgnoreCase("0")) {
				message.what = RdcActionTypes.RDCDEPOSITDETAILS.ordinal();
			} else {
				if (rdcAttributes != null) {
					checkEligibility(rdcAttributes);
				}

			}

		}

	}

	/**
	 * Uses the task's own activity as the context for reading the image file.
	 */
	public void rdcSaveImage() {
		rdcSaveImage(null);
	}

	/**
	 * Public so it can run outside a task execution with a caller-supplied context; on that path
	 * message may be null.
	 */
	public void rdcSaveImage(Context activityContext) {
		String rdcImageType = "";
		// The front file is read for either front submit type or while the front image is still
		// NOTPROCESSED; every other case reads the back file.
		if (VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCSUBMITFRONTACTION
				|| VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCSUBMITFRONTONLYACTION
				|| (VirtualWalletRdcHelper.saveFrontImageService != null && VirtualWalletRdcHelper.saveFrontImageService == VirtualWalletRdcHelper.FrontImageType.NOTPROCESSED))
			rdcImageType = "camera.jpg";
		else
			rdcImageType = "camera_back.jpg";

		Bitmap imagePath = null;
		boolean retried = false;

		// the image may fail to load while memory is low, so retry once after freeing memory
		while (null == imagePath) {
			try {

				Display display = null;
				// Screen size is fetched once and cached statically; with no activity the cached
				// values stay 0 and readImageFromFile receives zeros.
				if (screenHeight <= 0) {
					if (activity != null) {
						display = activity.getWindowManager()
								.getDefaultDisplay();
					}
					if (display != null) {
						setScreenHeight(display.getHeight());
						setScreenWidth(display.getWidth());

					}
				}
				Context frontChoosenActivity = activityContext == null ? activity
						: activityContext;
				imagePath = VirtualWalletRdcHelper
						.readImageFromFile(frontChoosenActivity, rdcImageType,
								screenHeight, screenWidth);
				// A null bitmap without an error means the file could not be read, so the loop
				// ends without retrying.
				if (null == imagePath) {
					break;
				}
			} catch (OutOfMemoryError e) {
				System.gc();
				Log.e(this.getClass().getName(), e.toString());
				if (retried) {
					break;
				}
				retried = true;
			}

		}
		if (null == imagePath) {
			// message exists only after onPreExecute, so a call made outside a task run skips
			// recording the failure.
			if (null != message) {
				setErrorMsg(null);
			}
			return;
		}
		// If the front image has not been saved yet, let everyone else know
		// that we are currently processing it
		if (VirtualWalletRdcHelper.saveFrontImageService != null
				&& VirtualWalletRdcHelper.saveFrontImageService == VirtualWalletRdcHelper.FrontImageType.NOTPROCESSED)
			VirtualWalletRdcHelper.saveFrontImageService = VirtualWalletRdcHelper.FrontImageType.PROCESSING;

		// try to clean up
		System.gc();

		// scale the image to the upload resolution
		int width = imagePath.getWidth();
		int height = imagePath.getHeight();
		// Scale factors are computed separately: 3200 by 2400 gives 0.5 and 0.5, while 2000 by
		// 2000 gives 0.8 and 0.6; both produce a 1600 by 1200 bitmap.
		float scaleWidth = ((float) RESIZE_WIDTH) / width;
		float scaleHeight = ((float) RESIZE_HEIGHT) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap temp = Bitmap.createBitmap(imagePath, 0, 0, width, height,
				matrix, true);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compressed in memory at JPEG quality 50, and the bytes are then Base64-encoded for the
		// delegate call.
		temp.compress(Bitmap.CompressFormat.JPEG, 50, baos);

		byte[] b = baos.toByteArray();
		try {
			baos.flush();
			baos.close();

		} catch (IOException e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}

		String image = Base64.encodeBytes(b, 0, b.length, false);
		b = null;

		// Both bitmaps are recycled before the network call to free their pixel memory.
		temp.recycle();

		imagePath.recycle();

		// try to clean up
		System.gc();

		VirtualWalletApplication app = VirtualWalletApplication.getInstance();

		// The flags follow rdcType and the front state: RDCSUBMITFRONTACTION sends "N" and "F",
		// RDCSUBMITBACKACTION with a NOTAPPLICABLE front sends "Y" and "B", and a PROCESSING front
		// always sends "N" and "F".
		isSuccess = delegate
				.rdcSaveImage(
						app.applicationState.balanceType,
						(VirtualWalletRdcHelper.rdcType != RdcActionTypes.RDCSUBMITFRONTONLYACTION && VirtualWalletRdcHelper.rdcType != RdcActionTypes.RDCSUBMITBACKACTION)
								|| (VirtualWalletRdcHelper.saveFrontImageService != null && VirtualWalletRdcHelper.saveFrontImageService == VirtualWalletRdcHelper.FrontImageType.PROCESSING) ? "N"
								: "Y",
						(VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCSUBMITFRONTACTION
								|| VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCSUBMITFRONTONLYACTION || (VirtualWalletRdcHelper.saveFrontImageService != null && VirtualWalletRdcHelper.saveFrontImageService == VirtualWalletRdcHelper.FrontImageType.PROCESSING)) ? "F"
								: "B", image,
						app.applicationState.rdcAmt + "");

		// While the front is PROCESSING the upload result is not examined and message.what keeps
		// its earlier value.
		if (null == VirtualWalletRdcHelper.saveFrontImageService
				|| VirtualWalletRdcHelper.saveFrontImageService != VirtualWalletRdcHelper.FrontImageType.PROCESSING) {

			if (!isSuccess) {
				setErrorMsg(VirtualWalletApplication.getInstance().wallet.rdcAttributes.errorCode);
			} else {
				RdcAttributes rdcAttributes = VirtualWalletApplication
						.getInstance().wallet.rdcAttributes;
				if (rdcAttributes != null && rdcAttributes.errorCode != null
						&& rdcAttributes.errorCode.equalsIgnoreCase("0")) {
					// setRDCActionType advances the helper's rdcType, and its ordinal becomes the
					// outcome; if it becomes RDCTAKEBACKACTION, the handler reopens the camera.
					VirtualWalletRdcHelper.setRDCActionType();

					message.what = VirtualWalletRdcHelper.rdcType.ordinal();

				} else {
					if (rdcAttributes != null) {
						checkEligibility(rdcAttributes);
					}

				}

			}

		}

	}

	/**
	 * Checks run in a fixed order: a future first deposit date, then a status other than "E", then
	 * a missing camera feature, and only then the server error code.
	 */
	private void checkEligibility(RdcAttributes rdcAttributes) {

		// First check the first eligible deposit date
		if (rdcAttributes.firstEligibleDepositDate != null
				&& rdcAttributes.firstEligibleDepositDate
						.compareTo(new Date()) > 0) {
			rdcAttributes.errorTitle = RDC_INELIGIBLE_TITLE;
			// The date is shown as the weekday, the month name and the day of the month.
			rdcAttributes.errorMsg = RDC_INELIGIBLE_OPEN_DATE_TEXT_WITH_DATE
					.replace(
							"%@",
							DateUtils
									.formatDate(
											rdcAttributes.firstEligibleDepositDate,
											"EEEE, MMMM d"));
			message.what = RdcActionTypes.RDCUNRECOVERABLEERROR.ordinal();

		}

		else if (!"E".equalsIgnoreCase(rdcAttributes.status)) {
			rdcAttributes.errorTitle = RDC_INELIGIBLE_TITLE;
			rdcAttributes.errorMsg = RDC_REVOKED_TEXT;
			message.what = RdcActionTypes.RDCUNRECOVERABLEERROR.ordinal();

		} else {
			if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				rdcAttributes.errorTitle = RDC_INELIGIBLE_TITLE;
				rdcAttributes.errorMsg = RDC_INELIGIBLE_DEVICE_TEXT;
				message.what = RdcActionTypes.RDCUNRECOVERABLEERROR.ordinal();
			}else{
				seterrortype(rdcAttributes);
			}
		}

	}

	/**
	 * Maps the server error code to an outcome; a null code leaves message.what unchanged.
	 */
	private void seterrortype(RdcAttributes rdcAttributes) {

		if (rdcAttributes != null && rdcAttributes.errorCode != null) {
			//based on error code we should set error message
			if (rdcAttributes.errorCode.equalsIgnoreCase("0")) {
				message.what = RdcActionTypes.RDCUNRECOVERABLEERROR.ordinal();

			} else if (rdcAttributes.errorCode.equalsIgnoreCase("P70002999")) {

				message.what = RdcActionTypes.RDCDEPOSITERROR.ordinal();

			}

			else if (rdcAttributes.errorCode.equalsIgnoreCase("P70005001")) {
				// For this code, a status other than "I" with a first deposit date already past
				// gives the revoked text; otherwise the open-date text is used.
				if (!"I".equalsIgnoreCase(rdcAttributes.status)&&rdcAttributes.firstEligibleDepositDate!= null&&rdcAttributes.firstEligibleDepositDate.before(new Date())) {
					rdcAttributes.errorTitle = RDC_INELIGIBLE_TITLE;
					rdcAttributes.errorMsg = RDC_REVOKED_TEXT;
					message.what = RdcActionTypes.RDCUNRECOVERABLEERROR
							.ordinal();

				} else {
					rdcAttributes.errorTitle = RDC_INELIGIBLE_TITLE;
					// A future date produces the text with the date, and a missing or past date
					// produces the generic open-date text.
					if (rdcAttributes.firstEligibleDepositDate != null
							&& rdcAttributes.firstEligibleDepositDate
									.compareTo(new Date()) > 0) {
						rdcAttributes.errorMsg = RDC_INELIGIBLE_OPEN_DATE_TEXT_WITH_DATE
								.replace(
										"%@",
										DateUtils
												.formatDate(
														rdcAttributes.firstEligibleDepositDate,
														"EEEE, MMMM d"));
					} else {
						rdcAttributes.errorMsg = RDC_INELIGIBLE_OPEN_DATE_TEXT;

					}
					message.what = RdcActionTypes.RDCUNRECOVERABLEERROR
							.ordinal();

				}
			}

			else if (rdcAttributes.errorCode.equalsIgnoreCase("P70002009")) {

				message.what = RdcActionTypes.RDCPHOTONOTCLEAR.ordinal();

			}

			else if (rdcAttributes.errorCode.equalsIgnoreCase("P70002013")) {

				message.what = RdcActionTypes.RDCINVALIDAMT.ordinal();

			} else if (rdcAttributes.errorCode.equalsIgnoreCase("P70002002")) {

				message.what = RdcActionTypes.RDCENDORSEMENTNOTFOUND.ordinal();

			} else if (rdcAttributes.errorCode.equalsIgnoreCase("P70002001")
					|| rdcAttributes.errorCode.equalsIgnoreCase("P70002004")
					|| rdcAttributes.errorCode.equalsIgnoreCase("P70002005")
					|| rdcAttributes.errorCode.equalsIgnoreCase("P70002006")
					|| rdcAttributes.errorCode.equalsIgnoreCase("P70002007")
					|| rdcAttributes.errorCode.equalsIgnoreCase("P70002008")
					|| rdcAttributes.errorCode.equalsIgnoreCase("P70002010")
					|| rdcAttributes.errorCode.equalsIgnoreCase("P70002011")
					|| rdcAttributes.errorCode.equalsIgnoreCase("P70002012")) {
				message.what = RdcActionTypes.RDCPHOTONOTCLEAR.ordinal();

			} else if (rdcAttributes.errorCode.equalsIgnoreCase("P70002003")) {

				message.what = RdcActionTypes.RDCPHOTONOTCLEAR.ordinal();

			} else {

				// Any code not listed above ends as an unrecoverable error.
				message.what = RdcActionTypes.RDCUNRECOVERABLEERROR.ordinal();

			}

		}
	}

	/**
	 * Returns true when the amount is rejected, after showing exactly one alert; the checks run in
	 * order, so with a daily limit of 2000, a monthly limit of 5000 and 1000 left this month, an
	 * amount of 1500 gets the monthly-remaining message.
	 */
	public static boolean amountValidation(RdcAttributes rdcAttributes,
			double amountDouble, Context context) {
		boolean flag = false;
		// The comparisons are strict, so an amount equal to a limit or to the remaining allowance
		// passes.
		if (amountDouble > rdcAttributes.dailyLimit
				|| amountDouble > rdcAttributes.monthlyLimit) {
			String errorMsg = null;
			errorMsg = "This check amount is larger than we can accept using Mobile Deposit.\n\nPlease visit a PNC Branch or ATM to deposit this check.";

			ActivityHelper.displayAlertBox(errorMsg, context);
			flag = true;
		} else if (amountDouble > rdcAttributes.monthlyAvailable) {

			String errorMsg = null;
			errorMsg = "This check amount is larger than your remaining monthly mobile deposit limit.\n\nTo deposit this check now, please visit a PNC branch or ATM.";

			ActivityHelper.displayAlertBox(errorMsg, context);
			flag = true;

		} else if (amountDouble > rdcAttributes.dailyAvailable) {

			String errorMsg = null;
			errorMsg = "This check amount is larger than your remaining daily mobile deposit limit.\n\nPlease wait until the next business day to deposit this check, or visit a PNC branch or ATM to deposit it now.";

			ActivityHelper.displayAlertBox(errorMsg, context);
			flag = true;

		}
		return flag;

	}

	/**
	 * Stores into the static field shared by all tasks, so later uploads reuse the value.
	 */
	public static void setScreenHeight(int screenHeight) {
		RDCAsyncTask.screenHeight = screenHeight;
	}

	public static void setScreenWidth(int screenWidth) {
		RDCAsyncTask.screenWidth = screenWidth;
	}


}
