/*
 * Runs the password step of sign-on: it shows the security image fetched in the background from
 * applicationState.imageUrl, the caption and the masked user id, and submits the typed password
 * through AuthenticationDelegate inside UserLoginTask. The task encodes its outcome in a Message's
 * what code and posts it to loginScreenHandler, which runs on the main thread, closes any open
 * dialog and routes to MainPage, SelectWallet, an error dialog, the locked-out dialog or a
 * no-network alert. A receiver for inactivity-timeout and logout-request broadcasts is registered
 * in onResume and unregistered in onPause.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class SecurityImageSignOn extends Activity{
	
	/**
	 * These values are the Message.what codes handled in loginScreenHandler; -1 is used for a
	 * missing network connection.
	 */
	static final int GUI_ERROR  = 1;
	static final int ACCOUNT_SELECTION  = 3;
	static final int LANDING_PAGE = 2;
	static final int GUI_ERROR_LOCKED_OUT	 = 6;
	
	IntentFilter filter;
	private BroadcastReceiver receiver;
	
	EditText password;
	Button button;
	ImageView image;
	TextView caption;
	TextView userId;
	TextView forgotPassword, notYourSecurityImage;
	private ProgressDialog dialog;
	/**
	 * One field is shared by the error and locked-out dialogs so the handler can dismiss whichever
	 * is still showing before the next result.
	 */
	private AlertDialog alert=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final VirtualWalletApplication app = VirtualWalletApplication.getInstance();
		setContentView (R.layout.securityimage);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		image = (ImageView)findViewById(R.id.security_image);
		// The image is fetched off the main thread; on any exception null is returned and the
		// image view keeps its layout default.
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				try {
					return ActivityHelper.getBitmapFromURL(urls[0]);
				}
				catch (Exception e) {
					 Log.e(getClass().getName(), "retrieveing image content error", e);
					 return null;
				}
			}
			@Override
			protected void onPostExecute(Bitmap bitMap) {
				if (bitMap != null) {
					image.setImageBitmap(bitMap) ;
				}
			}
		}.execute(app.applicationState.imageUrl);
		
		caption = (TextView)findViewById(R.id.caption);
		caption.setText(app.applicationState.imageCaption);
		
		userId = (TextView)findViewById(R.id.user_id);
		userId.setText("User ID: " + app.applicationState.maskedUserId);
		
		password = (EditText)findViewById(R.id.password);
		
		//submits the password on Enter
		password.setOnKeyListener(new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean consumed = false;
            // Acting on ACTION_DOWN alone keeps one Enter press, which delivers both down and up
            // events, from starting two login tasks.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    consumed = true;
                    // Enter submits whether or not the button was enabled, and enables the button
                    // as it does so.
                    button.setEnabled(true);
                    new UserLoginTask().execute(null, null, null);
                }
            }
            return consumed;
        }
    });
		
		password.addTextChangedListener(new TextWatcher() {
			  public void onTextChanged(CharSequence s, int start, int before, int count) {}          
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			  public void afterTextChanged(Editable s) {
			   // After every edit the button follows the field: an empty password disables it, one
			   // or more characters enable it.
			   shouldEnableButton();
			  }
		});
		
		button = (Button)findViewById(R.id.signon_button);
		button.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				new UserLoginTask().execute(null, null, null);
			}
		});
		
		forgotPassword = (TextView)findViewById(R.id.forgotPassword);
		notYourSecurityImage  = (TextView)findViewById(R.id.notyouimapecaption);
		forgotPassword.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LogOnFragmentActivity.class);
				// The "resetPassword" extra set to "1" is the same one the locked-out dialog's
				// Continue button sends to LogOnFragmentActivity.
				intent.putExtra("resetPassword", "1");
				startActivity(intent);
			}
		});
		notYourSecurityImage.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), NotYourSecurityImage.class);
				startActivity(intent);
			}
		});
		filter = new IntentFilter();
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");
		filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
		receiver = new VwDefaultBroadcastReceiver();
		
	}

	
	public void showDialogBox() {
		try {
			final VirtualWalletApplication app = VirtualWalletApplication.getInstance();
			AlertDialog.Builder builder = new AlertDialog.Builder(SecurityImageSignOn.this);		
		    String errorMsg = app.applicationState.errorMsg;
		    // Falls back to a generic message when the state holds no error text or an empty one.
		    if(errorMsg==null || errorMsg.length() <= 0){
		       errorMsg = "There is an unexpected error. Please try to login again.";
		    }
			builder.setMessage(errorMsg)
			       .setCancelable(false)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {	
			               // Clearing the field also fires the TextWatcher, which disables the
			               // sign-on button until a new password is typed.
			               password.setText("");
			           }
			       });
			
			alert = builder.create();
			alert.show();	
			
		}catch (Exception e) {
			Log.e("Location dropdown List ", "Unable to process further");		
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back does not close the screen; it opens the logout dialog instead.
		ActivityHelper.showLogoutDialog(this);
	}

	@Override
	public void onDestroy() {
		password = null;
		button = null;
		super.onDestroy();
	}
	
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, filter); 
    }

    @Override
    protected void onPause() {
            ActivityHelper.isScreenOn();
            // Clears any pending logout flag when the screen goes to the background.
            if(ActivityHelper.isLoggingOff){
            	ActivityHelper.isLoggingOff=false;
            }
            // Unregisters the receiver that onResume registered on every resume.
            unregisterReceiver(receiver);
            super.onPause();
    }
    
    @Override
	public void onUserInteraction() {
		ActivityHelper.onUserInteraction(getApplicationContext());
		super.onUserInteraction();
	}
    /** checks the edit text fields */
  	private boolean checkEditText() 
  	{
  		// True only when the password field holds at least one character.
  		boolean editTextStatus = false;
  		if (password.getText().toString().length() > 0)
  			editTextStatus = true;
  		else
  			editTextStatus = false;
  		return editTextStatus;
  	}

	public void shouldEnableButton() {

	    if(checkEditText()){
	    	button.setEnabled(true);
	    }
	    else{
	    	button.setEnabled(false);
	    }
	}

	
	private class UserLoginTask extends AsyncTask<String, Void, String> 
	{
		/**
		 * Each task instance fills one Message; if an exception is thrown before what is assigned
		 * it stays 0, which matches no case, so the handler only closes the dialogs.
		 */
		Message message = new Message();
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getApplicationContext());
			dialog = ProgressDialog.show(SecurityImageSignOn.this, "Connecting to server", "Please wait...", true, true);
			// The progress dialog cannot be cancelled, so it stays up until the handler dismisses
			// it.
			dialog.setCancelable(false);
		}
		@Override
		protected String doInBackground(String... args)
		{
			try {
				if (!ActivityHelper.isNetworkPresent(getApplicationContext())) {
					message.what = -1;
				}else {
					VirtualWalletApplication app = VirtualWalletApplication.getInstance();
					AuthenticationDelegate authenticationDelegate = AuthenticationDelegate.getInstance();
					// Clears the previous error before submitting so errorCode and errorMsg
					// describe this attempt only.
					app.applicationState.clearErrorCondition();
		            String vwId = app.applicationState.getDefaultVirtualWalletAccountId(SecurityImageSignOn.this);
					boolean isSuccess = authenticationDelegate.submitPassword(vwId, password.getText().toString());	
					if (isSuccess) {
						app = VirtualWalletApplication.getInstance();
						// For example two wallet accounts give ACCOUNT_SELECTION, while one, none
						// or a null list give LANDING_PAGE.
						message.what = (app.applicationState.vwAccounts!=null && app.applicationState.vwAccounts.size()>1)?ACCOUNT_SELECTION:LANDING_PAGE;				
					}else if(app.applicationState.errorCode.equalsIgnoreCase("p6strikes2330")){
	                   message.what = GUI_ERROR_LOCKED_OUT; 
	                }else{				
						message.what = GUI_ERROR;
					}
				}			
		  	}
			catch (Exception e) {
				Log.e(getClass().getName(),"Exception While submitting the password");
				}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getApplicationContext());
			// The result is passed through the handler so dialogs and navigation happen on the
			// main thread.
			loginScreenHandler.sendMessage(message);
		}
	}
	
	/**
	 * The handler is created on the main thread when the activity is constructed, so handleMessage
	 * runs there.
	 */
	private Handler  loginScreenHandler = new Handler () {
		@Override
		public void handleMessage (Message msg) {
			//dismisses any progress dialog or alert that is still showing
			try {
			     // Any open progress dialog and alert are dismissed and both fields cleared before
			     // the result is acted on.
			     if(dialog!=null && dialog.isShowing()){
			    	 dialog.dismiss();
			     }
			     if(alert !=null && alert.isShowing()){
			    	 alert.dismiss();
			     }
			     dialog = null;
			     alert = null;			     
			}catch (IllegalArgumentException e) {
				Log.e(getClass().getName(),"Error closign dialog or alert.");
			}
			switch (msg.what) {
    		case GUI_ERROR:
    			showDialogBox();
    			break;
    		case LANDING_PAGE: 
    			startActivity(new Intent(getApplicationContext(), MainPage.class));
    			// Finishing after starting the next screen keeps Back from returning to the
    			// password step.
    			finish();
    			break;
    		case ACCOUNT_SELECTION:
    			startActivity(new Intent(getApplicationContext(), SelectWallet.class));
    			finish();
    			break;
    		case -1:
    			ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.", SecurityImageSignOn.this);
    			break;
    		case GUI_ERROR_LOCKED_OUT:
    			showLockedOutBox();
    			break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Builds the lockout dialog: Continue opens LogOnFragmentActivity in reset-password mode, and
	 * Cancel only closes the dialog.
	 */
	public void showLockedOutBox() {
    	try {
            AlertDialog.Builder builder = new AlertDialog.Builder(SecurityImageSignOn.this);
            
            builder.setMessage(R.string.LockedOut)
                   .setTitle("Account is Locked")
                   .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) { 
							Intent intent = new Intent(getApplicationContext(), LogOnFragmentActivity.class);
							intent.putExtra("resetPassword", "1");
							startActivity(intent);
                       }
                   })
                   .setCancelable(true)
                   .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                      
                       }
        });
                    
            alert = builder.create();
            alert.show();
          }catch (Exception e) {
                    Log.e("Location dropdown List ", "Unable to process further");        
                            }
            
    	 
           }
}
