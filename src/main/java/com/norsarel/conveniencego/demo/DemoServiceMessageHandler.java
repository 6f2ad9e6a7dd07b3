/*
 * Runs the demo mode's simulated transaction flow on this handler's thread. Each incoming Message
 * whose what equals a DemoModeMessages ordinal is routed by dispatchAction to a step. Each step
 * pauses briefly to mimic latency, updates the shared CongoContext and TransactionManager, and
 * reports its outcome by broadcasting an Intent through the context. The message kinds cover
 * starting a transaction, the secure ID and reward questions, authorization, fueling, selling and
 * removing items, finalizing and showing the receipt. Fueling runs on a separate Looper thread:
 * START_FUELING_TIMER creates that thread and its handler, beginFueling and startFuelingTimer post
 * work to it that creates a FuelingTimer, and SHUTDOWN_FUELING_TIMER quits its loop.
 * fuelingThread, fuelingHandler and fuelingTimer are shared between this handler's thread and the
 * fueling thread.
 */
package com.norsarel.conveniencego.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.NumberUtils;
import com.norsarel.conveniencego.util.PreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoServiceMessageHandler extends Handler {
    private static final String logTag = DemoServiceMessageHandler.class.getName();

    private CongoLog log = CongoLog.getInstance();
    private CongoContext congoContext;
    private Context context;

    // Bridge with the parent service.
    private DemoService service;

    // Thread objects that handle the fuel process.
    private Thread fuelingThread = null;
    /**
     * Assigned on the fueling thread once its Looper is prepared, and cleared when that loop ends;
     * posting fueling work requires it to be non-null.
     */
    private Handler fuelingHandler = null;
    /**
     * At most one resume simulation is tracked here; resumeTransaction interrupts the previous one
     * before starting another.
     */
    private Thread resumeThread = null;

    // For the Demo app to track the current transaction.
    private TransactionManager transactionManager;

    /**
     * Saved fueling progress given through setTimerData; when it is present, startFuelingTimer
     * rebuilds a timer from it.
     */
    private FuelingTimerData timerData;
    /**
     * The active timer, created on the fueling thread; beginFueling cancels any existing one and
     * STOP_FUELING finishes and clears it.
     */
    private FuelingTimer fuelingTimer;

    private PreferencesUtils preferences;
    private NumberUtils numberUtils;

    public DemoServiceMessageHandler() {}

    /**
     * Reads the sell-item fields from a message bundle; only the line number and transaction id
     * are exposed through getters.
     */
    public class SellItemData {
        private String transactionId;
        private String customerId;
        private String unitPrice;
        private String mobileLineNumber;
        private String itemExternalId;
        private String sequenceNumber;
        private String serialNumber;

        public SellItemData(Bundle bundle) {
            String transId = bundle.getString("TransactionId", null);

            // When TransactionId is missing or empty, TransactionNumber is used instead, so either
            // key in the bundle identifies the transaction.
            if( StringUtils.isEmpty(transId) ) {
                this.transactionId = bundle.getString("TransactionNumber", null);
            }
            else {
                this.transactionId = transId;
            }

            this.customerId = bundle.getString("CustomerId", null);
            this.unitPrice = bundle.getString("UnitPrice", null);
            this.mobileLineNumber = bundle.getString("MobileLineNumber", null);
            this.itemExternalId = bundle.getString("ItemExternalId", null);
            this.sequenceNumber = bundle.getString("SequenceNumber", null);
            this.serialNumber = bundle.getString("serialNumber", null);
        }

        public String getMobileLineNumber() {
            return mobileLineNumber;
        }

        public String getTransactionId() {
            return transactionId;
        }

    }

    /**
     * this(context) must run first so that this.context is already set when
     * PreferencesUtils.getInstance is given it.
     */
    public DemoServiceMessageHandler(CongoContext congoContext, DemoService service,
                                     Context context) {
        this(context);

        this.service = service;
        this.congoContext = congoContext;

        this.preferences = PreferencesUtils.getInstance(this.context);
        this.numberUtils = new NumberUtils();
    }

    public DemoServiceMessageHandler(Context context) {
        this();

        this.context = context;
        this.transactionManager = TransactionManager.getInstance(this.context);
    }

    /**
     * Creates at most one fueling thread at a time; fuelingHandler is assigned later on that
     * thread, so code that posts to it has to wait until it is non-null, as startFuelingTimer
     * does.
     */
    private void startFuelingThread() {
        if( this.fuelingThread == null ) {
            log.logDebug(logTag, "Creating fueling time framework");

            // Create a thread tied to a Looper so that we can communicate with it with messages, etc.
            this.fuelingThread = new Thread(new ThreadGroup("FuelingThreadGroup"), "FuelingThread") {
                public void run() {
                    try {
                        // The Looper must be prepared before the Handler is created, because a
                        // no-argument Handler binds to the current thread's Looper.
                        Looper.prepare();

                        fuelingHandler = new Handler() {
                            public void handleMessage(final Message msg) {
                                log.traceEntry(logTag);
                                // This is the message sent by dispatchAction for
                                // SHUTDOWN_FUELING_TIMER; quitting the Looper makes Looper.loop
                                // return and ends the thread.
                                if (msg.what == DemoModeMessages.SHUTDOWN_FUELING_TIMER.ordinal()) {
                                    log.logDebug(logTag, "Stopping FuelTimer waiting on messages");
                                    if( Looper.myLooper() != null ) {
                                        Looper.myLooper().quit();
                                    }
                                }
                                else {
                                    super.handleMessage(msg);
                                }
                            }
                        };

                        // Blocks here, processing posted Runnables, until the Looper is quit or a
                        // posted task throws.
                        Looper.loop();
                    }
                    finally {
                        // Clearing both fields lets a later START_FUELING_TIMER build a fresh
                        // thread and makes dispatchAction see that the framework is gone.
                        fuelingThread = null;
                        fuelingHandler = null;
                    }
                }
            };
            this.fuelingThread.start();


        }
        else {
            log.logDebug(logTag, "Request to start the fueling timer framework ignored, already running");
        }
    }

    /**
     * Handles ANSWER_NUMERIC: once the secure ID has been answered, it stores a yes/no reward
     * question in CongoContext and broadcasts "asked YesNo".
     */
    private void askYesNo() {
        log.traceEntry(logTag);
        this.logMap(congoContext.getTransactionInfo());

        try {
            // The sleep runs on this handler's thread, so every other queued message waits the
            // full 1.5 seconds.
            Thread.sleep(1500);

            congoContext.setYesNoQuestion(new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;

                {
                    put("QuestionText", "Would you like to use your $0.30/Gal reward?");
                    put("QuestionType", "2");
                    put("QuestionID", "2");
                }
            });

            broadcastIntent( new Intent("asked YesNo") );
        }
        catch(InterruptedException e) {
            broadcastFailure();
            log.logError(logTag, "Error", e);
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Handles ANSWER_YESNO by recording the reward answer for the transaction, which beginFueling
     * later reads to choose the discount.
     */
    private void handleYesNoAnswer(Bundle data) {
        log.traceEntry(logTag);
        this.logMap(congoContext.getTransactionInfo());

        try {
            Thread.sleep(1500);

            if( data != null ) {
                logBundle(data);

                String transactionId = data.getString("TransactionId");

                // A missing or non-numeric TransactionId throws NumberFormatException here, which
                // the generic catch below turns into a failure broadcast.
                int transactionNumber = Integer.valueOf(transactionId);

                this.transactionManager.setRewardAnswer(transactionNumber, data.getString("Answer"));

                // Broadcasts the AUTH_COMPLETE action value, so a receiver registered for that
                // action can feed it back in as the next step.
                broadcastIntent(new Intent(DemoModeMessages.AUTH_COMPLETE.getValue()));
            }
            else {
                this.log.logWarn(logTag, "No bundled data!");
                broadcastFailure();
            }
        }
        catch(InterruptedException e) {
            broadcastFailure();
            log.logError(logTag, "Error", e);
        }
        catch(Exception e) {
            broadcastFailure();
            log.logError(logTag, "Error", e);
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Merges fixed authorization limits into the transaction info, marks fueling as started,
     * broadcasts "Auth complete", and then starts fueling.
     */
    private void completeAuthorization() {
        log.traceEntry(logTag);
        this.logMap(congoContext.getTransactionInfo());

        try {
            Thread.sleep(1500);

            HashMap<String, String> settings = new HashMap<String, String>();
            settings.put("TotalAuthLimit", "100");
            settings.put("MerchAuthLimit", "15");
            settings.put("MerchRestrictions", "0");
            settings.put("MaxTaxReserve", "0.105");

            congoContext.mergeTransactionInfo(settings);

            this.congoContext.setFuelingStarted(true);

            broadcastIntent(new Intent("Auth complete"));
            
            // beginFueling posts to fuelingHandler, so the fueling thread must already have been
            // started through START_FUELING_TIMER.
            beginFueling();
        }
        catch(InterruptedException e) {
            broadcastFailure();
            log.logError(logTag, "Error", e);
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Every step's failure path sends this same broadcast with type "poll timeout", whatever the
     * actual cause was.
     */
    private void broadcastFailure() {
        log.traceEntry(logTag);
        Intent intent = new Intent("congo failure");
        intent.putExtra( "type", "poll timeout" );
        broadcastIntent(intent);
    }

    /**
     * Records the sale, stores it as the current transaction in preferences, and asks for the
     * receipt.
     */
    private void finalizeTransaction(Bundle data) {
        log.traceEntry(logTag);
        String transactionId = data.getString("TransactionId");
        int transactionNumber = Integer.valueOf(transactionId);

        this.logMap(congoContext.getTransactionInfo());
        logBundle(data);

        this.transactionManager.recordSale(transactionNumber);

        PreferencesUtils preferences = PreferencesUtils.getInstance(this.context);
        preferences.setCurrentTransaction(transactionNumber);

        Intent receiptIntent = new Intent(DemoModeMessages.SHOW_RECEIPT.getValue());
        // The id is passed under TransactionNumber because that is the key showReceipt reads.
        receiptIntent.putExtra("TransactionNumber", data.getString("TransactionId"));
        broadcastIntent(receiptIntent);

    }

    /**
     * Copies the four fuel totals from the bundle into the sale data and marks fueling complete;
     * showReceipt later reads TotalFuelInCents from this map.
     */
    private void completeFueling (final Bundle bundle) {

        log.traceEntry(logTag);

        logBundle(bundle);

        this.logMap(congoContext.getTransactionInfo());

        try {

            HashMap<String, String> settings = new HashMap<String, String>() {
                private static final long serialVersionUID = 1L;

                {
                    put("FuelProduct", bundle.getString("FuelProduct"));
                    put("FuelPPU3Dec", bundle.getString("FuelPPU3Dec"));
                    put("TotalFuelInCents", bundle.getString("TotalFuelInCents"));
                    put("TotalFuelVolume3Dec", bundle.getString("TotalFuelVolume3Dec"));
                    put("AutoFinalizeTimeout", "0");
                }
            };

            congoContext.setSaleData(settings);
            congoContext.setFuelingComplete(true);

            log.logInfo(logTag, "From doFuelingComplete() sending fueling complete");
            broadcastIntent(new Intent("fueling complete"));

        } finally {
            log.traceExit(logTag);
        }
    }
    /**
     * Handles POLLING by posing a masked numeric question that accepts 1 to 8 digits, then
     * broadcasts "asked numeric".
     */
    private void askSecureIdNumber() {
        log.traceEntry(logTag);
        this.logMap(congoContext.getTransactionInfo());

        try {
            Thread.sleep(2000);

            congoContext.setNumericQuestion(new HashMap<String,String>() {
                private static final long serialVersionUID = 1L;

                {
                    put("QuestionText", "PLEASE ENTER SECURE ID NUMBER");
                    put("MinDigits", "1");
                    put("MaxDigits", "8");
                    put("QuestionType", "1");
                    put("QuestionID", "1");
                    put("Masked", "true");
                }
            });

            broadcastIntent(new Intent("asked numeric"));
        }
        catch(InterruptedException e) {
            broadcastFailure();
            log.logError(logTag, "Error", e);
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Both TransactionId and MobileLineNumber must be present; if either is missing, only a
     * warning is logged and no response is broadcast.
     */
    private void removeItem(Bundle data) {
        log.traceEntry(logTag);
        logBundle(data);
        try {
            Thread.sleep(1000);

            String transId = data.getString("TransactionId", null);
            String lineNumber = data.getString("MobileLineNumber", null);

            if( lineNumber != null && transId != null )
            {
                transactionManager.removeItem(
                        Integer.valueOf(transId),
                        Integer.valueOf(lineNumber)
                );

                Intent intent = new Intent("Remove Item response");
                intent.putExtra("success", true);
                intent.putExtra("mobileLineNumber", lineNumber);

                broadcastIntent(intent);
            }
            else {
                this.log.logWarn(logTag, "Error finding transactionId and mobileLineNumber from bundle data");
            }
        }
        catch(InterruptedException e) {
            broadcastFailure();
            log.logError(logTag, "Error", e);
        }
        catch(Exception e) {
            broadcastFailure();
            log.logError( logTag, "Error", e );
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Synchronized so that replacing resumeThread is atomic. For example, two resume requests
     * within 3 seconds interrupt the first thread during its sleep, so only one "transaction
     * resumed" is sent, although "resuming transaction" is sent twice.
     */
    private synchronized void resumeTransaction(final Bundle data) {
        log.traceEntry(logTag);
        try {
            if( this.resumeThread != null ) {
                this.resumeThread.interrupt();
                this.resumeThread = null;
            }

            this.resumeThread = new Thread() {
                public void run() {
                    try {
                        broadcastIntent(new Intent("resuming transaction"));

                        Thread.sleep(3000);

                        broadcastIntent(new Intent("transaction resumed"));
                    }
                    catch( InterruptedException e ) {
                        // Interruption means a newer resume has replaced this one, so the
                        // completion broadcast is skipped.
                        log.logDebugWithThrowable(logTag, "Interrupted, so stopping run", e);
                    }
                }
            };

            this.resumeThread.start();
        }
        catch(Exception e) {
            broadcastFailure();
            log.logError( logTag, "Error", e );
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Relays the bundle's result fields as a "Sell Item response" broadcast; mobileLineNumber is
     * read as an int here, while other steps read it as a string.
     */
    private void sellItemResponse(Bundle data) {
        log.traceEntry(logTag);
        try {
            Intent intent = new Intent("Sell Item response");

            intent.putExtra("success", data.getBoolean("success"));
            intent.putExtra("mobileLineNumber", data.getInt("mobileLineNumber"));

            if( data.getString("serialNumber") != null ) {
                intent.putExtra("serialNumber", data.getString("serialNumber"));
            }

            broadcastIntent(intent);
        }
        catch(Exception e) {
            broadcastFailure();
            log.logError( logTag, "Error", e );
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Finds the cart line item whose line number matches the request, assigns it a receipt number
     * as its serial when sellCarWash is true, adds it to the transaction, and replies with the
     * next line number.
     */
    private void sellItem(Bundle data) {
        log.traceEntry(logTag);
        this.logMap(congoContext.getTransactionInfo());

        try {
            Thread.sleep(1000);

            logBundle(data);

            List<JSONObject> liItems = congoContext.getLineItems();
            SellItemData sellItemData = new SellItemData(data);

            try {
                Intent intent = new Intent( DemoModeMessages.SELL_ITEM_RESPONSE.getValue() );

                // Integer.valueOf throws on a null or non-numeric line number or transaction id,
                // and the outer catch turns that into a failure broadcast.
                JSONObject item = findSoldItem(liItems, Integer.valueOf(sellItemData.getMobileLineNumber()));
                int transNumber = Integer.valueOf(sellItemData.getTransactionId());

                // getBoolean throws JSONException when the sellCarWash key is absent, which also
                // ends in the outer catch and a failure broadcast.
                if( item.getBoolean("sellCarWash") == true ) {
                    String receiptNumber = transactionManager.nextReceiptNumber();

                    item.put("serialNumber", receiptNumber);

                    intent.putExtra("serialNumber", receiptNumber);
                }

                log.logInfo(logTag, "Adding to transaction " + transNumber + " item " + item.getString("name") + " in line " + sellItemData.getMobileLineNumber());

                transactionManager.addItem(transNumber, item);

                intent.putExtra("success", true);
                // The reply carries the context's next line number rather than the line that was
                // just sold.
                intent.putExtra("mobileLineNumber", congoContext.getNextLineNumber());

                Thread.sleep(1000);

                this.context.sendBroadcast(intent);
            }
            catch(ItemNotFoundException e) {
                log.logError(logTag, "Item not found in the sold item list", e);
                broadcastFailure();
            }
        }
        catch(InterruptedException e) {
            broadcastFailure();
            log.logError(logTag, "Error", e);
        }
        catch(Exception e) {
            broadcastFailure();
            log.logError(logTag, "Error", e);
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Builds the receipt text and sets the transaction total to the cart total plus the fuel
     * cents; for example, a cart total of 350 and TotalFuelInCents "2000" give "2350".
     */
    private void showReceipt(Bundle data) {
        log.traceEntry(logTag);

        this.logMap(congoContext.getTransactionInfo());

        try {
            Thread.sleep(1000);

            String transactionId = data.getString("TransactionNumber");

            int transNumber = Integer.valueOf(transactionId);

            String receiptText = transactionManager.buildReceipt(transNumber);

            congoContext.setReceiptText(receiptText);

            Map<String, String> saleData = congoContext.getSaleData();

            // Relies on completeFueling having stored TotalFuelInCents in the sale data
            // beforehand.
            String cents = saleData.get("TotalFuelInCents");

            congoContext.setTransactionTotalCents( String.valueOf(congoContext.getCartTotal() + Integer.valueOf(cents)) );

            this.broadcastIntent(new Intent("show receipt"));
        }
        catch(InterruptedException e) {
            broadcastFailure();
            this.log.logError(logTag, "Error", e);
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Allocates the next sequence number, replaces the transaction info with that number and the
     * terminal id used as CustomerId, and records the preset amount that beginFueling uses.
     */
    private void startTransaction(Bundle data) {
        log.traceEntry(logTag);

        logMap(congoContext.getTransactionInfo());

        try {

            Thread.sleep(2500);

            HashMap<String, String> settings = new HashMap<String, String>();

            int transNumber = transactionManager.nextSequenceNumber();

            settings.put("TransactionNumber", String.valueOf(transNumber));
            settings.put("CustomerId", transactionManager.getTerminalId());

            congoContext.setTransactionInfo(settings);


            // PresetAmount arrives as a string; Double.valueOf throws when it is absent or not a
            // number.
            double presetAmount = Double.valueOf(data.getString("PresetAmount"));

            this.transactionManager.setPresetAmount(presetAmount);
            this.transactionManager.setTransactionNumber(transNumber);

            broadcastIntent(new Intent("Transaction has started"));
        }
        catch(InterruptedException e) {
            broadcastFailure();
            this.log.logError(logTag, "Error", e);
        }
        finally {
            log.traceExit(logTag);
        }
    }

    /**
     * Returns null while no fueling timer exists.
     */
    public FuelingTimerData getTimerData() {
        return this.fuelingTimer != null ? fuelingTimer.getData() : null;
    }

    // Returns the last item whose line number matches, or null if none does.
    private JSONObject findSoldItem(List<JSONObject> liItems, int lineInt)
            throws ItemNotFoundException {
        JSONObject item;
        log.traceEntry(logTag);
        try {
            item = null;
            // An item without a readable mobileLineNumber is logged and skipped; when several
            // items match, the last one wins.
            for( JSONObject liItem : liItems ) {
                try {
                    int liLine = liItem.getInt("mobileLineNumber");

                    if( liLine == lineInt ) {
                        item = liItem;
                    }
                }
                catch(JSONException e) {
                    log.logError(logTag, "Could not get mobileLineNumber tag from JSON object", e);
                }
            }
        }
        catch( IndexOutOfBoundsException e ) {
            throw new ItemNotFoundException("Item " + lineInt + " not found", e);
        }
        finally {
            log.traceExit(logTag);
        }
        return item;
    }

    /**
     * Maps each message kind to its step; every step runs synchronously on this handler's thread.
     */
    private void dispatchAction( DemoModeMessages msg, Message message ) {
        log.logVerbose(logTag, "action = " + msg.getValue());
        Bundle data = message.getData();
        switch(msg) {
            case START_TRANSACTION:
                startTransaction(message.getData());
                break;
            case AUTH_COMPLETE:
                completeAuthorization();
                break;
            case POLLING:
                askSecureIdNumber();
                break;
            case FUELING_COMPLETE:
                completeFueling(message.getData());
                break;
            case ANSWER_NUMERIC:
                askYesNo();
                break;
            case ANSWER_YESNO:
                handleYesNoAnswer(data);
                break;
            case FAILURE:
                broadcastFailure();
                break;
            case SHOW_RECEIPT:
                showReceipt(message.getData());
                break;
            case SELL_ITEM:
                sellItem(message.getData());
                break;
            case SELL_ITEM_RESPONSE:
                sellItemResponse(message.getData());
                break;
            case FINALIZE_TRANSACTION:
                finalizeTransaction( message.getData() );
                break;
            case STOP_SERVICE:
                this.service.stopSelf();
                break;
            case STOP_FUELING:
                // Finishing and then clearing the timer means a second STOP_FUELING only logs a
                // warning.
                if( fuelingTimer != null ) {
                    fuelingTimer.finishFueling();
                    fuelingTimer = null;
                }
                else {
                    log.logWarn(logTag, "Received " + msg.getValue() + " with no fueling thread running");
                }
                break;
            case REMOVE_ITEM:
                removeItem(message.getData());
                break;
            case SHUTDOWN_FUELING_TIMER:
                if( fuelingHandler != null ) {
                    log.logDebug(logTag, "Sending shutdown request to the fueling timer framework");
                    // The ordinal is used as what because the fueling thread's handler checks for
                    // exactly that value.
                    Message shutdownMsg = Message.obtain(
                            null, DemoModeMessages.SHUTDOWN_FUELING_TIMER.ordinal(), 0, 0
                    );
                    fuelingHandler.sendMessage(shutdownMsg);
                }
                else {
                    log.logDebug(logTag, "Not shutting down fueling timer framework, as it does not exist");
                }
                break;
            case START_FUELING_TIMER:
                // The thread is started first; startFuelingTimer then polls until the new thread
                // has created fuelingHandler.
                this.startFuelingThread();
                this.startFuelingTimer();
                break;
            case RESUME_TRANSACTION:
                resumeTransaction(data);
                break;
        }
    }


    /**
     * Scans every enum value and compares ordinals, so the sender must derive what from the same
     * DemoModeMessages declaration order. Messages with no match fall through to the base Handler.
     */
    @Override
    public void handleMessage(final Message message) {
        boolean dispatched = false;

        for( DemoModeMessages msg : DemoModeMessages.values() ) {
            if( message.what == msg.ordinal() ) {
                this.dispatchAction(msg, message);
                dispatched = true;
            }
        }

        if( !dispatched ) {
            super.handleMessage(message);
        }
    }

    /**
     * Logs each key using getString, so values stored as other types show as null.
     */
    private void logBundle(Bundle data) {
        log.traceEntry(logTag);
        if( data != null ) {
            for (String key : data.keySet()) {
                log.logDebug(logTag, "bundle[" + key + "] = " + data.getString(key));
            }
        }
        else {
            log.logWarn(logTag, "Bundle data is null!");
        }
        log.traceExit(logTag);
    }

    private void logMap(Map<String,String> data) {
        log.traceEntry(logTag);
        if( data != null ) {
            for (String key : data.keySet()) {
                log.logDebug(logTag, "map[" + key + "] = " + data.get(key));
            }
        }
        else {
            log.logWarn(logTag, "Transaction map is null!");
        }
        log.traceExit(logTag);
    }

    /**
     * Does nothing without saved timerData. It waits until the fueling thread's handler exists,
     * then rebuilds a timer for the remaining time on that thread.
     */
    private void startFuelingTimer() {
        if( this.timerData != null ) {
            try {
                while (this.fuelingHandler == null) {
                    this.log.logDebug(logTag, "Waiting for fuel handler");
                    Thread.sleep(1000);
                }
            }
            catch(InterruptedException e) {
                // NOP
            }
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        long elapsedMillis = System.currentTimeMillis() - timerData.getStartMillis();

                        // For example, a duration of 120 seconds that started 45,000 ms ago leaves
                        // 120 - 45 = 75 seconds; a start already past the duration gives 5 seconds
                        // instead.
                        long secondsNeeded = timerData.getDurationSeconds() - (int) (elapsedMillis / 1000);

                        if (secondsNeeded < 1) {
                            secondsNeeded = 5;
                        }

                        fuelingTimer = new FuelingTimer(
                                secondsNeeded,
                                context,
                                timerData.getDurationSeconds(),
                                timerData.getUnitPrice(),
                                timerData.getPumpRate()
                        );

                        fuelingTimer.beginFueling(timerData.getStartMillis());
                    } catch (Exception e) {
                        log.logError(logTag, "Error starting runnable", e);
                        // Rethrowing on the fueling thread ends Looper.loop, and the thread's
                        // finally block clears fuelingThread and fuelingHandler.
                        throw e;
                    }
                }
            };

            this.fuelingHandler.post(r);
        }
    }

    private void broadcastIntent( Intent intent ) {
        this.context.sendBroadcast(intent);
    }

    public void setTimerData( FuelingTimerData timerData ) {
        this.timerData = timerData;
    }

    /**
     * Synchronized, and it cancels any running timer before posting a new one, so only one timer
     * is created per call.
     */
    private synchronized void beginFueling() {
        this.log.logDebug(logTag, "Starting the fueling");

        if( this.fuelingTimer != null ) {
            this.fuelingTimer.cancelFueling();
            this.fuelingTimer = null;
        }

        DemoSettings settings = this.preferences.loadDemoSettings();

        double discount = 0;

        // An accepted reward takes 0.40 off the pump rate and a declined one takes 0.10; for
        // example, a unit price of "3.499" gives 3.099 or 3.399.
        boolean rewardAccepted = this.transactionManager.isRewardAccepted(this.transactionManager.getTransactionNumber());

        if( rewardAccepted ) {
            discount = 0.40;
        }
        else {
            discount = 0.10;
        }

        double pumpRate = numberUtils.roundToPlaces(settings.getUnitPrice(), 3);

        pumpRate -= discount;

        double unitPrice = 0;
        long duration = 0;

        // A preset below the full amount scales the duration proportionally. For example, a preset
        // of 20 against a full amount of "50.00" gives a percent of 0.4, and a duration of 300
        // becomes 120. A preset of zero or one at or above the full amount uses the full settings.
        if( this.transactionManager.getPresetAmount() > 0 ) {
            if( this.transactionManager.getPresetAmount() < numberUtils.roundToPlaces(settings.getFullAmount(), 2) ) {
                double percent = this.transactionManager.getPresetAmount() / numberUtils.roundToPlaces(settings.getFullAmount(), 2);

                unitPrice = this.transactionManager.getPresetAmount();
                // The cast to long truncates the scaled duration.
                duration  = (long)(settings.getDuration() * percent);
            }
            else {
                unitPrice = numberUtils.roundToPlaces(settings.getFullAmount(), 2);
                duration = settings.getDuration();
            }
        }
        else {
            unitPrice = numberUtils.roundToPlaces(settings.getFullAmount(), 2);
            duration = settings.getDuration();
        }

        // Final copies are needed because the Runnable captures them.
        final long durationFinal  = duration;
        final double unitPriceFinal = unitPrice;
        final double pumpRateFinal = pumpRate;

        Runnable r = new Runnable() {
            public void run() {
                fuelingTimer = new FuelingTimer(durationFinal, context,
                        durationFinal, unitPriceFinal, pumpRateFinal);
                fuelingTimer.beginFueling(0L);
            }
        };

        // The timer is created on the fueling thread, so fuelingHandler must already be set by a
        // prior START_FUELING_TIMER.
        this.fuelingHandler.post(r);
    }


    class ItemNotFoundException extends Exception {

		private static final long serialVersionUID = 1L;

		public ItemNotFoundException(String msg, Throwable cause) {
            super( msg, cause );
        }
    }

}
