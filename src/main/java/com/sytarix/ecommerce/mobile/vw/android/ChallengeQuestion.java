/*
 * Shows the challenge question stored in application state, enables Continue only while the answer
 * field has text, and submits the answer through UserContinueTask when Continue is tapped or Enter
 * is pressed in the field. The task shows a progress dialog, checks the network and calls
 * AuthenticationDelegate on a background thread. A correct answer starts SecurityImageSignOn and
 * onPostExecute finishes this activity. No network or a wrong answer is posted to
 * challengeQuestionHandler, which closes the dialog and shows an alert; the task and handler share
 * the dialog, alert and correctAnswer fields. The inactivity-timeout and logout receiver is
 * registered in onResume and unregistered in onPause, so those two calls must stay paired.
 */
package com.sytarix.ecommerce.mobile.vw.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.ToggleButton;

public class ChallengeQuestion extends Activity
{
    TextView question_textView;
    EditText answer_editText;
    ToggleButton rememberDevice_toggleButton;
    Button continue_button;
    private VirtualWalletApplication app;
    IntentFilter filter;
    private BroadcastReceiver receiver;
    
    private ProgressDialog dialog;
    private AlertDialog alert = null;
    /**
     * Message code for a rejected answer; the handler also switches on -1, which doInBackground
     * sends when no network is present.
     */
    static final int wrongAnswer = 1;       
    
    /**
     * Written by doInBackground and read by onPostExecute to decide whether to close the dialogs
     * and finish.
     */
    Boolean correctAnswer = false;
    /**
     * Sent with every answer as the remember-device argument of answerChallengeQuestion.
     */
    Boolean rememberDevice = true;
    
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    
        app = VirtualWalletApplication.getInstance();
        setContentView(R.layout.challenge_question);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps the field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Display the text from the Stored AuthenticationDelegate Response.
        question_textView = (TextView) findViewById(R.id.QuestionCaption_txtv);
        question_textView.setText("Question: " + app.applicationState.challengeQuestion);
        
