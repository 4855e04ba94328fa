/*
 * Lets the user choose ATMs, branches or all locations, then runs the location search off the main
 * thread and moves to the result list when it succeeds. Each row tap records the choice in
 * `selection` and enables the search button. Pressing search starts a new `LocationSearchTask`,
 * which shows a progress dialog, calls `LocationDelegate` and puts an outcome code in a `Message`.
 * `searchListHandler` receives that message on the main thread, closes the progress dialog and any
 * earlier alert, then shows an error or swaps in `LocationSearchList` through the host activity.
 */
package com.sytarix.ecommerce.mobile.vw.android.location;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;

public class LocationType extends Fragment {
	private LinearLayout all, atm, branches;
	/**
	 * Set by the task's `onPreExecute` and dismissed and cleared by the handler, so both share
	 * this field.
	 */
	private ProgressDialog dialog;
	/**
	 * Error dialog built by `showDialogBox`; the next handler message dismisses it before acting.
	 */
	private AlertDialog alert = null;
	private ImageView checkOne, checkTwo, checkThree;
	private Button searchAll;
	/**
	 * Holds "atm", "bank" or null for all; it is copied into a task only when search is pressed.
	 */
	private String selection;
	/**
	 * Error code that means the search found nothing, shown with its own friendly text.
	 */
	private static final String UNAVAILABLE = "M29000012";
	/**
	 * `LIST_PAGE` and `GUI_ERROR` are `Message.what` codes read by the handler; the task also uses
	 * -1 for no network.
	 */
	static final int LIST_PAGE = 2;
	static final int GUI_ERROR = 1;
	private Fragment mContent;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		return inflator.inflate(R.layout.location_search, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		getResources();
		atm = (LinearLayout) getView().findViewById(R.id.atm);
		branches = (LinearLayout) getView().findViewById(R.id.branches);
		all = (LinearLayout) getView().findViewById(R.id.all);
		checkOne = (ImageView) getView().findViewById(R.id.atmCheck);
		checkTwo = (ImageView) getView().findViewById(R.id.branchCheck);
		checkThree = (ImageView) getView().findViewById(R.id.allCheck);
		searchAll = (Button) getView().findViewById(R.id.searchAll);

		// Each of the three row listeners shows only its own check mark, so exactly one choice
		// appears selected.
		atm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selection = "atm";
				checkOne.setVisibility(View.VISIBLE);
				checkTwo.setVisibility(View.GONE);
				checkThree.setVisibility(View.GONE);
				searchAll.setEnabled(true);
			}
		});

		branches.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selection = "bank";
				checkOne.setVisibility(View.GONE);
				checkTwo.setVisibility(View.VISIBLE);
				checkThree.setVisibility(View.GONE);
				searchAll.setEnabled(true);

			}
		});
		all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null means no type filter, which is what "all" searches with.
				selection = null;
				checkOne.setVisibility(View.GONE);
				checkTwo.setVisibility(View.GONE);
				checkThree.setVisibility(View.VISIBLE);
				searchAll.setEnabled(true);
			}
		});

		searchAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// an AsyncTask can run only once, so each search gets its own
				LocationSearchTask task = new LocationSearchTask();
				// The type is fixed at click time, so a later tap does not change a search already
				// running.
				task.type = selection;
				task.execute(null, null, null);
			}
		});

	}

	/**
	 * Runs on the main thread, so dialogs and fragment switches are done here rather than in
	 * `doInBackground`.
	 */
	private Handler searchListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			if (alert != null && alert.isShowing()) {
				try {
					alert.dismiss();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing alert.", e);
				}
			}

			// Cleared so a later handler message does not try to close dialogs that were already
			// dismissed.
			dialog = null;
			alert = null;
			switch (msg.what) {
			case GUI_ERROR: {
				showDialogBox();
				break;
			}
			case LIST_PAGE: {
				// The host is either `MainPage` or is cast to `LogOnFragmentActivity`; any other
				// host would fail the cast.
				if(getActivity() instanceof MainPage){
					mContent = new LocationSearchList();
					MainPage mp = (MainPage)getActivity();
					mp.switchContent(mContent, "locationSearch");
				}else{
					LogOnFragmentActivity logon = (LogOnFragmentActivity)getActivity();
					mContent = new LocationSearchList();
					logon.switchContent(mContent, "locationSearch");
				}
				
				break;
			}
			// -1 is set by the task when no network is present, before any search is attempted.
			case -1:
				ActivityHelper.displayAlertBox(
						"No Network Connection. Please make sure you have a Network Connection.",
						getActivity());
				break;

			}
			super.handleMessage(msg);
		}
	};

	public void showDialogBox() {
		try {
			VirtualWalletApplication walletApplication = VirtualWalletApplication
					.getInstance();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			String msg = walletApplication.applicationState.errorMsg;

			String errorCode = walletApplication.applicationState.errorCode;
			// A matching error code wins even if a message is present; otherwise an empty or null
			// message falls back to the generic text.
			if (errorCode != null && errorCode.equalsIgnoreCase(UNAVAILABLE))
				msg = "Sorry, no locations were found with the search parameters provided.";
			else if (msg == null || msg.length() <= 0)
				msg = "There is an unexpected error. Please try to login again.";
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}

					});

			// Kept in the field so the next handler message can dismiss it.
			alert = builder.create();
			alert.show();

		} catch (Exception e1) {
			Log.e(this.getClass().getName(),
					"Location dropdown List Unable to process further");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof MainPage) {
			MainPage mp = (MainPage) getActivity();
			mp.switchHeader("Select Services");
			mp.fragmentId = "locationServices";
		} else {
			LogOnFragmentActivity lp = (LogOnFragmentActivity) getActivity();
			lp.switchHeader("Select Services");
			lp.fragmentId = "locationServices";
		}
	}

	private class LocationSearchTask extends AsyncTask<String, Void, String> {
		String type = "";
		/**
		 * Built once per task; if `doInBackground` throws, `what` stays 0, which no case handles,
		 * so the handler only closes dialogs.
		 */
		Message message = new Message();

		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			dialog = ProgressDialog.show(getActivity(),
					"Connecting to server", "Please wait...", true, true);
			// Set after `show` so the user cannot dismiss the progress dialog while the search
			// runs.
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				if(!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())){
					message.what = -1;
				}else{
				VirtualWalletApplication walletApplication = VirtualWalletApplication
						.getInstance();
				LocationDelegate locationDelegate = LocationDelegate.getInstance();

				// Clears the last error so `showDialogBox` reports this search's error code and
				// message.
				walletApplication.applicationState.clearErrorCondition();
				boolean isSuccess = locationDelegate.locationSearch(type);

				// A true result maps to `LIST_PAGE`; false maps to `GUI_ERROR`.
				message.what = (isSuccess == true ? LIST_PAGE : GUI_ERROR);
			
				}
			} catch (Exception e) {
				Log.e(this.getClass().getName(),
						"Exception while getting the Location List");
			}
			// The result is unused; the outcome travels in `message` instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A detached fragment has no activity, and sending the message would reach casts and
			// calls on it.
			if (getActivity() == null) {
				return;
			}
			ActivityHelper.onUserInteraction(getActivity()
					.getApplicationContext());
			searchListHandler.sendMessage(message);
		}
	}
}
