/*
 * Runs the waiting screen of a pay-at-pump transaction. onCreate registers broadcast receivers for
 * string actions, and each receiver either updates the shared view fields or opens the next
 * activity. The auth-complete receiver drops the prompt and wait receivers and registers the
 * fueling-complete receiver, which moves on to WaitViewFinish. Failure goes back to
 * CongoPAPActivity, and a receipt goes to the receipt screen, or is held in pendingReceipt until
 * onResume when the screen is not resumed. onPause suspends the transaction through the base class
 * while pollEnabled is set, and onResume resumes it and adds the time spent in the background to
 * analytics.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.ThreadingUtils;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.Timer;

/**
 * Pay at pump transaction: wait for the events / data needed to complete the rest of the transaction. All events and data needed for the
 * transaction are obtained by polling the server.
 */
public class WaitViewStart extends CongoBaseActivity
{
	private CongoLog log = CongoLog.getInstance();
	private ThreadingUtils threadingUtils = new ThreadingUtils();

	/**
	 * Simple class name, passed as the tag to every log call in this class.
	 */
	private final String logTag = WaitViewStart.class.getSimpleName();

	private Timer pollTimer;

	private TextView titleView;
	private ImageView pumpImage;
	private ImageView swipeImage;
	private ImageView cautionImage;
	private TextView messageView;
	private Button actionButton;
	private ProgressBar progressBar;
	/**
	 * Null until the auth-complete receiver creates it, which is why the action button and
	 * onDestroy check before dismissing.
	 */
	AlertDialog fuelingDialog;
	/**
	 * Boxed so that null means no successful suspend has happened; set in onPause and read in
	 * onResume, e.g. paused at 1000 ms and resumed at 4500 ms adds an interval of 3500 ms.
	 */
	private Long pausedAt;
	
	/**
	 * True from onResume until onStop; receiptReceiver uses it to choose between opening the
	 * receipt now and deferring it.
	 */
	private boolean resumed;
	/**
	 * Set when a receipt broadcast arrives while not resumed, so that onResume opens the receipt
	 * screen instead.
	 */
	private boolean pendingReceipt;

	/**
	 * Cleared when a numeric or yes/no prompt activity is launched, so the onPause that follows
	 * does not suspend the transaction; set again in each onResume.
	 */
	private boolean pollEnabled;
	
