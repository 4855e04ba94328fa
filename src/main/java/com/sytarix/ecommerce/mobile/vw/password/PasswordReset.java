/*
 * First password-reset screen: it collects user id, SSN and debit card number and enables Continue
 * only when all three are filled. Continue starts an AsyncTask that checks the network, calls
 * PasswordResetDelegate step one and reads the outcome from the application's wallet. It turns
 * that outcome into a Message code, which onPostExecute hands to pwResetHandler on the main
 * thread. The handler closes the progress dialog, then either moves to PasswordResetPIN or shows a
 * warning dialog whose buttons depend on the code. The view fields are bound in onStart, so the
 * listeners and the task rely on onStart having run.
 */
package com.sytarix.ecommerce.mobile.vw.password;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.LogOnFragmentActivity;
import com.sytarix.ecommerce.mobile.vw.android.LogOnScreen;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.PasswordResetData;

public class PasswordReset extends Fragment {

  public static final String INCORRECT_CRITERIA_MESSAGE =
      "Debit Card or SSN not matched.  Please try again.";
  /**
   * INCORRECT_CRITERIA and STRIKE_ONE are both 1, so displayWarning cannot tell them apart. A
   * strike-one result gets the cancelable Continue/Cancel dialog built for INCORRECT_CRITERIA.
   */
  static final int INCORRECT_CRITERIA = 1;
  /**
   * Strike values 1 to 3 are compared directly with the server's parsed result code and reused as
   * Message.what. GENERIC_MESSAGE and CONTINUE_TO_PIN are set only by this class, and -1 stands
   * for no network.
   */
  static final int STRIKE_ONE = 1;
  static final int STRIKE_TWO = 2;
  static final int STRIKE_OUT = 3;
  static final int GENERIC_MESSAGE = 4;
  static final int CONTINUE_TO_PIN = 5;

  /**
   * Shown in onPreExecute, then dismissed and set to null by the handler.
   */
  private ProgressDialog dialog;
  private Button continueButton;
  private EditText userId;
  private EditText ssnField;
  private EditText debitField;
  private Button cancelButton;
  /**
   * Holds the fragment to switch to next. It is reassigned before each switch.
   */
  private Fragment mContent;
  /**
   * Written on the background thread from the wallet and read by the handler for GENERIC_MESSAGE.
   */
  private String errorMessage = null;
  
  @Override
  public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {	  
	  // attachToRoot is false because the fragment manager attaches the returned view itself.
	  return inflator.inflate(R.layout.password_reset_entry_screen, container, false);
  }
  
