/*
 * Acts as a loading screen before POSActivity. With a network connection it fetches the default
 * company on a background task; if the result is accepted, it opens POSActivity and finishes.
 * Without a connection it shows an error dialog whose OK button closes the activity.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.tasks.CongoGetCompanyTask;
import com.norsarel.conveniencego.util.NetworkUtil;

public class PayAtPOSActivity extends CongoBaseActivity
{

    /**
     * Context passed on when handling the company result;
     */
    private Context context;

    private CongoLog log = CongoLog.getInstance();
    /**
     * Tag passed to the entry and exit trace calls in handleResult.
     */
    private final String profileTag = CongoProfileActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        if (!congoContext.isRegistered())
        {
            return;
        }
        setContentView(R.layout.congo_loading_wait);
        // Kept in a field so the background task's result handling can pass it on.
        this.context = this;
        if (NetworkUtil.isNetworkAvailable(this))
        {
            loadCompany();
        }
        else
        {
            // The request is not attempted when offline, so the user stays on the loading layout
            // behind this dialog.
            AlertDialog.Builder builder = ErrorManager.getInstance().
                    buildErrorDialog(ResultCode.NO_NETWORK_CONNECTION, PayAtPOSActivity.this);
            builder.setPositiveButton(getResources().getString(R.string.congo_ok_button),
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {

                            dialog.cancel();
                            finish();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    private void loadCompany()
    {

        String companyId = congoContext.getDefaultCompanyId();
        GetCompanyTask task = new PayAtPOSActivity.GetCompanyTask();
        // Runs on the shared thread pool with the default company id as the only parameter.
        task.executeOnExecutor(CongoGetCompanyTask.THREAD_POOL_EXECUTOR,
                new String[]{companyId});

    }

    /**
     * Retrieves the company information
     */
    class GetCompanyTask extends CongoGetCompanyTask
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            return getCompanyInfo(params);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // onPostExecute runs on the UI thread, so starting an activity from handleResult is
            // allowed there.
            handleResult(result);
        }

        @Override
        protected Boolean getCompanyInfo(String... params)
        {
            return super.getCompanyInfo(params);
        }

        @Override
        protected void handleResult(Boolean result)
        {
            log.traceEntry(profileTag);
            try
            {

                // The base handling runs first, before the result is judged.
                super.handleResult(result);

                /**
                 * Handle the response
                 */
                if (processCompanyResult(result, PayAtPOSActivity.this, congoContext, context,
                        getError()))
                {
                    // Continue to the pay at POS screen
                    Intent intent = new Intent(PayAtPOSActivity.this, POSActivity.class);
                    startActivity(intent);
                    // Finishing removes the loading screen from the back stack, so Back from
                    // POSActivity does not return to it.
                    finish();
                }
            }
            finally
            {
                // Placed in finally so every traceEntry is matched by a traceExit, even when
                // handling throws.
                log.traceExit(profileTag);
            }
        }
    }

}
