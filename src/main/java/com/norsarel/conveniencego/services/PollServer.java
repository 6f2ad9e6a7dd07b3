/*
 * Background service that polls the site for one transaction by sending POLL web requests.
 * onCreate reads the store key, customer ID and transaction number from the shared CongoContext,
 * registers the broadcast receivers and schedules the first poll. The next poll is scheduled only
 * when a "Next Poll" broadcast arrives. Polling ends on a receipt, failure or stop broadcast, or
 * when the poll budget runs out, and each of those paths calls stopSelf, whose onDestroy clears
 * the running flag in CongoContext.
 */
package com.norsarel.conveniencego.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.VersionString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PollServer extends Service {

	private CongoLog log = CongoLog.getInstance();
	private final String tag = PollServer.class.getSimpleName();
	/**
	 * Polls left before timing out: set to 1200 in onCreate and decremented once per run of
	 * pollRunnable, so with at least one second between polls the service gives up after roughly
	 * 20 minutes or more.
	 */
	private int pollCount;

	private Handler handler;
	private CongoContext congoContext;

	private HashMap<String, String> storeParams;
	private HashMap<String, String> customerParams;

	private String storeKey;

	private String customerId;
	private String transactionNumber;

	public PollServer() {

		// The no-argument Handler binds to the looper of the thread that creates the service, so
		// pollRunnable and the delayed posts run on that thread.
		handler = new Handler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		congoContext = CongoContext.getInstance();

		// When the SDK is not registered, no receivers are registered, no poll is scheduled and
		// the running flag is never set.
		if (!congoContext.isRegistered()) {
			return;
		}

		log.logWarnDetail(tag, "starting service....");

		congoContext.setPollingServiceRunning(true);

		storeParams = congoContext.getSettings();
		customerParams = congoContext.getTransactionInfo();

		storeKey = storeParams.get("StoreKey");

		customerId = customerParams.get("CustomerId");
		transactionNumber = customerParams
				.get("TransactionNumber");

		registerReceiver(this.receiptReceiver,
				new IntentFilter("show receipt"));
		registerReceiver(this.pollReceiver,
				new IntentFilter("Next Poll"));
		registerReceiver(this.failReceiver,
				new IntentFilter("congo failure"));
		registerReceiver(this.stopReceiver, new IntentFilter("Stop poll"));

		// Removing any pending run before posting leaves exactly one scheduled poll, sent after
		// 1000 ms.
		pollCount = 1200;
		handler.removeCallbacks(pollRunnable);
		handler.postDelayed(pollRunnable, 1000);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		log.traceEntry(tag);

		stopPolling();

		congoContext.setPollingServiceRunning(false);
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * here that is only logged, so stopPolling can run more than once or meet receivers that were
	 * already removed.
	 */
	private void unregisterReceiverSafely(BroadcastReceiver receiver, String title) {
		
		StringBuilder message = new StringBuilder("Error unregistering ");
		message.append(title);
		
		try {

			unregisterReceiver(receiver);

		} catch (IllegalArgumentException e) {

			log.logDebugWithThrowable(tag,
					message.toString(), e);
		}
	}

	private void stopPolling() {
		
		log.traceEntry(tag);
		
		handler.removeCallbacks(pollRunnable);

		this.unregisterReceiverSafely(pollReceiver, "pollReceiver");

		this.unregisterReceiverSafely(fuelReceiver, "fuelReceiver");

		this.unregisterReceiverSafely(receiptReceiver, "receiptReceiver");

		this.unregisterReceiverSafely(failReceiver, "failReceiver");

		this.unregisterReceiverSafely(stopReceiver, "stopReceiver");

		stopSelf();
	}

	private BroadcastReceiver pollReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.traceEntry(tag);

			// After the 1200th request pollCount is 0, so the next Next Poll broadcast takes the
			// timeout branch instead of polling again.
			if (pollCount > 0) {

				handler.postDelayed(pollRunnable, 1000);

			} else {

				log.logWarnDetail(tag, "poll count reached");

				// stopPolling removes failReceiver before the failure broadcast below, so this
				// service does not react to its own poll timeout message.
				stopPolling();

				Intent failed = new Intent("congo failure");

				failed.putExtra("type", "poll timeout");

				sendBroadcast(failed);

				stopSelf();
			}
		}

	};

	private Runnable pollRunnable = new Runnable() {

		@Override
		public void run() {

			log.traceEntry(tag);

			// The count drops before the request is sent, so a request that fails still uses up
			// one poll.
			pollCount--;

			String action = WebServiceProtocol.Command.POLL.getName();

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair(
					"TransactionId", transactionNumber));

			parameters.add(new BasicNameValuePair(
					"CustomerId", customerId));

			parameters.add(new BasicNameValuePair(
					"SequenceNumber", VersionString
							.nextId()));

			WebServiceTask task = new WebServiceTask(PollServer.this,
					congoContext);

			// Running the request on the shared thread pool does not schedule the next poll; that
			// waits for a Next Poll broadcast.
			task.executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR,
					action, WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE,
					storeKey, parameters);
		}

	};

	private BroadcastReceiver fuelReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.traceEntry(tag);

			unregisterReceiver(fuelReceiver);

			pollCount = 1200; // reset poll count

			handler.removeCallbacks(pollRunnable);
			handler.postDelayed(pollRunnable, 1000);

		}
	};

	private BroadcastReceiver receiptReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.traceEntry(tag);

			// Only this receiver is removed here; stopSelf then reaches onDestroy, whose
			// stopPolling removes the rest and just logs the repeated attempt for this one.
			unregisterReceiver(receiptReceiver);

			handler.removeCallbacks(pollRunnable);

			stopSelf();
		}
	};

	private BroadcastReceiver failReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.traceEntry(tag);

			stopPolling();

			stopSelf();
		}
	};

	private BroadcastReceiver stopReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.logWarnDetail(tag, "Stopping service....");

			stopPolling();

			stopSelf();
		}
	};

}
