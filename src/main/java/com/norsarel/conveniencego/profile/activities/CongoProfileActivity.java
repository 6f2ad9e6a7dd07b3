/*
 * Loading screen that fetches the default company and its files before opening ProfileActivity.
 * onCreate shows a wait layout, then either starts the company fetch or, when offline, shows an
 * error dialog that closes the screen. The fetch runs GetCompanyTask in the background, and on
 * success its result handler starts FileManagerTask. A broadcast receiver waits for the "Done
 * downloading files" action, refreshes image paths, opens ProfileActivity and finishes this
 * activity. onDestroy unregisters the receiver.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.tasks.CongoGetCompanyTask;
import com.norsarel.conveniencego.tasks.FileManagerTask;
import com.norsarel.conveniencego.util.NetworkUtil;

public class CongoProfileActivity extends CongoBaseActivity {

	/**
	 * Holds this activity so the inner task can pass it to processCompanyResult.
	 */
	private Context activityContext;
	
	private CongoLog log = CongoLog.getInstance();
	private final String logTag = CongoProfileActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unregistered users never get a content view or a fetch from this activity.
		if( !congoContext.isRegistered() ){
	        return;
	    }
		
		setContentView(R.layout.congo_loading_wait);
		log.logWarnDetail(logTag, "onCreate Loading()");
		activityContext = this;
		if (NetworkUtil.isNetworkAvailable(this)) {

			fetchCompanyData();

		} else {

			AlertDialog.Builder errorDialogBuilder = ErrorManager
					.getInstance().buildErrorDialog(
							ResultCode.NO_NETWORK_CONNECTION,
							CongoProfileActivity.this);

			errorDialogBuilder.setPositiveButton(getResources()
					.getString(R.string.congo_ok_button),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
							CongoProfileActivity.this.finish();

						}
					});

			AlertDialog errorDialog = errorDialogBuilder.create();
			errorDialog.show();
			
		}
	}

	private void fetchCompanyData(){
		// The receiver is registered before any task starts, so the completion broadcast cannot
		// arrive while nobody is listening. It stays registered even when the check below returns
		// early; onDestroy unregisters it.
		registerReceiver(downloadReceiver, new IntentFilter("Done downloading files"));
		if( !congoContext.isRegistered() ){
	        return;
	    }
		String defaultCompanyId = congoContext.getDefaultCompanyId();
		String[] params = { defaultCompanyId };
		// THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting behind other
		// AsyncTasks on the default serial executor.
		new GetCompanyTask().executeOnExecutor(GetCompanyTask.THREAD_POOL_EXECUTOR,
				params);

	}
	/**
	 * Receiver that waits for the file download broadcast and then
	 * starts the ProfileActivity.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		// Runs once the download broadcast arrives, so image paths are refreshed before
		// ProfileActivity starts. finish removes this loading screen from the back stack.
		@Override
		public void onReceive(Context context, Intent intent) {
			// load ImagePaths
			congoContext.updateImagePaths();
			startActivity(new Intent(CongoProfileActivity.this, ProfileActivity.class));
			finish();
		}

	};
	
	/**
	 * Adds entry tracing around the base fetch and result handling, and starts the file download
	 * once the company result is accepted.
	 */
	class GetCompanyTask extends  CongoGetCompanyTask{
		@Override
		protected Boolean getCompanyInfo(String... args) {
			log.traceEntry(logTag);
			return super.getCompanyInfo(args);
		}

		@Override
		protected void handleResult(Boolean result) {
			log.traceEntry(logTag);
			super.handleResult(result);
			
			CongoProfileActivity activity = CongoProfileActivity.this;
			// Only a result accepted by processCompanyResult starts the file download. The cache
			// directory and the wait title's view id are passed to FileManagerTask.
			if(processCompanyResult(result, activity, CongoProfileActivity.this.congoContext, activityContext, this.getError())) {
				// at this point, company should be properly fetched
				FileManagerTask fileManagerTask = new FileManagerTask(activity);
				fileManagerTask.executeOnExecutor(
						FileManagerTask.THREAD_POOL_EXECUTOR, CongoProfileActivity.this.congoContext,
						getCacheDir().toString(), R.id.congo_wait_title);
			}

		}
		
		/**
		 * doInBackground and onPostExecute route to getCompanyInfo and handleResult, so the traced
		 * overrides above are the code that runs.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			return getCompanyInfo(params);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			handleResult(result);
		}

	}//GetCompanyTask
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, as on the offline path, so that case is ignored.
			unregisterReceiver(downloadReceiver);
		} catch (IllegalArgumentException e) {}
	}

}