	/**
	 * This receiver is called when the transaction has started
	 */
	private BroadcastReceiver transactionStartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			log.traceEntry(logTag);
			try {
				// Unregisters itself first so that a repeated start broadcast is not handled
				// twice; unregisterReceiver throws IllegalArgumentException when the receiver is
				// not registered, which the catch below logs.
				unregisterReceiver(this);

				log.logWarnDetail(logTag, "polling about to start");
				// In demo mode polling is only flagged and announced with the demo POLLING
				// broadcast; PollServer is not started and the views stay unchanged.
				if (congoContext.isDemoMode())
				{
					congoContext.setPollingStarted(true);
					congoContext.getContext().sendBroadcast(new Intent(DemoModeMessages.POLLING.getValue()));
				}
				else
				{
					congoContext.setPollingStarted(true);
					log.logInfo(logTag, "startedPolling = " + congoContext.isPollingStarted() + ", pollingServiceRunning = " + congoContext.isPollingServiceRunning());
					// PollServer is started only when the context reports the polling service as
					// not running.
					if(congoContext.isPollingStarted() && !congoContext.isPollingServiceRunning())
					{
						startService(new Intent(WaitViewStart.this, PollServer.class));
						congoContext.setPollingStarted(true);
					}
					// When checking out at a site type other than SSA01 or SSA001, the screen
					// shows only the swipe image and message; otherwise only the title and message
					// text change and the views keep their visibility.
					if(congoContext.isCheckingOut() && (!congoContext.getSiteType().equals("SSA01") && !congoContext.getSiteType().equals("SSA001")))
					{
						titleView.setText(getString(R.string.congo_swipe_card_at_pump));
						messageView.setText("");
						pumpImage.setVisibility(View.GONE);
						swipeImage.setVisibility(View.VISIBLE);
						cautionImage.setVisibility(View.GONE);
						messageView.setVisibility(View.VISIBLE);
						actionButton.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					}
					else
					{
						titleView.setText(getString(R.string.congo_auth_card_at_pump));
						messageView.setText("");
					}
				}
			}
			catch (IllegalArgumentException e)
			{
				log.logError(logTag, "Error", e);
			}
		
		}
	};
	
	/**
	 * This receiver is called when the server responds with no event and no data Also when the server responds with auth per swipe when
	 * simulating a new transaction
	 */
	private BroadcastReceiver waitMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			log.logInfo(logTag, "Entering " + threadingUtils.getCallerData().getMethodName());
			try {
				// At SSA01 and SSA001 sites the swipe prompt comes with the wait message instead;
				// setPendingLoyalty(true) makes this branch run once, so later wait messages take
				// the else branch.
				if((congoContext.getSiteType().equals("SSA01") || congoContext.getSiteType().equals("SSA001")) && congoContext.isCheckingOut() && !congoContext.isPendingLoyalty())
				{
					congoContext.setPendingLoyalty(true);
					titleView.setText(getString(R.string.congo_swipe_card_at_pump));
					messageView.setText("");
					pumpImage.setVisibility(View.GONE);
					swipeImage.setVisibility(View.VISIBLE);
					cautionImage.setVisibility(View.GONE);
					messageView.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}
				else
				{
					titleView.setText(getString(R.string.congo_please_wait));
					progressBar.setVisibility(View.VISIBLE);
					// The debit wording depends on the "AnswerDebit" extra of the intent that
					// launched this activity; without any extras the message text is left as it
					// was.
					if (getIntent().getExtras() != null)
					{
						if (getIntent().getBooleanExtra("AnswerDebit", false))
							messageView.setText(R.string.congo_please_wait_debit);
						else
							messageView.setText("");
					}
				}
			}
			catch (IllegalArgumentException e)
			{
				log.logError(logTag, "Error", e);
			}
		}
	};
		
	
	/**
	 * This receiver is called when the server responds with numeric request
	 */
	private BroadcastReceiver numericReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			log.traceEntry(logTag);
			// The prompt activity covers this one, so pollEnabled is cleared first to keep onPause
			// from suspending the transaction; the views behind it reset to the pump image.
			pollEnabled = false;
			Intent activity = new Intent(WaitViewStart.this, AskNumeric.class);
			activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity);
			pumpImage.setVisibility(View.VISIBLE);
			swipeImage.setVisibility(View.GONE);
			cautionImage.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
		}
	};
	
	/**
	 * This receiver is called when the server responds with yesNO request
	 */
	private BroadcastReceiver yesNoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			log.logInfo(logTag, "Entering " + threadingUtils.getCallerData().getMethodName());
			// Same handling as the numeric prompt, except that the title switches to the
			// authorizing text.
			pollEnabled = false;
			Intent activity = new Intent(WaitViewStart.this, AskYesNo.class);
			activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity);
			titleView.setText(getString(R.string.congo_please_wait_authorizing));
			pumpImage.setVisibility(View.VISIBLE);
			swipeImage.setVisibility(View.GONE);
			cautionImage.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
		}
	};
		
	/**
	 * This receiver is called when the server responds with auth complete
	 */
	private BroadcastReceiver authCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			log.traceEntry(logTag);
			log.logWarnDetail(logTag, "Auth Complete...");
			//unregister receivers that will no longer be needed
			unregisterReceiver(this);
			// Prompts and wait messages are no longer expected after authorization; the failure
			// and receipt receivers stay registered.
			unregisterReceiver(yesNoReceiver);
			unregisterReceiver(numericReceiver);
			unregisterReceiver(waitMessageReceiver);

			// Both timer calls use the current clock, so fueling time starts where the
			// begin-purchase timer ends.
			analytics.endTimer(CongoAnalyticsConfig.CongoTimerName.BEGIN_PURCHASE_START_FUELING,System.currentTimeMillis());
			analytics.startTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_TIME,System.currentTimeMillis());
			analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION, CongoAnalyticsConfig.CongoEvent.TRANSACTION_STARTED,"Pump ready to fuel",0L);
		
			// Registered only here, so a fueling-complete broadcast that arrives before auth
			// complete is not handled by this screen.
			registerReceiver(fuelingCompleteReceiver, new IntentFilter("fueling complete"));
						
			// Notify user that it's time to start fueling and how
			congoContext.setFuelingStarted(true);
			
			titleView.setText(getString(R.string.congo_safety_first_title));
			progressBar.setVisibility(View.GONE);
			pumpImage.setVisibility(View.GONE);
			swipeImage.setVisibility(View.GONE);
			cautionImage.setVisibility(View.VISIBLE);
			messageView.setText(getString(R.string.congo_safety_first_paragraph));
			messageView.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			// The dialog is built on the receiver's context argument and kept in fuelingDialog so
			// it can be dismissed later.
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage(getString(R.string.congo_please_start_fueling));
			alert.setPositiveButton(getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.dismiss();
				}
			});
			fuelingDialog = alert.create();
			fuelingDialog.show();
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for one second (1000 ms) together with the start-fueling dialog.
			vibrator.vibrate(1000L);
			
		}
	};
	
	/**
	 * This receiver is called when the server responds with Fueling complete <br>
	 * Open WaitViewFinish activity and clean up
	 */
	private BroadcastReceiver fuelingCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			log.logInfo(logTag, "Entering " + threadingUtils.getCallerData().getMethodName());
			analytics.startTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW,System.currentTimeMillis());
			// All receivers are removed before leaving, and finish() takes this screen off the
			// back stack once WaitViewFinish is started.
			unregisterReceivers();
			startActivity(new Intent(WaitViewStart.this, WaitViewFinish.class));
			finish();
		}
	};

	/**
	 * This receiver is called when the server or device responds with something incongruent<br>
	 * Open CongoPAPActivity and clean up
	 */
	private BroadcastReceiver failureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			log.logInfo(logTag, "Entering " + threadingUtils.getCallerData().getMethodName());
			log.logWarnDetail(logTag, "Failure...");
			if (pollTimer != null)
				pollTimer.cancel();

			unregisterReceivers();
			Intent newIntent = new Intent(WaitViewStart.this, CongoPAPActivity.class);

			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				// The broadcast's extras are copied only when "isError" is present and true; the
				// three fixed extras are put afterwards, so they replace any copied values with
				// the same keys.
				if (extras.get("isError") != null && extras.getBoolean("isError"))
				{
					newIntent.putExtras(extras);
				}
			}
			log.logWarnDetail(logTag, "Cancel WaitViewStart, going back");
			newIntent.putExtra("finished", true);
			newIntent.putExtra("dialogType", "error");
			newIntent.putExtra("messageType", "invalid result");
			startActivity(newIntent);
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		log.traceEntry(logTag);
		super.onCreate(savedInstanceState);
		// When the context is not registered, the method returns before the layout is set and
		// before any receiver is registered, so the view fields stay null; onStart and onResume
		// return early on the same check.
		if(!congoContext.isRegistered())
			return;
		
		log.traceEntry(logTag);
		setContentView(R.layout.wait_view_start);

		titleView = (TextView) findViewById(R.id.title);
		pumpImage = (ImageView) findViewById(R.id.generic_pump);
		swipeImage = (ImageView) findViewById(R.id.generic_swipe);
		cautionImage = (ImageView) findViewById(R.id.generic_caution);
		messageView = (TextView) findViewById(R.id.message);
		actionButton = (Button) findViewById(R.id.button);
		progressBar = (ProgressBar) findViewById(R.id.progressWheel);

		log.logInfo(logTag, "Starting registering receivers");

		// Receivers live from onCreate until onDestroy, not just while resumed, so broadcasts
		// still arrive in the background; this is why the receipt can be deferred.
		registerReceiver(failureReceiver, new IntentFilter("congo failure"));
		registerReceiver(receiptReceiver, new IntentFilter("show receipt"));
		registerReceiver(transactionStartReceiver, new IntentFilter("Transaction has started"));
		registerReceiver(authCompleteReceiver, new IntentFilter("Auth complete"));
		registerReceiver(yesNoReceiver, new IntentFilter("asked YesNo"));
		registerReceiver(numericReceiver, new IntentFilter("asked numeric"));
		registerReceiver(waitMessageReceiver, new IntentFilter("Please wait message"));
		
		log.logInfo(logTag, "Finished registering receivers");

		titleView.setText(getString(R.string.congo_please_wait_connecting));
		pumpImage.setVisibility(View.VISIBLE);
		swipeImage.setVisibility(View.GONE);
		cautionImage.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);

		// Line items are cleared and any deferred receipt flag reset at the start of each wait
		// screen.
		congoContext.clearLineItems();
		pendingReceipt = false;

		// The button is shown only after auth complete; it leaves to Menu and finishes this
		// screen.
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(fuelingDialog != null)
					fuelingDialog.dismiss();
				
				startActivity(new Intent(WaitViewStart.this, Menu.class));
				if (pollTimer != null)
					pollTimer.cancel();
				finish();
			}
		});
	}
	
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
	
		if(!congoContext.isRegistered())
			return;
		
		analytics.sendView(CongoAnalyticsConfig.CongoView.START_TRANSACTION_WAIT);
	}



	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (pollTimer != null)
			pollTimer.cancel();
		
		if(fuelingDialog != null)
			fuelingDialog.dismiss();
		
		// Safe to call here even after earlier cleanup, because unregisterReceivers ignores
		// receivers that are already gone.
		unregisterReceivers();
	}

	/**
	 * Proxy method to remove all registered receivers <br>
	 * Exceptions are caught so that this method can be called multiple times without a problem.
	 */
	private void unregisterReceivers()
	{
		try {
			unregisterReceiver(yesNoReceiver);
		}catch(IllegalArgumentException ignore){}
		try {
			unregisterReceiver(numericReceiver);
		}catch(IllegalArgumentException ignore){}
		try {
			unregisterReceiver(transactionStartReceiver);
		}catch(IllegalArgumentException ignore){}
		try {
			unregisterReceiver(authCompleteReceiver);
		}catch(IllegalArgumentException ignore){}
		try {
			unregisterReceiver(fuelingCompleteReceiver);
		}catch(IllegalArgumentException ignore){}
		try {
			unregisterReceiver(failureReceiver);
		}catch(IllegalArgumentException ignore){}
		try {
			unregisterReceiver(receiptReceiver);
		}catch(IllegalArgumentException ignore){}
		try {
			unregisterReceiver(waitMessageReceiver);
		}catch(IllegalArgumentException ignore){}
	}

	/**
	 * Do not allow back button on this activity
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e)
	{
		// For the back key a dialog is shown and false is returned without calling
		// super.onKeyDown, so the default back handling in it does not run; every other key goes
		// to super.
		switch (keycode)
		{
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.congo_transaction_in_progress));
			dialog.setMessage(getResources().getString(R.string.congo_cannot_come_back));
			dialog.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
				}
			});
			dialog.create().show();
			return false;
		}
		return super.onKeyDown(keycode, e);

	}

	private BroadcastReceiver receiptReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Every receiver is removed first so that no later broadcast can move this screen
			// elsewhere while the receipt is pending.
			unregisterReceivers();

			if(resumed)
				openReceiptScreen();
			else
				pendingReceipt = true;
		}
	};
	

	@Override 
	public void onResume()
	{
		log.traceEntry(logTag);
		super.onResume();
		
	
		if(!congoContext.isRegistered())
			return;
		
		log.traceEntry(logTag);
		// Set before the pending receipt check, so receipts received from here on open at once.
		resumed = true;
		
		if(pendingReceipt)
		{
			// openReceiptScreen finishes this activity, but the rest of onResume still runs.
			openReceiptScreen();
		}

		pollEnabled = true;
		
		log.logWarnDetail(logTag, "onResume() - isStartedPolling = " + congoContext.isPollingStarted());
		log.logWarnDetail(logTag, "onResume() - isPollingServiceRunning = " + congoContext.isPollingServiceRunning());

		// Resumes through the base class when polling was started but the service is not running,
		// using the store key from settings and the customer id and transaction number from the
		// transaction info.
		if(congoContext.isPollingStarted() && !congoContext.isPollingServiceRunning())
		{
			String storeKey =  congoContext.getSettings().get("StoreKey");
			String customerId =  congoContext.getTransactionInfo().get("CustomerId");
			String transactionNumber =  congoContext.getTransactionInfo().get("TransactionNumber");
			super.resumeTransaction(transactionNumber, storeKey, customerId);
		}

		// Adds the milliseconds since the last successful suspend; pausedAt is not cleared, so it
		// holds the time of the most recent successful suspend.
		if(pausedAt != null)
			analytics.addIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, System.currentTimeMillis() - pausedAt);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Cleared in onStop rather than onPause, so a receipt that arrives while the screen is
		// paused but still visible opens at once.
		resumed = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		log.traceEntry(logTag);
		// Suspends only while no prompt activity was launched; pausedAt is recorded only when
		// suspendTransaction reports success.
		if(pollEnabled)
		{
			String storeKey =  congoContext.getSettings().get("StoreKey");
			String customerId =  congoContext.getTransactionInfo().get("CustomerId");
			String transactionNumber =  congoContext.getTransactionInfo().get("TransactionNumber");
	
			if(super.suspendTransaction(transactionNumber, storeKey, customerId))
			{
				if(pollTimer != null)
					pollTimer.cancel();
				
				pausedAt = System.currentTimeMillis();
			}
		}
	}
	
	private void openReceiptScreen()
	{
		if(pollTimer != null)
			pollTimer.cancel();

		// A transaction summary with a discount goes to RollbackDiscountActivity, and anything
		// else, including a null summary, goes to ReceiptView; both paths finish this screen.
		if(congoContext.getTransactionSummary() != null && congoContext.getTransactionSummary().hasDiscount())
		{
			startActivity(new Intent(this, RollbackDiscountActivity.class));
			finish();
		}
		else
		{
			startActivity(new Intent(this, ReceiptView.class));
			finish();
		}
	}
}
