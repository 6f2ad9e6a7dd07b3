package com.norsarel.conveniencego;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.ThreadingUtils;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.pap.activities.ReceiptView;
import com.norsarel.conveniencego.pap.activities.RollbackDiscountActivity;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.DiagnosticLogging;
import com.norsarel.conveniencego.util.MemoryUtils;
import com.norsarel.conveniencego.util.SDKUtils;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Provides base functionality for all Congo activities.
 *
 */
public class CongoBaseActivity extends FragmentActivity {

    /**
     * Logger.
     */
    private CongoLog log = CongoLog.getInstance();

    // Constants
    private final String className = CongoBaseActivity.class.getName();
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    protected CongoContext congoContext;
    protected CongoAnalytics analytics;
    private DiagnosticLogging diagnosticLogging;
    private ThreadingUtils threadingUtils;

    /**
     * Restarts the Congo DemoService.
     *
     * @param context the application context under which the DemoService is being restarted.
     */
    protected void restartDemoService(final Context context) {
        // Stop the DemoService before starting it again.
        stopService(new Intent(context, DemoService.class));
        // It is stopped first because startService on a running service does not recreate it.
        startService(new Intent(context, DemoService.class));
    }

    /**
     * Resumes the specified transaction, on the specified store and customer account.
     *
     * @param transactionId the id of the transaction to resume.
     * @param storeId the store on which the transaction is being resumed.
     * @param customerId the customer account associated with the transaction.
     */
    protected void resumeTransaction(final String transactionId, final String storeId, final String customerId) {
        final String method = WebServiceProtocol.Command.RESUME_TRANSACTION.getName();
        final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("TransactionId", transactionId));
        parameters.add(new BasicNameValuePair("CustomerId", customerId));
        parameters.add(new BasicNameValuePair("SequenceNumber", VersionString.nextId()));

