/*
 * Runs a tap-or-shake savings game. Each tap on a pig image, or each shake reported by Shaker,
 * adds one dollar to transferAmount, up to the available balance, while a coin drops and a sound
 * may play. The transfer button fills the shared Transfer object, validates it through
 * TransferDelegate and asks for confirmation. Confirming runs TransferTask in the background,
 * which posts a result code to transferHandler. The handler closes the progress dialog and shows
 * an error box or a success box, and the success box restarts the hosting activity. onResume
 * resets the amount and marks the screen active in ActivityHelper, and onPause clears that mark.
 */
package com.sytarix.ecommerce.mobile.vw.android.ptp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytarix.ecommerce.mobile.util.NumberUtils;
import com.sytarix.ecommerce.mobile.vw.android.ActivityHelper;
import com.sytarix.ecommerce.mobile.vw.android.MainPage;
import com.sytarix.ecommerce.mobile.vw.android.R;
import com.sytarix.ecommerce.mobile.vw.android.TransferDelegate;
import com.sytarix.ecommerce.mobile.vw.android.VirtualWalletApplication;
import com.sytarix.ecommerce.mobile.vw.domain.BalanceType;
import com.sytarix.ecommerce.mobile.vw.domain.TransactionType;
import com.sytarix.ecommerce.mobile.vw.domain.Transfer;

import java.util.Date;

public class PunchthePigActivity extends Fragment implements Shaker.Callback {

