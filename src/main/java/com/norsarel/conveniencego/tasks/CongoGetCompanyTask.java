/*
 * Fetches company information in the background for a given company ID, stores it in the shared
 * CongoContext, and keeps any failure so that getError can report it. doInBackground runs
 * getCompanyInfo off the UI thread, and the Boolean it returns reaches handleResult on the UI
 * thread. processCompanyResult is a separate step for the caller: given that result and error, it
 * either updates the user's cards or shows an error dialog that closes the activity.
 */
package com.norsarel.conveniencego.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.VersionString;

public class CongoGetCompanyTask extends AsyncTask<String, Integer, Boolean> {

	private static final String tag = CongoGetCompanyTask.class.getName();

	/**
	 * Holds the failure from getCompanyInfo: a "No Parameters" Exception when no arguments were
	 * given, or whatever the service call threw; it stays null on success.
	 */
	private Exception error;
	private CongoLog log = CongoLog.getInstance();


	public CongoGetCompanyTask() {

	}


	@Override
	protected Boolean doInBackground(String... params) {
		return getCompanyInfo(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	/**
	 * Only params[0] is used as the company ID; any further values are ignored.
	 */
	protected Boolean getCompanyInfo(String... params) {
		log.traceEntry(tag); // Logs the start of this method

		if (params.length == 0) {
			this.error = new Exception("No Parameters");
			return false;
		}

		String companyId = params[0];

		try {
			CongoContext congoContext = CongoContext.getInstance();

			// Use the Congo service to obtain company information, using the supplied company ID.
			Company company = congoContext.getCongoService().getCompanyInfo(companyId, congoContext.getBrand(),
					congoContext.getPlatform(), congoContext.getEnvironment(), congoContext.getVersion(),
					VersionString.getVersionPath(), VersionString.nextId() );
			// The company is stored only when the service call returns without throwing.
			congoContext.setCompany(company);

			return true;

		} catch (Exception e) {
			// Perform an error logging, storing the error in case.
			log.logError(tag, "Error while getting the company information", e);
			this.error = e;

			return false;
		}
	}

	public Exception getError() {
		return error;
	}

	/**
	 * Logs entry and then calls AsyncTask's onPostExecute, which does no work by default.
	 */
	protected void handleResult(Boolean result) {
		log.traceEntry(tag);

		// Call our super class's implementation.
		super.onPostExecute(result);
	}


	/**
	 * Returns true on success, even when refreshing the profile or removing cards throws, since
	 * that exception is only logged; returns false after showing the error dialog.
	 */
	public boolean processCompanyResult(Boolean result, final Activity activity, CongoContext congoContext, Context context, Exception error){

		if(result) {
			try {
				// Either the user profile handles its cards, or the managers remove invalid ones.
				if(congoContext.getConfig().isProfileEnabled() && (congoContext.getUserProfile() != null)) {
					congoContext.getUserProfile().refresh();
				} else {
					RewardManager.getInstance(context).removeInvalidRewardCards(congoContext);
					PaymentManager.getInstance(context).removeInvalidPaymentCards(congoContext);
				}
			} catch (Exception e) {
				log.logError(tag, "Error getting reward manager", e);
			}
		} else {
			AlertDialog.Builder builder = null;

			// A CongoException supplies its own result code for the dialog; any other error, or a
			// null one, falls back to APPLICATION_ERROR below.
			if(error != null) {
				if(error instanceof CongoException) {
					ResultCode code = ((CongoException) error).getResultCode();
					// Build the error dialog for the user.
					builder = ErrorManager.getInstance().buildErrorDialog(code, activity);
				}
			}

			if(builder == null) {
				// Build a generic error dialog.
				builder = ErrorManager.getInstance().buildErrorDialog(
						com.norsarel.conveniencego.congo.error.ResultCode.APPLICATION_ERROR, activity);
			}

			// Set up the button on the dialog.
			builder.setPositiveButton(activity.getResources().getString(R.string.congo_ok_button),
					new DialogInterface.OnClickListener() {
						// Pressing OK finishes the calling activity as well as closing the dialog.
						public void onClick(final DialogInterface dialog, final int id) {
							activity.finish();
							dialog.cancel();
						}
					});

			// Once completed, show the alert dialog.
			AlertDialog alertDialog = builder.create();
			alertDialog.show();

			return false;
		}
		return  true;
	}
}
