/*
 * Shows a waiting screen while store data for a scanned QR code or a chosen pump is fetched, then
 * moves on to pump verification or back to the main screen on failure. onCreate builds the lookup
 * request, registers four receivers, and then either loads cached demo data and broadcasts
 * completion at once, or starts a WebServiceTask. Broadcasts drive the rest: a download request
 * starts a FileManagerTask, completion saves demo data if needed and opens VerifyPump, and failure
 * returns to CongoPAPActivity. Receivers are removed when completion or failure arrives and again
 * in onDestroy.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;
import com.norsarel.conveniencego.demo.DemoManager;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.FileManagerTask;
import com.norsarel.conveniencego.tasks.MenuParsingTask;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.PreferencesUtils;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaitViewScan extends CongoBaseActivity {

	/**
	 * Set in onCreate and handed to each FileManagerTask started by fileDownloadReceiver.
	 */
	private String cacheDirPath;
	/**
	 * Null until a download broadcast arrives; onPause and the back key cancel it if it is still
	 * running.
	 */
	private FileManagerTask fileManagerTask;
	private CongoLog log = CongoLog.getInstance();
	private IOUtils ioUtils;
	private final String tag = WaitViewScan.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// An unregistered context returns before any layout, request or receiver is set up, and
		// ioUtils stays null; onDestroy still tries to unregister, which unregisterSafely
		// tolerates.
		if (!congoContext.isRegistered()) {
			return;
		}

		ioUtils = IOUtils.getInstance(congoContext.getContext());

		// A layout failure is logged and rethrown wrapped, so activity creation fails rather than
		// continuing without a view.
		try {
			setContentView(R.layout.wait_view_scan);
		} catch (Exception e) {
			log.logInfoWithThrowable(tag, "Error", e);
			throw new RuntimeException("Error", e);
		}

		cacheDirPath = getCacheDir().toString();

		String commandName;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// A QR lookup sends QRCode, Company, ScannedUrl and SequenceNumber; a pump lookup sends
		// Company, StoreExternalID, PumpNumber and SequenceNumber. Each request takes a new id
		// from VersionString.nextId().
		if (congoContext.isQrCodeLookup()) {

			commandName = WebServiceProtocol.Command.STORE_BY_QRCODE.getName();
			nameValuePairs.add(new BasicNameValuePair("QRCode", congoContext
					.getQrCode()));
			nameValuePairs.add(new BasicNameValuePair("Company", congoContext
					.getDefaultCompanyId()));
			nameValuePairs.add(new BasicNameValuePair("ScannedUrl", congoContext.getScannedUrl()));
			nameValuePairs.add(new BasicNameValuePair("SequenceNumber",
					VersionString.nextId()));

		} else {

			commandName = WebServiceProtocol.Command.STORE_BY_PUMP.getName();
			nameValuePairs.add(new BasicNameValuePair("Company", congoContext
					.getDefaultCompanyId()));
			nameValuePairs.add(new BasicNameValuePair("StoreExternalID",
					congoContext.getStoreId()));
			nameValuePairs.add(new BasicNameValuePair("PumpNumber", congoContext.getTerminalId()));
			nameValuePairs.add(new BasicNameValuePair("SequenceNumber",
					VersionString.nextId()));
		}

		/**
		 * Register Receivers
		 */
		registerAppReceiver(fileDownloadReceiver, new IntentFilter(
				"download graphics and files"));
		// All receivers must be registered before the cached branches below send the completion
		// broadcast, or doneDownloadReceiver would miss it.
		registerAppReceiver(failureReceiver, new IntentFilter("congo failure"));
		registerAppReceiver(doneDownloadReceiver, new IntentFilter(
				"Done downloading files"));
		registerAppReceiver(toastReceiver, new IntentFilter("ToastMessage"));

		final PreferencesUtils prefs = PreferencesUtils
				.getInstance(congoContext.getContext());

		// In demo mode, cached data is used when the stored company matches and either a string
		// set exists for this QR code or a terminal id is set; here the completion intent also
		// carries every request pair as an extra.
		if (congoContext.isDemoMode()) {

			log.logInfo(tag, "Demo site (QR code): " + congoContext.getQrCode());
			log.logInfo(tag, "Demo site (company code): " + congoContext.getDefaultCompanyId());

			Intent completed = new Intent("Done downloading files");
			for (NameValuePair pair : nameValuePairs)
				completed.putExtra(pair.getName(), pair.getValue());

			// The string set checked here is the one doneDownloadReceiver saves under the QR code
			// after a successful demo lookup.
			if (prefs.isCompany(congoContext.getDefaultCompanyId())
					&& prefs.hasStringSet(congoContext.getQrCode())) {

				loadDemoData();
				sendBroadcast(completed);
				finish();

			} else if (prefs.isCompany(congoContext.getDefaultCompanyId()) 
					&& !StringUtils.isEmpty(congoContext.getTerminalId())) {

				loadDemoData();
				sendBroadcast(completed);
				finish();

			} else {

				// The demo service may not actually be running--in that case
				// this does nothing.
				stopService(new Intent(this, DemoService.class));
				// Runs on the shared thread pool with the command chosen above, so the UI thread
				// only waits for the broadcasts that follow.
				new WebServiceTask(this, congoContext).executeOnExecutor(
						WebServiceTask.THREAD_POOL_EXECUTOR, commandName,
						WebServiceProtocol.CommandType.COMMAND_TYPE_LOOKUP,
						"NA", nameValuePairs);
			}

		} else {
			// Outside demo mode only the company and QR-code check selects cached data, and the
			// completion intent carries no extras.
			if (prefs.isCompany(congoContext.getDefaultCompanyId())
					&& prefs.hasStringSet(congoContext.getQrCode())) {

				loadDemoData();
				sendBroadcast(new Intent("Done downloading files"));
				finish();

			} else {

				// The demo service may not actually be running.
				stopService(new Intent(this, DemoService.class));
				new WebServiceTask(this, congoContext).executeOnExecutor(
						WebServiceTask.THREAD_POOL_EXECUTOR, commandName,
						WebServiceProtocol.CommandType.COMMAND_TYPE_LOOKUP,
						"NA", nameValuePairs);
			}
		}
	}

	/**
	 * Fills congoContext with the company, location settings and parsed menu from DemoManager and
	 * the cache directory. Any failure is only logged, so callers still broadcast completion even
	 * if the menu was not loaded.
	 */
	private void loadDemoData() {

		log.traceEntry(tag);

		FileInputStream fileInputStream = null;

		try {

			DemoManager manager = DemoManager.getInstance(congoContext.getContext(),
					congoContext.getDefaultCompanyId());
			Company company = DemoManager.getInstance(congoContext.getContext(),
					congoContext.getDefaultCompanyId()).getCompany();

			Map<String, String> loc = manager.getLocations();

			congoContext.setCompany(company);
			// The cast needs getLocations to return a HashMap; any other map type throws
			// ClassCastException, which the generic catch below logs.
			congoContext.setSettings((HashMap<String, String>) loc);
			congoContext.setSettingsLoaded(true);

			// The menu file lives under the cache directory, then the company id, then the
			// StoreKey location value, in that order.
			String parentDirPath = ioUtils.joinPath(new String[] {
					congoContext.getContext().getCacheDir().getAbsolutePath(),
					congoContext.getDefaultCompanyId(), loc.get("StoreKey") });
			File fileToParse = new File(parentDirPath, "menu_data.xml");

			fileInputStream = new FileInputStream(fileToParse);

			MenuParsingTask task = new MenuParsingTask(fileInputStream);

			// Parsing runs synchronously on the calling thread; menu data is stored only when the
			// task is done and not failed, otherwise an exception goes to the generic catch.
			task.run();

			if (task.isDone() && !task.isFailed())
				congoContext.setMenuData(task.getMenuData());
			else
				throw new Exception("Error loading menu data!");

		} catch (FileNotFoundException fnfex) {
			log.logError(tag, "Error loading the demo data", fnfex);
		} catch (Exception ex) {
			log.logError(tag, "Error loading the demo data", ex);
		} finally {
			// Runs whether or not the stream was opened, and the success message is logged even
			// after an error.
			ioUtils.closeInputStream(fileInputStream);
			log.logInfo(tag, "Loaded company and location");
		}
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Same registration guard as onCreate, so no view is reported for an unregistered context.
		if (!congoContext.isRegistered()) {
			return;
		}

		analytics
				.sendView(CongoAnalyticsConfig.CongoView.LOADING_CONFIGURATION);
	}

	@Override
	public void onPause() {

		super.onPause();

		// The download is cancelled only when the activity is finishing; a plain pause, such as
		// going to the background, leaves it running.
		if (isFinishing() && fileManagerTask != null
				&& !fileManagerTask.isCancelled()) {
			fileManagerTask.cancel(true);
			log.logWarnDetail(tag,
					"The file download Task has been canceled");
		}

	}

	private BroadcastReceiver fileDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			resetSdkState();

			// Each download broadcast replaces the field without cancelling the earlier task, so
			// onPause and the back key can only cancel the latest one.
			fileManagerTask = new FileManagerTask(WaitViewScan.this);
			fileManagerTask
					.executeOnExecutor(
							FileManagerTask.THREAD_POOL_EXECUTOR,
							congoContext, cacheDirPath, R.id.title);
		}
	};

	/**
	 * Displays toasts requested through broadcasts.
	 */
	private BroadcastReceiver toastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Assumes the sender attached extras with a ToastMessage string; an intent with no
			// extras would throw here.
			String toastMsg = intent.getExtras().getString("ToastMessage");
			Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
		}

	};

	private BroadcastReceiver doneDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.logVerbose(tag,
					"done downloading files... going to verify pump");

			// Unregisters first so further broadcasts do not reach this activity once it hands off
			// to VerifyPump.
			unregisterAllReceivers();

			// Saving under the QR code here is what lets a later demo scan of the same code take
			// the cached branch in onCreate.
			if (congoContext.isDemoMode()) {

				// Save off the locations (store info) and the company in
				// the serialized object storage.
				savePreferences(congoContext.getCompany(),
						congoContext.getSettings());
				restartDemoService(WaitViewScan.this);
			}

			congoContext.updateImagePaths();
			startActivity(new Intent(WaitViewScan.this, VerifyPump.class));
			finish();
		}

		/**
		 * Saves the company and location data to the serialized object
		 * storage, and then updates the preferences.
		 */
		private void savePreferences(final Company company,
				final Map<String, String> locations) {

			PreferencesUtils prefs = PreferencesUtils.getInstance(congoContext.getContext());

			/**
			 * Save the company and location info to the serialized object
			 * storage under the scanned QR code.
			 */
			saveSerializableObjects(
					congoContext.getQrCode(), company, locations);

			prefs.saveStoreInfo(congoContext.getDefaultCompanyId(),
					locations.get("StoreKey"), locations.get("StoreName"),
					locations.get("City"), locations.get("AddressLine1"),
					locations.get("State"), locations.get("Postal"),
					locations.get("LoyaltyEnabled"),
					locations.get("CreditProcessingMode"));

			// The set is written once per QR code and never overwritten; an empty QR code is
			// skipped. It keeps insertion order, pump first and scanned URL second, and holds one
			// entry if both values are equal.
			if (!StringUtils.isEmpty(congoContext.getQrCode())
					&& !prefs.hasStringSet(congoContext.getQrCode())) {

				/**
				 * Store the pump and the scanned URL under the QR code.
				 */
				prefs.saveStringSet(congoContext.getQrCode(),
						new LinkedHashSet<String>() {

							private static final long serialVersionUID = 1L;

							{
								add(congoContext.getSettings().get("Pump"));
								add(congoContext.getScannedUrl());
							}
						});
			}
		}

		/**
		 * Called to save the serializable object data. The data will be stored
		 * in a location that depends on the <code>qrCode</code> parameter.
		 * 
		 * @param qrCode
		 *            The QR code under which the data is stored.
		 * @param company
		 *            The {@link Company} instance to store.
		 * @param locations
		 *            The {@link Map} of location (store) data to store.
		 */
		private void saveSerializableObjects(final String qrCode,
				final Company company, final Map<String, String> locations) {

			log.traceEntry(tag);

			try {

				// The manager here is keyed by the company object's id, while loadDemoData looks
				// it up by the default company id.
				DemoManager manager = DemoManager.getInstance(congoContext.getContext(),
						company.getId());

				// Save the company and location data to disk.
				manager.saveCompany(qrCode, company);
				manager.saveLocations(qrCode, locations);

			} catch (IOException e) {
				// A write failure is only logged; savePreferences still goes on to save store info
				// and the string set.
				log.logError(tag,
						"Error writing serialized company object to disk", e);
			} finally {
				log.traceExit(tag);
			}
		}
	};

	/**
	 * From API 33 the receiver is registered as not exported, so broadcasts from other apps are
	 * not delivered to it.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * An IllegalArgumentException for a receiver that is not registered is swallowed, so
	 * unregisterAllReceivers can run after completion or failure and again in onDestroy.
	 */
	private void unregisterSafely(BroadcastReceiver receiver, String name) {

		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// Receiver might have already been unregistered.
		}
	}

	private void unregisterAllReceivers() {

		unregisterSafely(toastReceiver, "toastMessage");
		unregisterSafely(fileDownloadReceiver, "locationReceiver");
		unregisterSafely(failureReceiver, "failReceiver");
		unregisterSafely(doneDownloadReceiver, "doneFiles");
	}

	private BroadcastReceiver failureReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.traceEntry(tag);

			unregisterAllReceivers();

			Bundle bundle = intent.getExtras();

			Intent returnIntent = new Intent(WaitViewScan.this,
					CongoPAPActivity.class);
			// Error extras are copied only when isError is present and true; the three extras
			// added next are set afterwards, so they replace any same-named keys from the bundle.
			if (bundle != null && bundle.get("isError") != null
					&& bundle.getBoolean("isError"))
				returnIntent.putExtras(bundle);
			returnIntent.putExtra("finished", true);
			returnIntent.putExtra("dialogType", "error");
			returnIntent.putExtra("messageType", "invalid result");

			log.logWarnDetail(tag, "Failure WaitViewScan, going back");
			startActivity(returnIntent);
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back cancels any running download, returns to CongoPAPActivity with the finished flag
		// and finishes, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (fileManagerTask != null && !fileManagerTask.isCancelled()) {
				fileManagerTask.cancel(true);
				log.logWarnDetail(tag,
						"The file download Task has been canceled");
			}

			Intent intent = new Intent(this, CongoPAPActivity.class);
			intent.putExtra("finished", true);
			startActivity(intent);
			finish();

			return super.onKeyDown(keyCode, event);

		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Usually the second unregister after completion or failure; unregisterSafely makes the
		// repeat harmless.
		unregisterAllReceivers();
	}
}