	private Shaker shaker = null;
	/**
	 * messageBuilder turns these codes into text, including the code returned by
	 * TransferDelegate.getErrorCode; transferHandler matches fail and success, plus -1 for no
	 * network.
	 */
	public static final int fail = 0;
	public static final int success = 1;
	public static final int manyDeci = 2;
	public static final int bigTransfer = 3;
	public static final int emptyFields = 4;
	public static final int sameAccounts = 5;
	public static final int smallTransfer = 6;
	public static final int missingAmount = 7;
	public static final int insufficientFunds = 9;
	public static final int invalidAmountFormat = 11;
	Button clearAmt;
	Button transferButton;
	/**
	 * A single Transfer is reused for every attempt: the transfer button overwrites its fields and
	 * TransferTask sends this same object.
	 */
	Transfer transfer = new Transfer();
	TextView amount;
	private ProgressDialog dialog;
	ImageView ptp;
	ImageView ptpcoin;
	LinearLayout ly;
	int height;
    int width;
    /**
     * Whole dollars chosen so far; it grows by one per coin drop and is reset by clear, by
     * onResume and by the success box.
     */
    int transferAmount;
    private AudioManager audio;
    MediaPlayer player;
    ImageView ptppig;
    TransferDelegate transferDelegate = TransferDelegate.getInstance();
    private IntentFilter filter;
	
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		return inflator.inflate(R.layout.punchthepig, container, false);
	}
    
    @Override
    public void onStart() {
    	super.onStart();
        audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        player = MediaPlayer.create(getActivity(), R.raw.punch_tap);
        
        ptp = (ImageView) getView().findViewById(R.id.ptp);

		ly = (LinearLayout)getView().findViewById(R.id.ly);
        
        
        // Shaker listens to the accelerometer from construction, with a gap of 0 so each
        // qualifying reading counts toward a shake; onStop and onDestroy unregister it.
        shaker = new Shaker(getActivity(),0,this, ptp);
        
        ptpcoin=(ImageView)getView().findViewById(R.id.ptpcoin);
        ptppig = (ImageView)getView().findViewById(R.id.ptppig);
        amount = (TextView)getView().findViewById(R.id.amount);
        clearAmt = (Button)getView().findViewById(R.id.clearAmt);
        transferButton = (Button)getView().findViewById(R.id.transferfunds); 
        transferButton.setOnClickListener(new View.OnClickListener() {
       
         			public void onClick(View v) {
         				// Fields are filled at click time so the latest count is used, moving
         				// money from the available balance to growth.
         				transfer.amount = transferAmount;
         				transfer.balanceType = BalanceType.AVAILABLE;
         				transfer.balanceToType = BalanceType.GROWTH;
         				transfer.scheduledDate = new Date();
         				transfer.transactionType = TransactionType.TRANSFER;

         				// Invalid transfers show the delegate's error text; valid ones go to the
         				// confirmation dialog, with the overdraft check result passed to
         				// confirmDialog.
         				if (!transferDelegate.isTransferValid(transfer)) {
							ActivityHelper.displayAlertBox(
									messageBuilder(transferDelegate.getErrorCode()), getActivity());
         				} else {
         					if (transferDelegate.isOverdraftRisk(transfer)) {
         						confirmDialog(true);
         					}
         					else {
         						confirmDialog(false);
         					}
         				}

         			}
         		});
        clearAmt.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Clearing disables both buttons; a tap on either pig image enables them again,
        		// while a shake alone does not.
        		transferAmount = 0;
        		amount.setText("");
        		clearAmt.setEnabled(false);
        		transferButton.setEnabled(false);
        	};
        });
        Display display = getActivity().getWindowManager().getDefaultDisplay(); 
        // The screen height in pixels sets how far the coin falls in validatetransferAmt.
        height = display.getHeight();
        width = display.getWidth();
        ptp.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Taps pass true so the on-tap sound setting applies instead of the on-shake one.
				onShake(true);
                clearAmt.setEnabled(true);
                transferButton.setEnabled(true);
			}
		});
        ptppig.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onShake(true);
                clearAmt.setEnabled(true);
                transferButton.setEnabled(true);
			}
		});
       
      }
    
  
    /**
     * Only the Continue button, set as the negative button, starts the transfer; Cancel just
     * closes the dialog.
     */
    private void confirmDialog(boolean overdraftRisk) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setTitle("Transfer Funds");
		alertbox.setMessage("Transfer $" + transferAmount + " from Spend to Growth?");
		alertbox.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				new TransferTask().execute(new String[] { null, null, null });
			}
		});

		alertbox.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {

			}
		});

		alertbox.show();

	}

	/**
	 * Codes without a case, such as missingAmount, yield an empty string.
	 */
	private String messageBuilder(int message) {
		StringBuffer buffer = new StringBuffer(110);

		switch (message) {
			case fail:
				buffer.append("There was an error trying to transfer. Please try again later");
				break;
			case success:
				buffer.append("The transfer was a success.");
				break;
			case manyDeci:
				buffer.append("You have entered too many decimal points.");
				break;
			case insufficientFunds:
				buffer.append("You have attempted to transfer more money than is in the account.");
				break;
			case invalidAmountFormat:
				buffer.append("Please enter a valid amount");
				break;
			case bigTransfer:
				buffer.append("Transfer Amount must be less than $1,000,000.00");
				break;
			case emptyFields:
				buffer.append("Please complete all fields and try again.");
				break;
			case sameAccounts:
				buffer.append("Please choose different From and To accounts.");
				break;
			case smallTransfer:
				buffer.append("Transfer Amount must be more than $0.99");
				break;
		
		}
		return buffer.toString();
	}
     
    /**
     * Shaker calls this once when a shake begins; passing false makes the on-shake sound setting
     * apply.
     */
    public void shakingStarted() {
    	onShake(false);
    }

    public void shakingStopped() {
      }
    
    public void onShake(boolean onTap) { 
    	
    		validatetransferAmt(onTap);
    		 
    		
    }
    
    /**
     * Returns true when the amount is at most the actual available balance, so an amount equal to
     * the balance still passes.
     */
    public boolean validTransferAmount(double amount) {
		if (amount <= VirtualWalletApplication.getInstance().wallet.getBalance(BalanceType.AVAILABLE).actualBalance) return true;
		else return false;
	}
    
    public void validatetransferAmt(final boolean onTap) {
    	// Checks the next dollar before adding it: with a balance of 5.00 and transferAmount 4,
    	// the check on 5 passes and the count becomes 5; the next punch checks 6, fails and shows
    	// the maximum alert.
    	boolean status = validTransferAmount(transferAmount+1);
    	if (status) {
    		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
    		shake.setAnimationListener(new Animation.AnimationListener() {

    			public void onAnimationStart(Animation animation) {
    				// Sound plays only if the setting for this kind of punch, tap or shake, is on
    				// and the player was created.
    				if (onTap && VirtualWalletApplication.getInstance().applicationState.ptpSoundOnTap) {
    					if (player != null)
    						player.start(); 	
    					}
    				else if (!onTap && VirtualWalletApplication.getInstance().applicationState.ptpSoundOnshake) {
    					if (player != null)
    						player.start();
    				}
    				
    			}

    			public void onAnimationRepeat(Animation animation) {
    				
    			}

    			public void onAnimationEnd(Animation animation) {
    				
    			}
    			
    			});
    		
    		ptp.startAnimation(shake);

    		// Bounce the coin
    		
    		Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (height-ptp.getHeight()-ptppig.getHeight()-ly.getHeight()) );

    		
    		animation.setAnimationListener(new Animation.AnimationListener() {
    			public void onAnimationStart(Animation animation) {
    				ptpcoin.setVisibility(ImageView.VISIBLE);
    				// The count rises when the coin animation starts, not when the punch is
    				// checked.
    				transferAmount++;
    				amount.setText( NumberUtils.formatCurrency(transferAmount));
    			}

    			public void onAnimationRepeat(Animation animation) {
    			}

    			public void onAnimationEnd(Animation animation) {
    				// Clearing the animation and hiding the coin undoes setFillAfter, so the next
    				// drop starts from the coin's layout position.
    				ptpcoin.setAnimation(null);
    				ptpcoin.setVisibility(ImageView.GONE);
    			}
    		});

    		animation.setInterpolator(new BounceInterpolator());
    		animation.setDuration(1000);
    		animation.setFillAfter(true);
    		
    		ptpcoin.startAnimation(animation);
    		
    	}
    	else {

    		ActivityHelper.displayAlertBox("You have reached the maximum transfer amount against your SPEND account", getActivity());
    	}
    }
    
    
    @Override
    public void onStop() {
        super.onStop();
        if (null != shaker)
         shaker.close();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != shaker)
         shaker.close();
    }
    
    public void onPause()  {
    	// This flag marks the punch screen as showing; onResume sets it again.
    	ActivityHelper.punchPig = false;
    	super.onPause();
}
    
    public void onResume() {
    	super.onResume();
    	// The host activity must be MainPage, or this cast throws.
    	MainPage mp = (MainPage)getActivity();
    	mp.switchHeader("Punch The Pig");
    	ActivityHelper.punchPig = true;
    	mp.fragmentId = "ptp";
    	// Each return to the screen starts the count at zero.
    	transferAmount = 0;
    }
    
    private void displayConfirmation() {
    	// Display the confirmation message
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setTitle("Transfer Successful!");
		alertbox.setMessage("You have successfully transferred $" + transferAmount + ".00 from Spend to Growth.");

		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				// Restarts the host activity with its own intent and no transition animation,
				// which rebuilds the screen after the transfer.
				Intent intent = getActivity().getIntent();
				getActivity().overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                transferAmount = 0;
                amount.setText("");
                startActivity(intent);
            }
        });

        alertbox.show();
    }
    
    public class TransferTask extends AsyncTask<String, Void, String> {
		/**
		 * One Message per task; each run sends it once, and since an AsyncTask can execute only
		 * once, each confirmation creates a new task.
		 */
		Message m = new Message();
		@Override
		protected void onPreExecute() {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());

			// The progress dialog stays up until transferHandler dismisses it when a result
			// arrives.
			dialog = ProgressDialog.show(getActivity(), "Transfering", "Please wait...", true, true);
			dialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// This runs off the main thread, so results go through transferHandler rather than
				// touching views directly.
				if (!ActivityHelper.isNetworkPresent(getActivity().getApplicationContext())) {
					// -1 means no network. The other results use the fail and success codes
					// matched in transferHandler.
					m.what = -1;
					transferHandler.sendMessage(m);

				}
				else {

					if (transferDelegate.transferEvent(transfer)) {

						m.what = success;
						transferHandler.sendMessage(m);
						
					}
					else {
						m.what = fail;
						transferHandler.sendMessage(m);
					}

				}
			}
			catch (Exception e) {
				Log.e(this.getClass().getName(), "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ActivityHelper.onUserInteraction(getActivity().getApplicationContext());
		}

	}
    
   
    /**
     * The Handler is built with no looper argument, so it handles messages on the thread that
     * created the fragment, where the dialogs are shown.
     */
    private Handler transferHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				}
				catch (Exception e) {
					Log.e(this.getClass().getName(), "Error closing dialog.", e);
				}
			}
			// The dialog reference is dropped before any outcome box, so a later task starts with
			// a fresh one.
			dialog = null;
			switch (msg.what) {
			case -1:
				ActivityHelper.displayAlertBox(	"No Network Connection. Please make sure you have a Network Connection.", getActivity());
				break;

			case fail:
				ActivityHelper.displayAlertBox("There was an error.", getActivity());
				break;
			case success:
				// A fresh player for the completion sound is made on each success, separate from
				// the punch sound player.
				if (VirtualWalletApplication.getInstance().applicationState.ptpSoundOntransfer) {
    	    		MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.complete_xfr);
    				player.start();
    			}
				displayConfirmation();
                break;
			}

			super.handleMessage(msg);
		}
	};
    
}