        // Display answer Editable Text.
        answer_editText = (EditText) findViewById(R.id.QuestionAnswer_txt);
        // Re-checks the Continue button after every edit, so it is enabled exactly when the field
        // is non-empty.
        answer_editText.addTextChangedListener(new TextWatcher(){

            public void afterTextChanged(Editable s) {
                shouldEnableButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        
        answer_editText.setOnKeyListener( new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
                boolean processed = false;
                
                // Only the key-down of Enter submits, so one press starts one task; returning true
                // consumes the event so the field does not also handle it.
                if((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) 
                {
                    new UserContinueTask().execute(null, null, null);
                    processed = true;                  
                }
                return processed;                
            }            
        });

        // Display the continue button.
        continue_button = (Button) findViewById(R.id.signon_button);
        continue_button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
                new UserContinueTask().execute(null, null, null);
            }
            
        });

        // The receiver is built here but only registered in onResume, so it listens only while the
        // screen is in the foreground.
        filter = new IntentFilter();
        filter.addAction("com.sytarix.ecommerce.mobile.vw.android.INACTIVITY_TIMEOUT");  
        filter.addAction("com.sytarix.ecommerce.mobile.vw.android.LOGOUT_REQUEST");
        
        receiver = new VwDefaultBroadcastReceiver();
    }
    
    /* Submits the answer when the enter key is pressed */
   
    public void onKey(View v, int keyCode, KeyEvent event) 
    {
        if((event.getAction() == KeyEvent.ACTION_DOWN) && 
                (keyCode == KeyEvent.KEYCODE_ENTER)) 
        {
            new UserContinueTask().execute(null, null, null);
        }
    }  
    
    /**
     * The Ok listener does nothing, so tapping it just closes the box; this dialog is not stored
     * in alert, so the handler never dismisses it.
     */
    private void displayError(String displayText)
    {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);       
        alertbox.setMessage(displayText);
        alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface arg0, int arg1) 
            {
            }
        });
        alertbox.show();
    }

    public void onBackPressed()
    { 
        // Back does not leave the screen; it opens the logout dialog instead.
        ActivityHelper.showLogoutDialog(this);
    }

    protected void onResume()
    {
        super.onResume();
        ActivityHelper.onUserInteraction(getApplicationContext());
        // Unregistered in onPause; unregistering a receiver that was never registered throws
        // IllegalArgumentException, so the pairing must be kept.
        registerReceiver(receiver, filter);
    }

    protected void onPause()
    {           
        ActivityHelper.isScreenOn();

        if (ActivityHelper.isLoggingOff) {
            ActivityHelper.isLoggingOff = false;
        }
        unregisterReceiver(receiver);
        super.onPause();
    }
    
    private class UserContinueTask extends AsyncTask<String, Void, String>
    {
        /**
         * One Message per task; the branches in doInBackground are exclusive, so it is sent at
         * most once.
         */
        Message message = new Message();
        
        protected void onPreExecute()
        {
            ActivityHelper.onUserInteraction(getApplicationContext());
            dialog = ProgressDialog.show(
                    ChallengeQuestion.this, "Connecting to server", "Please wait...", true, true);
            // show() was asked for a cancelable dialog, but this turns that off so the user cannot
            // close it while the request runs.
            dialog.setCancelable(false);            
        }

        protected String doInBackground(String... args) 
        {
            try
            {
                // Clears any error left by an earlier attempt before the new one starts.
                app.applicationState.clearErrorCondition();                
                
                if(!ActivityHelper.isNetworkPresent(getApplicationContext()))
                {
                    message.what = -1;
                    // The handler was created on the main thread, so sending the message moves the
                    // alert work off this background thread.
                    challengeQuestionHandler.sendMessage(message);
                }
                else
                {               
                    AuthenticationDelegate authenticationDelegate =
                                    AuthenticationDelegate.getInstance();
                    // Blocking call on the background thread; the answer text is read from the
                    // field here, not in onPreExecute.
                    correctAnswer =
                          authenticationDelegate.answerChallengeQuestion(
                            answer_editText.getText().toString(), rememberDevice);
    
                    if(correctAnswer)
                    {  
                        // The next screen is started from the background thread; this activity is
                        // finished later in onPostExecute.
                        startActivity(new Intent(getApplicationContext(), SecurityImageSignOn.class));
                    }
                    else
                    {
                        message.what = wrongAnswer;
                        challengeQuestionHandler.sendMessage(message);
                    }
                }
            }
            catch (Exception e)
            {
                // Exceptions are only logged and no message goes to the handler.
                Log.e(getClass().getName(), "Exception",e);    
            }
            return null;
        }
         
        protected void onPostExecute(String result) 
        {   
            ActivityHelper.onUserInteraction(getApplicationContext());
            // Only success is handled here; on the failure paths the handler has already closed
            // the dialogs.
            if(correctAnswer == true)
            {   
                if( (dialog != null) && dialog.isShowing() )
                {
                    try
                    {
                         dialog.dismiss();
                    }
                    catch(Exception e)
                    {
                        Log.e(getClass().getName(), "Error closing dialog.", e);
                    }
                }
                
                if( (alert != null) && alert.isShowing() )
                {
                    try
                    {
                        alert.dismiss();
                    }
                    catch(Exception e)
                    {
                        Log.e(getClass().getName(), "Error closing alert.", e);
                    }
                }
                
                dialog = null;
                alert = null;
            	finish();
            }
        }
    }

    /**
     * Built as a field, so it is bound to the main thread's looper and handleMessage can touch
     * views even though doInBackground sends the messages.
     */
    private Handler challengeQuestionHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // The progress dialog is closed before the alert for the result is shown.
            if( (dialog != null) && dialog.isShowing() )
            {
                try
                {
                     dialog.dismiss();
                }
                catch(Exception e)
                {
                    Log.e(getClass().getName(), "Error closing dialog.", e);
                }
            }
            
            if( (alert != null) && alert.isShowing() )
            {
                try
                {
                    alert.dismiss();
                }
                catch(Exception e)
                {
                    Log.e(getClass().getName(), "Error closing alert.", e);
                }
            }
            
            dialog = null;
            alert = null;
            switch (msg.what)
            {
                case -1:
                    ActivityHelper.displayAlertBox("No Network Connection. Please make sure you have a Network Connection.",
                            ChallengeQuestion.this);
                    break;
                
                case wrongAnswer:
                {
                    // Clearing the field fires the TextWatcher, which disables Continue until a
                    // new answer is typed.
                    answer_editText.setText("");
                    displayError("Incorrect answer, please try again.");
                    break;
                }
                
                default:
                    break;
            }
            super.handleMessage(msg);
        }     
    };
    
    private boolean checkEditText()
    {
        // Any character counts, including spaces: " " has length 1 and gives true, "" gives false.
        if(!(answer_editText.getText().toString().length() > 0)) 
        {
            return false;
        } 
        else 
        {
            return true;
        }
    }
    
    public void shouldEnableButton()
    {
        if(checkEditText())
        {
            continue_button.setEnabled(true);  
        }
        else
        {
            continue_button.setEnabled(false);             
        }
    }
}
