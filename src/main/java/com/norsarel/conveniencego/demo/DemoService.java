/*
 * Android service that turns demo mode broadcasts into Messenger messages for its
 * DemoServiceMessageHandler and keeps a running fueling timer across stop and restart. onCreate
 * builds the handler and its Messenger, then creates one receiver per message type and registers
 * them all. onDestroy saves the handler's timer data to the cache directory and sends it
 * SHUTDOWN_FUELING_TIMER. The next onStartCommand reads that file back, hands the data to the
 * handler, deletes the file and broadcasts START_FUELING_TIMER. Clients that bind get the same
 * Messenger, so their messages reach the handler on the same path as the broadcasts.
 */
package com.norsarel.conveniencego.demo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Service that relays demo mode broadcasts to its {@link DemoServiceMessageHandler}
 * and keeps the fueling timer data across restarts.
 *
 */
public class DemoService extends Service {
	
	private final static String logTag = DemoService.class.getCanonicalName();
	private CongoLog log = CongoLog.getInstance();
	
	/**
	 * File name of the saved timer data inside the service's cache directory.
	 */
	private static final String FUELINGTIMER = "fuelingTimer.ser";
	
	private CongoContext congoContext;
	
	private DemoServiceMessageHandler messageHandler;
	
	private Messenger messenger;
	/**
	 * Keyed by a descriptive name used only for logging; each value pairs a receiver with the
	 * filter for its action.
	 */
	private Map<String, Pair<BroadcastReceiver, IntentFilter>> receivers;
    private FuelingTimerData fuelingTimerData;
	
