/*
 * Surface view that owns the device camera for the check photo screen. The surface callbacks open
 * the camera and run the preview. onCapture or focusOnly starts an autofocus pass whose callback
 * may take the shot, and the JPEG callback writes the file and calls back into holderActivity. The
 * public flags are shared with the activity, which sets USE_AUTOFOCUS and holderActivity.
 */
package com.sytarix.ecommerce.mobile.vw.android.mobiledeposit;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sytarix.ecommerce.mobile.vw.android.mobiledeposit.RDCAsyncTask.RdcActionTypes;

import java.io.IOException;

/**
 * Camera preview for VirtualWalletCamera. The camera is opened when the surface is created and
 * freed when it is destroyed; the activity also frees it in onPause. A shot is saved as the front
 * or back image of the check, chosen by VirtualWalletRdcHelper.rdcType, and then the activity
 * opens the confirm screen.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Set by the activity when the device supports autofocus. Without it a capture is taken
	 * straight away and focus-only requests do nothing.
	 */
	public boolean USE_AUTOFOCUS = false;
	/**
	 * Must be set before a picture is taken, since the JPEG callback calls its open method.
	 */
	public VirtualWalletCamera holderActivity;
	/**
	 * Set by each finished autofocus pass to whether the camera reports focus.
	 */
	public boolean bIsAutoFocused = false;
	/**
	 * When true, a finished autofocus pass only records the focus; when false it takes the
	 * picture. onCapture clears it, and focusOnly sets it from its argument.
	 */
	public boolean focusonly = false;
	public boolean isLongPress = false;
	public boolean isAutofocusUsed = false;
	public Camera camera;

	public CameraSurfaceView(Context context) {
		super(context);
		// Registers for the surface lifecycle, which drives opening and releasing the camera.
		getHolder().addCallback(this);
	}

	/**
	 * Opens the back-facing camera and starts the preview on this surface.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// With no argument, Camera.open() opens the first back-facing camera and returns null when
		// the device has none.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(getClass().getName(), "Unable to set the camera preview display.", e);
		}
		camera.startPreview();
	}

	/**
	 * A new surface size needs the preview restarted on it.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			// The preview is stopped before the display surface is changed.
			camera.stopPreview();
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e(getClass().getName(), "Unable to set the camera preview display.", e);
			}
			camera.startPreview();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera when the surface goes away, so it can be opened again later.
		destroy();
	}

	/**
	 * Takes the picture now, without focusing first.
	 */
	public void capture() {
		if (camera != null) {
			// Only the JPEG callback is passed. The preview stops while the picture is taken.
			camera.takePicture(null, null, jpegCallback);
		}
	}

	/**
	 * Focuses, then takes the picture once the focus pass finishes.
	 */
	public void onCapture() {
		focusonly = false;
		// Without autofocus support, or without a camera, this goes straight to capture, which
		// does nothing while the camera is null.
		if (USE_AUTOFOCUS && camera != null) {
			camera.autoFocus(autoFocusCallback);
		} else {
			capture();
		}
	}

	/**
	 * Focuses without taking a picture when focusonly is true, so a later capture can go straight
	 * to the shot.
	 */
	public void focusOnly(boolean focusonly) {
		// focusOnly(false) starts a pass that ends by taking the picture, just like onCapture.
		this.focusonly = focusonly;
		if (USE_AUTOFOCUS && camera != null) {
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * Stops the preview and releases the camera, if it is still held.
	 */
	public void destroy() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Cleared so that later calls see no camera and a second destroy does nothing.
			camera = null;
		}
	}

	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera cam) {
			// The result is recorded even when focusing fails, and a failed pass still takes the
			// picture when one was asked for.
			bIsAutoFocused = success;
			if (!focusonly) {
				capture();
			}
		}
	};

	/**
	 * Saves the JPEG under the front file name while a front image is being taken, otherwise
	 * under the back file name, then hands over to the confirm screen.
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera cam) {
			// Only the two front actions save the front image. Every other rdcType, including none
			// set, saves the back image.
			String fileName = VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCTAKEFRONTACTION
					|| VirtualWalletRdcHelper.rdcType == RdcActionTypes.RDCTAKEFRONTONLYACTION
					? VirtualWalletRdcHelper.FILE_NAME_FRONT
					: VirtualWalletRdcHelper.FILE_NAME_BACK;
			VirtualWalletRdcHelper.saveImageToFile(data, getContext(), fileName);
			// Runs on the thread that opened the camera, after the file has been written.
			holderActivity.open();
		}
	};
}