        // In demo mode, storeId and the built parameters are not used. The work runs on a new
        // thread so the sleep does not block the UI thread.
        if (congoContext.isDemoMode()) {
            log.logInfo(className, "Demo mode resuming of transaction");
            final CongoBaseActivity activity = this;
            new Thread() {
                @Override
                public void run() {
                    // Re-start the DemoService.
                    log.logDebug(className, "Restarting DemoService");
                    startService (new Intent(activity, DemoService.class));

                    // The one-second pause comes before the broadcast so the freshly started
                    // service has time to come up; without it the message may be sent before the
                    // service is running.
                    threadingUtils.sleepSeconds(1);
                    log.logDebug(className, "Sending RESUME_TRANSACTION to DemoService");
                    sendBroadcast(new Intent(DemoModeMessages.RESUME_TRANSACTION.getValue()));
                }
            }.start();
        } else {
            new WebServiceTask(this, congoContext).executeOnExecutor(
                    WebServiceTask.THREAD_POOL_EXECUTOR,
                    method,
                    WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE,
                    storeId,
                    parameters);
        }
    }

    /**
     * Suspends the specified transaction, on the specified store and customer account.
     *
     * The TransactionId and CustomerId parameters should not be null, so an invalid request to the CONGO site is not caused.
     * If for some reason a suspend request cannot be made, such as one of the NameValuePair parameters is null,
     *    this method returns false.
     *
     * @param transactionId the id of the transaction to suspend.
     * @param storeId the store on which the transaction is being suspended.
     * @param customerId the customer account associated with the transaction.
     * @return true if the suspend was carried out.
     */
    protected boolean suspendTransaction(final String transactionId, final String storeId, final String customerId) {
        // Before making the suspend request to the CONGO site, verify successful request parameters...
        boolean requestSuccessful = false;
        // Returns false when the activity is finishing or either id is null; no request is built
        // in those cases.
        if (! isFinishing()) {
            final String method = WebServiceProtocol.Command.SUSPEND_TRANSACTION.getName();

            if ((transactionId != null) && (customerId != null)) {
                final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("TransactionId", transactionId));
                parameters.add(new BasicNameValuePair("CustomerId", customerId));
                parameters.add(new BasicNameValuePair("SequenceNumber", VersionString.nextId()));

                // In demo mode this still counts as success, even though only the DemoService is
                // stopped and nothing is sent to the site.
                requestSuccessful = true;
                if (congoContext.isDemoMode()) {
                    // Shutdown the DemoService in demo mode.
                    stopService(new Intent(this, DemoService.class));
                    log.logInfo(className, "Demo mode suspending of transaction");
                } else {
                    new WebServiceTask(this, congoContext).executeOnExecutor(
                            WebServiceTask.THREAD_POOL_EXECUTOR,
                            method,
                            WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE,
                            storeId,
                            parameters);
                }
            }
        }
        return requestSuccessful;
    }


    /**
     * @return the memory snapshot as a formatted string, prefixed with the method name.
     */
    private String heapMessage(final String method) {
        // For example, a ReceiptView subclass and "onDestroy():" produce "####
        // ReceiptView.onDestroy(): Heap utilization statistics [MB] #### ---> ". The memory
        // figures are appended by the caller.
        StringBuilder builder = new StringBuilder("#### ");
        builder.append(this.getClass().getSimpleName()).append('.').append(method).append(' ');
        builder.append("Heap utilization statistics [MB] #### ---> ");

        return builder.toString();
    }

    /**
     * Override to log the onDestroy() method of each activity.
     */
    @Override
    protected void onDestroy() {
        final String message = heapMessage("onDestroy():") + new MemoryUtils(getApplicationContext()).describeMemory();
        diagnosticLogging.logDebug(className, message);
        super.onDestroy();
    }

    /**
     * Override to log the onCreate() method of each activity configured.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context, logging and threading helpers are set before the registration check. Later
        // callbacks such as onStart, onRestoreInstanceState and onDestroy rely on them even for an
        // unregistered client. analytics stays null in that case.
        congoContext = CongoContext.getInstance();
        diagnosticLogging = new DiagnosticLogging(congoContext);
        threadingUtils = new ThreadingUtils();

        // An un-registered SDK client does no further setup here.
        if (! congoContext.isRegistered()) {
            return;
        }

        // For Analytics
        final String message = heapMessage("onCreate():") + new MemoryUtils(getApplicationContext()).describeMemory();
        diagnosticLogging.logDebug(className, message);
        analytics = CongoAnalytics.getInstance(this);

        // The intent extras may be null; they are handed to restoreProfile as they are.
        final Bundle activityData = getIntent().getExtras();
        SDKUtils.restoreProfile(activityData);
    }

     @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // An un-registered SDK client can not stay in an activity.
        if (! congoContext.isRegistered()) {
            finish();
        }
    }

    /**
     * Override to reset the SDK state on each activity configured.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // An un-registered SDK client does not reset the SDK state.
        if (! congoContext.isRegistered()) {
            return;
        }

        resetSdkState();
    }

    /**
     * Clear/refresh background and header image layouts.
     */
    protected void resetSdkState() {
        // An un-registered SDK client does not reset the SDK state.
        if (! congoContext.isRegistered()) {
            return;
        }

        congoContext.updateImagePaths();

        // Show background and header layout
        SDKUtils.setBackgroundLayout(this);
        SDKUtils.setHeaderLayout(this);
    }

    /**
     * Remove the background layout object from the given view. If the API version is before 16, the background
     *    drawable is set to null; otherwise, its callback is set to null.
     *
     * @param view the view containing the background drawable to remove.
     */
    @SuppressWarnings("deprecation")
    protected void clearBackground(final View view) {
        // sdkVersion is read once when the class loads; the device API level does not change while
        // the app runs.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(null);
        } else {
            view.getBackground().setCallback(null);
        }
    }

    /**
     * Removes the background from the view and all activity controls.
     *
     * @param view the view from which to remove the entire view hierarchy including background resource.
     */
    protected void clearViewTree(final View view) {
        if (view == null) {
            return;
        }
        // This check matters: on API 16 and later, clearBackground dereferences getBackground()
        // and would fail on a view with no background.
        if (view.getBackground() != null) {
            clearBackground (view);
        }
        // AdapterView is skipped because it does not support removeAllViews and throws if called.
        // Its children are managed by its adapter.
        if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
            final ViewGroup group = ((ViewGroup) view);
            // Children are cleared before removeAllViews detaches them; after that they could no
            // longer be reached through the group.
            for (int i = 0; i < group.getChildCount(); i++) {
                clearViewTree (group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    /**
     * Open the Receipt view, or on Checkout Cancel display Rollback Discount, if a Checkout request has not been started and completed successfully.
     *
     * @param activity the activity from which the receipt is being requested to display.
     */
    public void openReceipt(final Activity activity) {
        // If a Checkout request was started and is currently running, then display the
        //   discount rollback view when user selects back from payment.
        final boolean hasDiscount = ((congoContext.getTransactionSummary() != null) && congoContext.getTransactionSummary().hasDiscount());
        // Both branches call finish after starting the next activity, so this activity drops off
        // the back stack.
        if (hasDiscount) {
            final Intent intent = new Intent(activity, RollbackDiscountActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The Checkout request was not started, so the receipt is not required to be forced to display.
            congoContext.setReceiptPrintable(false);
            final Intent intent = new Intent(activity, ReceiptView.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Unregister the specified BroadcastReceiver using the specified message string safely.
     *
     * @param message the name/description of the BroadcastReceiver to unregister.
     * @param receiver the BroadcastReceiver to unregister.
     */
    public void unregisterReceiverSafely(final String message, final BroadcastReceiver receiver) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example one unregistered twice. That case is only traced here.
            unregisterReceiver(receiver);
        } catch (final IllegalArgumentException exception) {
            log.logTrace(className, "Failed to unregister BroadcastReceiver = " + message);
        }
    }
}