	/**
	 * Creates all the required receivers
	 */
	private void createReceivers() {
		log.logDebug(logTag, "Creating receivers");
		
		// Each receiver is given the messenger and one message type, and its filter matches that
		// message's full action string, so a broadcast with that action ends up as the matching
		// message on the handler.
		receivers = new HashMap<String, Pair<BroadcastReceiver, IntentFilter>>(){
			private static final long serialVersionUID = 1L;
			{
				put("startTransactionReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.START_TRANSACTION), new IntentFilter(DemoModeMessages.START_TRANSACTION.getValue())));
				put("authCompleteReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.AUTH_COMPLETE), new IntentFilter(DemoModeMessages.AUTH_COMPLETE.getValue())));
				put("pollingReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.POLLING), new IntentFilter(DemoModeMessages.POLLING.getValue())));
				put("fuelingCompleteReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.FUELING_COMPLETE), new IntentFilter(DemoModeMessages.FUELING_COMPLETE.getValue())));
				put("askNumericReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.ANSWER_NUMERIC), new IntentFilter(DemoModeMessages.ANSWER_NUMERIC.getValue())));
				put("askYesNoReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.ANSWER_YESNO), new IntentFilter(DemoModeMessages.ANSWER_YESNO.getValue())));
				put("failureReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.FAILURE), new IntentFilter(DemoModeMessages.FAILURE.getValue())));
				put("showReceiptReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.SHOW_RECEIPT), new IntentFilter(DemoModeMessages.SHOW_RECEIPT.getValue())));
				put("finalizeTransactionReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.FINALIZE_TRANSACTION), new IntentFilter(DemoModeMessages.FINALIZE_TRANSACTION.getValue())));
				put("askYesNoReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.ANSWER_YESNO), new IntentFilter(DemoModeMessages.ANSWER_YESNO.getValue())));
				put("sellItemReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.SELL_ITEM), new IntentFilter(DemoModeMessages.SELL_ITEM.getValue())));
				put("sellItemResponseReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.SELL_ITEM_RESPONSE), new IntentFilter(DemoModeMessages.SELL_ITEM_RESPONSE.getValue())));
				put("stopFuelingReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.STOP_FUELING), new IntentFilter(DemoModeMessages.STOP_FUELING.getValue())));
				put("stopServiceReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.STOP_SERVICE), new IntentFilter(DemoModeMessages.STOP_SERVICE.getValue())));
				put("removeItemReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.REMOVE_ITEM), new IntentFilter(DemoModeMessages.REMOVE_ITEM.getValue())));
				put("shutdownFuelTimerReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.SHUTDOWN_FUELING_TIMER), new IntentFilter(DemoModeMessages.SHUTDOWN_FUELING_TIMER.getValue())));
				put("startFuelTimerReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.START_FUELING_TIMER), new IntentFilter(DemoModeMessages.START_FUELING_TIMER.getValue())));
				put("resumeTransactionReceiver", Pair.create(new DemoServiceReceiver(messenger, DemoModeMessages.RESUME_TRANSACTION), new IntentFilter(DemoModeMessages.RESUME_TRANSACTION.getValue())));
			}
		};
	}

	/**
	 * Writes the current timer data to the cache when write is true.
	 * Otherwise reads the timer data saved during onDestroy() and
	 * deletes the cached file.
	 */
	private void handleFuelingTimerData(boolean write) {
		// The write branch runs from onDestroy and the read branch from onStartCommand, both using
		// the same cache file.
		File cache = getCacheDir();
		String action = null;
		
		try {
			if (write) {
				action = "write";
			
				// A null from the handler means no timer is running, so nothing is written.
				FuelingTimerData timerData = messageHandler.getTimerData();
				if (timerData != null) {
					writeFuelingTimer(cache.getAbsolutePath(),
							FUELINGTIMER,
							timerData);
				} else {
                    log.logTrace(logTag, "No timer running, so nothing to save");
                }
			}
			else {
				action = "read";

				// The data is only stored in a field here; onStartCommand then passes it to the
				// handler.
				setFuelingTimerData(readFuelingTimer(cache.getAbsolutePath(),
														FUELINGTIMER));

				IOUtils ioUtils = IOUtils.getInstance(getApplicationContext());
				// Reached only after a successful read, so the saved data is used once and a later
				// start does not restore it again.
				ioUtils.deleteFile(cache.getAbsolutePath() + "/" + FUELINGTIMER, true);
			}
		} catch (FileNotFoundException fnfe) {
			// A missing file is the normal case when the previous run saved no timer, so it is
			// logged at trace level only.
			log.logTrace(logTag, "Fueling timer data not found, assuming none was running");
		} catch (IOException ioe) {
            log.logError(logTag, "Unable to " + action + " the fueling timer data for later retrieval", ioe);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		log.traceEntry(logTag);
		
		try {
			// Binding clients share the Messenger built in onCreate, so it must exist before any
			// bind.
			return messenger.getBinder();
		} finally {
			log.traceExit(logTag);
		}
	}
	
	@Override
	public void onCreate() {
		log.traceEntry(logTag);

		super.onCreate();

		congoContext = CongoContext.getInstance();
		
		messageHandler =
				new DemoServiceMessageHandler(congoContext, this, getApplicationContext());
		messenger = new Messenger(messageHandler);

		// Must follow the Messenger's creation, because every receiver is built with the messenger
		// field.
		createReceivers();
		registerReceivers();
		
		log.traceExit(logTag);
	}

	@Override
	public void onDestroy() {
		try {
			// Timer data is taken from the handler before the shutdown message below is queued to
			// it.
			handleFuelingTimerData(true);
			Message message = Message.obtain(null, DemoModeMessages.SHUTDOWN_FUELING_TIMER.ordinal(), 0, 0);
			messenger.send(message);
			// Skipped if the send throws RemoteException, but the receivers are still unregistered
			// afterwards.
			congoContext.setPollingServiceRunning(false);
		} catch (RemoteException re) {
			log.logError(logTag, "Unable to send " + DemoModeMessages.SHUTDOWN_FUELING_TIMER, re);
		}
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.traceEntry(logTag);

		// The superclass value is returned unchanged, so the restart behaviour is that of the base
		// Service.
		int result = super.onStartCommand(intent, flags, startId);

		try {
			Thread.sleep(1L);
			
			handleFuelingTimerData(false);
			
			// Clearing the field after handing the data over means it is applied only once.
			if (fuelingTimerData != null) {
				messageHandler.setTimerData(fuelingTimerData);
				setFuelingTimerData(null);
			}
			
			// Relayed by this service's own start fueling timer receiver to the handler as
			// START_FUELING_TIMER.
			sendBroadcast(new Intent(DemoModeMessages.START_FUELING_TIMER.getValue()));
			
			congoContext.setPollingServiceRunning(true);
		} catch (Exception e) {
			// Any failure in the start steps is logged and swallowed, so onStartCommand still
			// returns the superclass result.
			log.logError(logTag, "Error", e);
		}
		
		log.traceExit(logTag);
		return result;
	}
	
	/**
	 * The cast assumes the file holds a FuelingTimerData written by writeFuelingTimer.
	 */
	private FuelingTimerData readFuelingTimer(String pathname, String filename) throws FileNotFoundException, IOException {
		return (FuelingTimerData) IOUtils.getInstance(getApplicationContext())
									.readObject(pathname, filename);
	}

	/**
	 * Registers a receiver, logging an IllegalArgumentException instead of
	 * passing it on
	 * @param name
	 * @param receiver
	 * @param filter
	 */
	private void registerReceiverSafely(String name, BroadcastReceiver receiver, IntentFilter filter) {
		log.logVerbose(logTag, "Registering receiver: " + name);
		
		try {
			// From Android 13 (TIRAMISU) on, a flag is passed so the receiver is registered as not
			// exported.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		} catch (IllegalArgumentException iae) {
			// Failures are logged at debug level, so registration of the remaining receivers
			// continues.
			log.logDebugWithThrowable(logTag, "Error registering receiver: " + name, iae);
		} finally {
			log.traceExit(logTag);
		}
	}

	/**
	 * Registers all receivers created by createReceivers()
	 */
	private void registerReceivers() {
		log.logDebug(logTag, "Registering receivers");
		
		// HashMap order is unspecified, so receivers are not registered in any fixed order.
		for (String name : receivers.keySet()) {
			Pair<BroadcastReceiver, IntentFilter> pair = receivers.get(name);
			log.logDebug(logTag, "Registering " + name);
			registerReceiverSafely(name, pair.first, pair.second);
		}
	}
	
	/**
	 * Counterpart of readFuelingTimer; writes the serialized object into the given directory.
	 */
	private void writeFuelingTimer(String pathname, String filename, FuelingTimerData data) throws IOException {
		IOUtils.getInstance(getApplicationContext())
		.writeObject(pathname, filename, data);
	}
	
	/**
	 * Sets the current fueling timer data for use later
	 * @param fuelingTimerData
	 */
	private void setFuelingTimerData(FuelingTimerData fuelingTimerData) {
		this.fuelingTimerData = fuelingTimerData;
	}

	/**
	 * Unregisters a broadcast receiver.
	 * @param name
	 * @param receiver
	 */
	private void removeReceiver(String name, BroadcastReceiver receiver) {
		unregisterReceiver(receiver);
	}
	
	/**
	 * Unregisters all receivers
	 */
	private void unregisterReceivers() {
		// Walks the same map that registerReceivers used, so each receiver created in onCreate is
		// unregistered.
		for (String name : receivers.keySet()) {
			Pair<BroadcastReceiver, IntentFilter> pair = receivers.get(name);
			removeReceiver(name, pair.first);
		}
	}
}
