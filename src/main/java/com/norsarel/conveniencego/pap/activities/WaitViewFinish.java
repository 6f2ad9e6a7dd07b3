/*
 * Shows a wait screen while pay-at-pump fueling ends, then finalizes the transaction and moves on
 * to the next screen. onCreate registers broadcast receivers. If fueling is still under way, it
 * waits for a "fueling complete" broadcast; otherwise it calls finalizeTransaction at once.
 * finalizeTransaction sends the finalize command either as a demo-mode broadcast or through
 * WebServiceTask. The outcome comes back as broadcasts: "show receipt" opens the discount rollback
 * or receipt screen, held back until onStart if the activity is stopped, and "congo failure"
 * routes to CongoPAPActivity. The isStarted and receiptPending flags carry that deferral between
 * the receiver and onStart.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * Displays the "Please Wait for Finalization" screen.  While fueling is
 * still in progress, waits for the fueling complete notification before
 * attempting to finalize the transaction.
 */
public class WaitViewFinish extends CongoBaseActivity 
{
    /**
     * Store settings taken from congoContext in onCreate; only the "StoreKey" entry is read, to
     * address the finalize web-service call.
     */
    private HashMap<String, String> storeInfo;
    private TextView titleText;
    private ImageView pumpImage;
    private ImageView swipeImage;
    private ImageView cautionImage;
    private TextView messageText;
    private Button actionButton;
    /**
     * True from onStart until onStop; showReceiptReceiver uses it to decide whether it may
     * navigate now or must defer.
     */
    private boolean isStarted;
    /**
     * Set when "show receipt" arrives while the activity is stopped, so that onStart opens the
     * next screen instead.
     */
    private boolean receiptPending;
    // used to calculate and record background/no-touch metrics
    private Long pausedAtMillis; 
    private CongoLog log = CongoLog.getInstance();
    private final String tag = WaitViewFinish.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle bundle) {    
        super.onCreate(bundle);
        // An unregistered context returns before any layout, view lookup or receiver registration;
        // onStart and onResume make the same check.
        if (!congoContext.isRegistered()) {
			return;
		}

        setContentView(R.layout.wait_view_start);
        
        log.traceEntry(tag);
        
        // Retrieve the Store information
        storeInfo = congoContext.getSettings();
        
        // These four stay registered for the whole wait; the finish-menu receiver is added only by
        // finalizeTransaction and the fueling receiver only in the fueling branch.
        registerReceiver(failureReceiver, new IntentFilter("congo failure"));
        registerReceiver(showReceiptReceiver, new IntentFilter("show receipt"));
        registerReceiver(finalizeReceiver, new IntentFilter("Finalize Transaction"));
        registerReceiver(sellItemReceiver, new IntentFilter("Sell Item response"));

        receiptPending = false;

        titleText = (TextView) findViewById(R.id.title);
        pumpImage = (ImageView) findViewById(R.id.generic_pump);
        swipeImage = (ImageView) findViewById(R.id.generic_swipe);
        cautionImage = (ImageView) findViewById(R.id.generic_caution);
        messageText = (TextView) findViewById(R.id.message);
        actionButton = (Button) findViewById(R.id.button);
        
        // The fueling branch must register fuelingCompleteReceiver, because finalizing only starts
        // when that broadcast arrives.
        if(congoContext.isFueling()) {
	        titleText.setText(getString(R.string.congo_please_wait_you_are_still_fueling));
	        registerReceiver(fuelingCompleteReceiver, new IntentFilter("fueling complete"));
	        pumpImage.setVisibility(View.VISIBLE);
	        swipeImage.setVisibility(View.INVISIBLE);
	        cautionImage.setVisibility(View.INVISIBLE);
	        messageText.setVisibility(View.INVISIBLE);
	        actionButton.setVisibility(View.INVISIBLE);
        }
        else {
        	// The views were looked up above, so finalizeTransaction can update them here.
        	finalizeTransaction();
        }
    }
        
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Some receivers may never have been registered or may have removed themselves already;
        // unregisterReceivers absorbs the resulting exceptions.
        unregisterReceivers();
        clearViewTree(findViewById(R.id.wait_view_start_relativelayout));
    }
    
	@Override
	public void onResume()
	{
		super.onResume();
        if (!congoContext.isRegistered()) {
			return;
		}

        // Example: paused at 10000 ms and resumed at 12500 ms adds a 2500 ms background interval.
        if (pausedAtMillis != null) {
            // record background time
            analytics.addIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW,
        	        System.currentTimeMillis() - pausedAtMillis);
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
        // A finishing activity is leaving rather than going to the background, so no pause time is
        // stored.
        if (!isFinishing()) {
        	// record background/no-touch time
        	pausedAtMillis = System.currentTimeMillis();
        }
	}
	
	/**
	 * Unregister Receivers
	 */
	private void unregisterReceivers() {
		// Each call has its own try so that one receiver that is not registered does not stop the
		// rest from being removed.
		try { unregisterReceiver(fuelingCompleteReceiver); }
		catch (IllegalArgumentException e) { }
		try { unregisterReceiver(sellItemReceiver); }
		catch (IllegalArgumentException e) { }
		try { unregisterReceiver(finishMenuReceiver); }
		catch (IllegalArgumentException e) { }
		try { unregisterReceiver(failureReceiver); }
		catch (IllegalArgumentException e) { }
		try { unregisterReceiver(showReceiptReceiver); }
		catch (IllegalArgumentException e) { }
		try { unregisterReceiver(finalizeReceiver); }
		catch (IllegalArgumentException e) { }
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // pressing back button on this activity brings up popup
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(this); 
                    ad.setTitle(getResources().getString(R.string.congo_transaction_in_progress));
                    ad.setMessage(getResources().getString(R.string.congo_cannot_come_back));
                    ad.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                    dialog.cancel();
                            }
                    });
                    ad.create().show();
                    return false;
            } else {
                    return super.onKeyDown(keyCode, event);
            }
    }
	
	/**
	 * Fueling Complete Receiver
	 */
	private BroadcastReceiver fuelingCompleteReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
	        // METRIC : intent to see purchase receipt
	        analytics.startTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());
			analytics.endTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_TIME, System.currentTimeMillis());
	        analytics.sendIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);

			// The receiver removes itself so that a repeated broadcast cannot start a second
			// finalization; the later removal in onDestroy is then caught.
			unregisterReceiver(fuelingCompleteReceiver);
			
			finalizeTransaction();
		}
	};
    
    /**
     * Sell Item Receiver
     */
    private BroadcastReceiver sellItemReceiver = new BroadcastReceiver()
    {
            @Override
            public void onReceive(Context context, Intent intent)
            { 
                    // Missing extras are treated as an unknown item error.
                    Bundle extras = intent.getExtras();
                    if (extras != null)
                    {
                            if (extras.getBoolean("success"))
                            {                    
                                    try { congoContext.getLastLineItem().getString("carwash"); }
                                    catch (Exception ex) { }
                                    
                                    final int mobileLineNumber = extras.getInt("mobileLineNumber");
                                    
                                    String carwashSerialNumber = extras.getString("serialNumber");
                        
                                    // A wash code is stored against the line number only when the
                                    // response carries a serial number.
                                    if (carwashSerialNumber != null)
                                    {
                                        congoContext.addWashCode(mobileLineNumber, carwashSerialNumber);
                                    }                
                            }
                            else
                            {
                                    // On failure the line item is removed before the dialog is
                                    // shown, so the transaction no longer holds the failed item
                                    // whatever the user does with the dialog.
                                    final ResultCode errorCode = (ResultCode) extras.get("errorCode");
                                    
                                    // Remove the line item that just failed from PAP
                                    final int mobileLineNumber = extras.getInt("mobileLineNumber");    
                                    congoContext.removeLineItem(mobileLineNumber);
                                                
                                    // A GenericError becomes ITEM_ERROR_UNKNOWN for the dialog
                                    // text; any other code, for example a specific item error, is
                                    // passed through unchanged.
                                    ResultCode passedErrorCode = errorCode.equals(ResultCode.GenericError) ? 
                                    		ResultCode.ITEM_ERROR_UNKNOWN : errorCode;
    
                                    // Generate error dialog with message corresponding to the error code
                                    AlertDialog.Builder builder = congoContext.getErrorManager().buildErrorDialog(passedErrorCode, WaitViewFinish.this);
                                    builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int arg1) {
                                                    dialog.cancel();
                                            }
                                    });
                                    AlertDialog oneButtonAlert = builder.create();
                                    oneButtonAlert.show();
                            }
                    }
                    else
                    {
                            AlertDialog.Builder builder = congoContext.getErrorManager().buildErrorDialog(ResultCode.ITEM_ERROR_UNKNOWN, WaitViewFinish.this);
                            builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {
                                            dialog.cancel();
                                    }
                            });
                            AlertDialog oneButtonAlert = builder.create();
                            oneButtonAlert.show();
                    }
            }
    };
        
	/**
	 * Finish Menu Receiver
	 */
	private BroadcastReceiver finishMenuReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Closes this screen without starting another activity.
			unregisterReceiver(finishMenuReceiver);
			finish();
		}
	};

	/**
	 * Failure Receiver
	 */
	private BroadcastReceiver failureReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Removing every receiver first means no later broadcast, such as "show receipt", can
			// act on an activity that is already routing away.
			unregisterReceivers();
			
			Intent finishMenuIntent = new Intent(WaitViewFinish.this, CongoPAPActivity.class);
			
			final Bundle extras = intent.getExtras();
			if (extras != null)
			{
				// The broadcast's extras are copied only when "isError" is present and true. The
				// three putExtra calls below come after the copy, so they override any copied
				// values under the same keys.
				if (extras.get("isError") != null)
				{
					if (extras.getBoolean("isError"))
					{
						finishMenuIntent.putExtras(extras);
					}
				}
			}
			
			finishMenuIntent.putExtra("finished", true);
			finishMenuIntent.putExtra("dialogType", "error");
			finishMenuIntent.putExtra("messageType", "invalid result");
			startActivity(finishMenuIntent);
			finish();
		}
	};

	/**
	 * Show Receipt Receiver
	 */
	private BroadcastReceiver showReceiptReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Receivers are removed before navigating, so one outcome broadcast is acted on at
			// most once.
			unregisterReceivers();
			
			// While stopped, navigation is only flagged, so startActivity is not called from the
			// background.
			if (isStarted) {
				openNextScreen();
			}
			else {
				receiptPending = true;
			}
		}
	};

	/**
	 * Finalize Receiver
	 */
	private BroadcastReceiver finalizeReceiver = new BroadcastReceiver()
	{
                @Override
                    public void onReceive(Context context, Intent intent)
                    {
                            // A finalize request received by broadcast is always sent through
                            // WebServiceTask, even in demo mode, and it does not register the
                            // finish-menu receiver.
                            String serviceCommand = WebServiceProtocol.Command.FINALIZE_TRANSACTION.getName();

                        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

                        HashMap<String, String> transactionInfo = congoContext.getTransactionInfo();

                        postParameters.add(new BasicNameValuePair("CustomerId", transactionInfo.get("CustomerId")));
                        postParameters.add(new BasicNameValuePair("TransactionId", transactionInfo.get("TransactionNumber")));
                        // Each request carries its own SequenceNumber, taken from
                        // VersionString.nextId() at send time.
                        postParameters.add(new BasicNameValuePair("SequenceNumber", VersionString.nextId()));
                        
                        new WebServiceTask(WaitViewFinish.this, congoContext).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, serviceCommand, WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, storeInfo.get("StoreKey"), postParameters);
                    }
	};
	
	/**
	 * Finalize Transaction
	 */
	private void finalizeTransaction()
	{

        // Only the pump image stays visible; the swipe and caution images, message and button are
        // hidden.
        titleText.setText(getString(R.string.congo_finalizing_please_wait));
                String serviceCommand = WebServiceProtocol.Command.FINALIZE_TRANSACTION.getName();
                
                pumpImage.setVisibility(View.VISIBLE);
                swipeImage.setVisibility(View.INVISIBLE);
                cautionImage.setVisibility(View.INVISIBLE);
                messageText.setVisibility(View.INVISIBLE);
                actionButton.setVisibility(View.INVISIBLE);
        
        // Registered here, so "Finish menu" is heard only once finalization has been sent.
        registerReceiver(finishMenuReceiver, new IntentFilter("Finish menu"));
        
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        HashMap<String, String> transactionInfo = congoContext.getTransactionInfo();

        postParameters.add(new BasicNameValuePair("CustomerId", transactionInfo.get("CustomerId")));
        postParameters.add(new BasicNameValuePair("TransactionId", transactionInfo.get("TransactionNumber")));
        postParameters.add(new BasicNameValuePair("SequenceNumber", VersionString.nextId()));
        
        // In demo mode the same parameters go out as string extras on a local broadcast instead of
        // a network call.
        if (congoContext.isDemoMode())
        {
        	// for demo mode
    		Intent finalizeTransactionIntent = new Intent(DemoModeMessages.FINALIZE_TRANSACTION.getValue());
        	for (NameValuePair nameValPair : postParameters) {
        		finalizeTransactionIntent.putExtra(nameValPair.getName(), nameValPair.getValue());
        	}
        	sendBroadcast(finalizeTransactionIntent);
        }
        else
        {
            // Arguments are the command name, the site command type, the store key and the POST
            // parameters; the task runs on the thread-pool executor.
            new WebServiceTask(this, congoContext).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, serviceCommand, WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, storeInfo.get("StoreKey"), postParameters);
        }
	}


	@Override
	public void onStart()
	{
		super.onStart();
		if (!congoContext.isRegistered()) {
			return;
		}
		// The view is reported each time the screen becomes visible, not only on first creation.
		analytics.sendView(CongoAnalyticsConfig.CongoView.FINALIZING_WAIT);
		isStarted = true;
		// A receipt that arrived while the activity was stopped is handled here, once the activity
		// is visible again.
		if (receiptPending) {
			openNextScreen();
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Clearing the flag makes any "show receipt" received from now until the next onStart set
		// receiptPending instead.
		isStarted = false;
	}

	private void openNextScreen()
	{
		// A missing summary or a summary without a discount goes straight to the receipt; a
		// discount goes to RollbackDiscountActivity first.
		if(congoContext.getTransactionSummary() != null && congoContext.getTransactionSummary().hasDiscount()) {
			Intent intent = new Intent(WaitViewFinish.this, RollbackDiscountActivity.class);
	        startActivity(intent);
	        finish();

		}
		else {
			// finish() keeps this wait screen out of the back stack in both branches.
			Intent intent = new Intent(WaitViewFinish.this, ReceiptView.class);
	        startActivity(intent);
	        finish();
		}
	}
}