  @Override
  public void onStart() {
	  super.onStart();
	  
    // The lookups happen here, after onCreateView, so getView returns the inflated layout. Until
    // onStart runs, these fields are null.
    continueButton = (Button) getView().findViewById(R.id.continueBtn);
    userId = (EditText) getView().findViewById(R.id.userid_field);
    debitField = (EditText) getView().findViewById(R.id.debit_field);
    ssnField = (EditText) getView().findViewById(R.id.ssn_field);
    cancelButton = (Button) getView().findViewById(R.id.cancelBtn);
	  
    cancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
          // Replaces this screen with a new logon screen under the tag "signOn". The cast assumes
          // the host activity is a LogOnFragmentActivity.
          mContent = new LogOnScreen();
          LogOnFragmentActivity lp = (LogOnFragmentActivity)getActivity();
          lp.switchContent(mContent, "signOn");
      }
    });
    
    
    continueButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // A new task is created on each click, because an AsyncTask instance can run only once.
        // doInBackground ignores the three null arguments.
        new authenticateData().execute(null, null, null);
      }
    });

    // Each of the three fields re-checks the button after every edit. The before- and on-change
    // callbacks do nothing.
    ssnField.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable s) {
        enableButton();
      }

      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
        return;
      }

      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        return;
      }
    });

    debitField.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable s) {
        enableButton();
      }

      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
        return;
      }

      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        return;
      }
    });

    userId.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable s) {
        enableButton();
      }

      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
        return;
      }

      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        return;
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
	  super.onPause();	  
  }

  /**
   * The button is enabled only when all three fields are non-empty. Spaces count as content. For
   * example, "jdoe", "" and "1234" leave it disabled.
   */
  private void enableButton() {
    if (userId.getText().toString().equalsIgnoreCase("")
        || ssnField.getText().toString().equalsIgnoreCase("")
        || debitField.getText().toString().equalsIgnoreCase("")) {
      continueButton.setEnabled(false);
    } else {
      continueButton.setEnabled(true);
    }

  }

  /**
   * Cleans the text through the host activity and chooses the title and buttons from resultCode.
   * mContent is prepared as a new logon screen, which the Cancel and Ok buttons navigate to.
   */
  private void displayWarning(String displayText, int resultCode) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    final LogOnFragmentActivity lp = (LogOnFragmentActivity)getActivity();
    mContent = new LogOnScreen();
    String cleanedString = lp.cleanHtmlString(displayText);
    builder.setMessage(cleanedString);
    if (resultCode == INCORRECT_CRITERIA) {
      builder.setTitle("Warning").setCancelable(true).setNegativeButton(
          "Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();

            }
          }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
        	lp.switchContent(mContent, "LogOnScreen");
        }
      });
    } else if (resultCode == STRIKE_TWO) {
      // Not cancelable, so the user has to pick either the call action or Continue, which keeps
      // them on this screen.
      builder.setCancelable(false).setTitle("Warning").setPositiveButton(
          "Call PNC", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              lp.callPNC();
            }
          }).setNegativeButton("Continue",
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();

            }
          });
    } else if (resultCode == STRIKE_OUT) {
      // Ok leaves for the logon screen under the tag "LogOnScreen". This differs from the "signOn"
      // tag used by the Cancel button.
      builder.setCancelable(false).setTitle("Access Suspended")
          .setPositiveButton("Call PNC",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  lp.callPNC();
                }
              }).setNegativeButton("Ok",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  lp.switchContent(mContent, "LogOnScreen");
                }
              });
    } else {
      // Any other code, GENERIC_MESSAGE included, gets a plain cancelable error dialog.
      builder.setCancelable(true).setTitle("Error").setPositiveButton("Ok",
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
            }
          });
    }
    final AlertDialog help = builder.create();
    help.show();

  }

  /**
   * Built together with the fragment, so it runs on that thread's Looper. That is the main thread,
   * where dialogs and fragment switches are allowed.
   */
  private Handler pwResetHandler = new Handler() {
    
    public void handleMessage(Message msg) {
      // Close dialog
      if (dialog != null && dialog.isShowing()) {
        // dismiss can throw if the dialog's window is already gone. The error is logged so the
        // message is still handled.
        try {
          dialog.dismiss();
        } catch (Exception e) {
          Log.e(this.getClass().getName(), "Error closing dialog.", e);
        }
      }
      // Cleared so a later message does not try to close the same dialog again.
      dialog = null;
      // The fragment is gone when its activity was recreated during the request.
      if (getActivity() == null) {
        return;
      }
      
      // Codes -1 and 1 to 5 have branches. A what of 0, left when no branch in doInBackground set
      // it, only closes the progress dialog.
      switch (msg.what) {
        case -1:
          ActivityHelper.displayAlertBox(
              "No Network Connection. Please make sure you have a Network Connection.",
              getActivity());
          break;

        case STRIKE_ONE:
          // getString needs an attached fragment, which the getActivity check above ensures.
          String strikeOneMsg = getString(R.string.pwResetStrikeOne);
          displayWarning(strikeOneMsg, STRIKE_ONE);
          break;
        case STRIKE_TWO:
          String strikeTwoMsg = getString(R.string.pwResetStrikeTwo);
          displayWarning(strikeTwoMsg, STRIKE_TWO);
          break;
        case STRIKE_OUT:
          String strikeOutMsg = getString(R.string.pwResetStrikeOut);
          displayWarning(strikeOutMsg, STRIKE_OUT);
          break;
        case GENERIC_MESSAGE:
          displayWarning(errorMessage, GENERIC_MESSAGE);
          break;
        case CONTINUE_TO_PIN:
          // Success moves on to the PIN step under the tag "pwPIN".
          mContent = new PasswordResetPIN();
          LogOnFragmentActivity lp = (LogOnFragmentActivity)getActivity();
          lp.switchContent(mContent, "pwPIN");
          break;
          
      }

      super.handleMessage(msg);
    }

  };

  private class authenticateData extends AsyncTask<String, Void, String> {

    /**
     * Created with the task, so what starts at 0. It is filled in the background and sent once
     * from onPostExecute.
     */
    Message message = new Message();

    protected void onPreExecute() {
      ActivityHelper.onUserInteraction(getActivity().getApplicationContext());// Reset the
      // session
      // timer
      dialog = ProgressDialog.show(getActivity(), "Connecting to server",
          "Please wait...", true, true);
      // Shown as cancelable, then made non-cancelable so the back key cannot dismiss it while the
      // request runs.
      dialog.setCancelable(false);
    }

    protected String doInBackground(String... args) {
      boolean isSuccess;
      try {
        // With no network the request is skipped and what becomes -1.
        if (!ActivityHelper.isNetworkPresent(getActivity())) {
          message.what = -1;
        } else {
          PasswordResetDelegate delegate = PasswordResetDelegate.getInstance();
          PasswordResetData data = new PasswordResetData();
          data.userId = userId.getText().toString();
          data.ssn = ssnField.getText().toString();
          data.debitNumber = debitField.getText().toString();
  
          // The delegate sends the user id, the trimmed card number and the SSN. The outcome is
          // then read from the application's wallet rather than from this call.
          delegate.passwordResetStepOne(data);
          isSuccess = VirtualWalletApplication.getInstance().wallet.getIsSuccess();
          if (isSuccess) {
            message.what = CONTINUE_TO_PIN;
          } else {
            errorMessage = VirtualWalletApplication.getInstance().wallet.getMessage();
            // A code shorter than two characters is parsed as a number. "2" gives STRIKE_TWO, "0"
            // or "5" hit default and leave what at 0, and "12" gives GENERIC_MESSAGE. An empty or
            // non-digit code makes parseInt throw into the catch below.
            if (VirtualWalletApplication.getInstance().wallet.getResultCode().length() < 2){
	            int resultCode = Integer.parseInt(VirtualWalletApplication.getInstance().wallet.getResultCode());
	            switch (resultCode) {            
	              case STRIKE_ONE:
	                message.what = STRIKE_ONE;
	                break;
	              case STRIKE_TWO:
	                message.what = STRIKE_TWO;
	                break;
	              case STRIKE_OUT:
	                message.what = STRIKE_OUT;
	                break;
	              default:
	                break;
	              
	            }
            }
            else{
              message.what = GENERIC_MESSAGE;
            }
          }
        }
      } catch (Exception e) {
        // The exception is logged, and the message is still posted with whatever what was set
        // before the failure, often 0.
        Log.e(this.getClass().getName(), "Exception", e);
      }
      return null;
    }

    protected void onPostExecute(String result) {
      // Runs on the main thread and hands the result to the handler, which also closes the
      // progress dialog.
      pwResetHandler.sendMessage(message);
    }
  }

}
