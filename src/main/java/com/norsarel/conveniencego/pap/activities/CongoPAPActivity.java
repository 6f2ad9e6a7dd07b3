package com.norsarel.conveniencego.pap.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.demo.DemoManager;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.tasks.CongoGetCompanyTask;
import com.norsarel.conveniencego.util.CacheUtils;
import com.norsarel.conveniencego.util.PreferencesUtils;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CongoPAPActivity extends CongoBaseActivity
{
	// a list of valid reset codes.
	private static final List<String> resetCodes = new ArrayList<String>()
	{
		{
			add("RESET");
			add("CLEAR");
		} // both names are accepted for the same code
	};

	private Context context;
	private CongoLog log = CongoLog.getInstance();
	private final String className = CongoPAPActivity.class.getSimpleName();

	/*
	 * Handles the pay at pump action, an error passed in the extras
	 * or returns a result to the calling activity
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		log.traceEntry(className);

		super.onCreate(savedInstanceState);

		// Unregistered devices get no layout and no further handling here.
		if (!congoContext.isRegistered())
		{
			return;
		}

		this.setContentView(R.layout.congo_loading_wait);
		context = this;

		if (getCallingActivity() != null)
		{
			log.logWarnDetail(className, "calling class activity: [" + getCallingActivity().getClassName() + "]");
			log.logWarnDetail(className, "calling package activity: [" + getCallingActivity().getPackageName() + "]");
		}

		Bundle extras = getIntent().getExtras();

		String action = getIntent().getAction();

		// Only the PAP action reads store info; any other launch either shows an error passed in
		// the extras or returns result 1 at once.
		if (action != null && action.equals(Congo.Action.PAP.getAction()))
		{
			handleStoreInfo(extras);
		}
		else
		{
			if (extras != null)
			{
				if (extras.containsKey("isError") && extras.getBoolean("isError"))
				{
					handleErrorExtras(extras);
				}
				else if (extras.containsKey("finished") && extras.getBoolean("finished"))
				{
					finishWithResult(1);
				}
				else
				{
					finishWithResult(1);

				}
			}
			else
			{
				finishWithResult(1);
			}
		}
	}

	/*
	 * Start the DemoService
	 */
	private void startDemoService()
	{
		log.logInfo(className, "Starting the DemoService");

		Intent intent = new Intent(this, DemoService.class);

		startService(intent);
	}

	/*
	 * When we receive the store info in the intent
	 * we get the STORE_ID and PUMP_NUM
	 * 
	 * Note:
	 * 	The STORE_ID is in fact a Site Id
	 * 
	 * If we have STORE_ID and PUMP_NUM we store them
	 * and load the company.
	 * 
	 * Otherwise the QR code scanner is started
	 */
	private void handleStoreInfo(Bundle extras)
	{
		// Start Demo service even if this is a real transaction
		startDemoService();

		// Both keys must be present; a missing key sends the user to the QR scanner instead.
		if (extras != null && extras.containsKey("STORE_ID") && extras.containsKey("PUMP_NUM"))
		{
			String siteId = extras.getString("STORE_ID", "");
			String pump = extras.getString("PUMP_NUM", "");

			congoContext.setQrCodeLookup(false);
			congoContext.setStoreId(siteId);
			congoContext.setTerminalId(pump);

			String company = congoContext.getDefaultCompanyId();
			// Demo mode here depends only on whether the default company is a known company in the
			// preferences, not on the pump.
			boolean demoSite = PreferencesUtils.getInstance(context).isCompany(company);

			congoContext.setDemoMode(demoSite);

			loadCompany();
		}
		else
		{
			// no store info in the extras, scan the QR code
			startQrScan();
		}
	}

	private void startWaitViewScan()
	{
		Intent intent = new Intent(this, WaitViewScan.class);
		this.startActivity(intent);
		finish();
	}

	/*
	 * Loads the company from the demo data when available,
	 * otherwise requests it from the server
	 */
	private void loadCompany()
	{
		analytics.reportActivityStart(this);

		// If the demo data cannot be read, the IOException falls back to the server request, the
		// same as the non-demo path.
		if (congoContext.isDemoMode())
		{
			try
			{
				Company company = DemoManager.getInstance(congoContext.getContext(), congoContext.getDefaultCompanyId()).getCompany();

				congoContext.setCompany(company);

				boolean isOk = new GetCompanyTask().processCompanyResult(true, this, congoContext, context, null);

				if (isOk)
				{
					// company is from demo, go to the wait screen
					log.logInfo(className, "Starting WaitViewScan because we think we are demo");
					startWaitViewScan();
				}
			}
			catch (IOException e)
			{
				// company is not from demo
				stopService(new Intent(this, DemoService.class));
				String companyCode = congoContext.getDefaultCompanyId();
				String[] companySites = {companyCode};

				new GetCompanyTask().executeOnExecutor(GetCompanyTask.THREAD_POOL_EXECUTOR, companySites);
			}
		}
		else
		{
			// company is not from demo
			stopService(new Intent(this, DemoService.class));
			String companyCode = congoContext.getDefaultCompanyId();
			String[] companySites = {companyCode};

			new GetCompanyTask().executeOnExecutor(GetCompanyTask.THREAD_POOL_EXECUTOR, companySites);
		}
	}

	/*
	 * Shows the error passed in the extras
	 */
	private void handleErrorExtras(Bundle extras)
	{
		// use the error code from the extras or a generic application error
		ResultCode resultCode = extras.get("errorCode") != null ? (ResultCode) extras.get("errorCode")
				: ResultCode.APPLICATION_ERROR;

		// A missing "finished" key reads as false, so the dialog closes and the activity stays
		// open.
		boolean finishActivity = Boolean.valueOf(extras.getBoolean("finished"));

		showErrorDialog(resultCode, finishActivity);
	}

	/*
	 * Build a dialog to show the error to the user
	 * and optionally finish with a result
	 */
	public void showErrorDialog(ResultCode errCode, final boolean finish)
	{
		AlertDialog.Builder errorDialog = CongoContext.getInstance().getErrorManager().buildErrorDialog(errCode, this);

		// The user must press OK; back cannot dismiss the dialog and skip the finish step.
		errorDialog.setCancelable(false);

		errorDialog.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();

				// With finish set, polling and the demo service are stopped and the caller gets
				// result 2.
				if (finish)
				{
					CongoPAPActivity.this.sendBroadcast(new Intent("Stop poll"));
					CongoPAPActivity.this.sendBroadcast(new Intent(DemoModeMessages.STOP_SERVICE.getValue()));
					finishWithResult(2);
				}
			}
		});

		AlertDialog dialog = errorDialog.create();
		dialog.show();
	}

	/*
	 * Starting QR Code scanning. Used when no store info
	 * was received
	 */
	private void startQrScan()
	{
		analytics.sendView(CongoAnalyticsConfig.CongoView.SCANQR_CODE);
		Intent launchScanIntent = new Intent("com.google.zxing.client.android.SCAN");
		launchScanIntent.setClass(this, CaptureActivity.class);
		launchScanIntent.putExtra("PROMPT_MESSAGE", getString(R.string.congo_cant_scan));
		launchScanIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		// Request code 1 is the one onActivityResult treats as the scanner result.
		startActivityForResult(launchScanIntent, 1);
	}

	/**
	 * Check if code inserted or scanned is a valid reset code
	 */
	private boolean isResetCode(String code)
	{
		return resetCodes.contains(code);
	}

	/**
	 * Response on OK button is manual code entry
	 */
	public void manualCodeInputOk(View v)
	{
		String code = ((EditText) v.getRootView().findViewById(R.id.pumpEditText)).getText().toString();

		// URL is constructed by appending given or scanned code to the base url
		String baseUrl = congoContext.getBaseUrl() + "?tagID=" + code;

		// With no company, or CONGO, the parameter is left out; the parser then treats the company
		// as CONGO.
		if (congoContext.getDefaultCompanyId() != null && !(congoContext.getDefaultCompanyId().equals("CONGO")))
		{
			baseUrl = baseUrl + "&Company=" + congoContext.getDefaultCompanyId();
		}

		log.logWarnDetail(className, "The input code is: " + baseUrl);

		// The OK and cancel views carry their dialog as a tag, set in showManualCodeInput.
		AlertDialog dialog = (AlertDialog) v.getTag();

		if (isResetCode(code))
		{
			new CacheUtils(this).resetCache(congoContext.getDefaultCompanyId());
			log.logInfo(className, "tagId = " + congoContext.getQrCode());
			// Result 99 tells the caller the cache was reset; it is separate from results 1 and 2.
			setResult(99);
			finish();
		}
		else
		{
			handleScannedCode(baseUrl);
		}

		dialog.dismiss();
	}

	/**
	 * Response on CANCEL button is manual code entry
	 */
	public void manualCodeInputCancel(View v)
	{
		AlertDialog dialog = (AlertDialog) v.getTag();
		dialog.dismiss();
		finish();
	}

	/**
	 * Method displays alert dialog to allow manual input of code
	 */
	private void showManualCodeInput()
	{
		analytics.sendView(CongoAnalyticsConfig.CongoView.MANUAL_CODE_ENTRY);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.congo_manual_qr_code_input_title));
		builder.setMessage(getResources().getString(R.string.congo_manual_qr_code_input_msg));

		View view = this.getLayoutInflater().inflate(R.layout.manual_code_input, null);
		builder.setView(view);

		final EditText codeInput = (EditText) view.findViewById(R.id.pumpEditText);

		codeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View view, boolean hasFocus)
			{
				// Posted so the keyboard request runs after the focus change has been handled.
				codeInput.post(new Runnable()
				{
					@Override
					public void run()
					{
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("default code"))
		{
			codeInput.setText(extras.getString("default code"));
		}

		ImageView clearEditText = (ImageView) view.findViewById(R.id.manualCodeInputClearEditText);
		clearEditText.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				codeInput.setText(null);
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				finish();
			}
		});

		final AlertDialog dialog = builder.create();

		// Cancelling by back or an outside touch finishes the activity through the cancel
		// listener.
		dialog.setCancelable(true);

		View cancelButton = view.findViewById(R.id.manualCodeInputCancelButton);
		cancelButton.setTag(dialog);

		View okButton = view.findViewById(R.id.manualCodeInputOkButton);
		okButton.setTag(dialog);

		dialog.show();
	}

	/**
	 * The system calls this method when an activity, launched with the
	 * startActivityForResult(Intent, int) method, exits. The requestCode you
	 * sent to the startActivityForResult() method is returned in the
	 * requestCode parameter. The resultCode is the status code indicating
	 * whether the operation was successful or not. The resultCode can be any
	 * integer. If the called activity throws an exception, the system sets the
	 * resultCode is to RESULT_CANCELED. If there is an error, the intent parameter
	 * can return extra information about the error
	 * processed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent i)
	{
		if (requestCode == 1) // Barcode scanner
		{

			if (resultCode == Activity.RESULT_OK)
			{
				String result = i.getStringExtra("SCAN_RESULT");
				log.logWarnDetail(className, "URL = " + result);

				handleScannedCode(result);
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, CongoAnalyticsConfig.CongoEvent.CANCEL_SCAN_QR_CODE,
						"Cancel", 0);
				log.logWarnDetail(className, "QR input canceled or Write it manually");
				finishWithResult(1);
				finish();
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, CongoAnalyticsConfig.CongoEvent.CANCEL_SCAN_QR_CODE,
						"Back Button", 0);
				finishWithResult(2);
				finish();
			}
			else if (resultCode == 98)
			{
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, CongoAnalyticsConfig.CongoEvent.CANCEL_SCAN_QR_CODE,
						"Can't Scan", 0);
				showManualCodeInput();
			}
		}
	}

	private void handleScannedCode(String result)
	{
		boolean validClearReset = false;

		try
		{
			// get the URL query parameters
			URL url = new URL(result);
			String query = url.getQuery();
			// A URL without a query throws here, and the catch below shows SiteNotFound.
			String[] params = query.split("&");

			// tagID is a required parameter and must be the first
			String tagID = null;
			String companyCode = null;

			// check if the qr code url has two parameters in the correct order.
			if (params.length > 2) // more than two parameters means a wrong url
			{
				log.logWarnDetail(className, "Too many parameters in the scanned URL - " + result);

				showErrorDialog(ResultCode.SiteNotFound, true);

				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE,
						"Invalid URL", 0);

				return;
			}
			else if (params.length == 1) // case when there is no Company parameter
			{
				String parameter0Name = params[0].split("=")[0];

				if (!parameter0Name.equals("tagID"))
				{
					log.logWarnDetail(className, "Invalid parameter name tagID - " + result);

					showErrorDialog(ResultCode.SiteNotFound, true);

					analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE,
							"Invalid URL", 0);
					return;
				}
				else
				{
					tagID = params[0].split("=")[1];
					companyCode = "CONGO";
				}
			}
			else
			{
				// check if there are exactly two parameters: tagID and Company
				// in this order
				String parameter0Name = params[0].split("=")[0];
				String parameter1Name = params[1].split("=")[0];

				if (!parameter0Name.equals("tagID") || !parameter1Name.equals("Company"))
				{
					log.logWarnDetail(className, "Invalid parameter name - " + result);

					showErrorDialog(ResultCode.SiteNotFound, true);

					analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE,
							"Invalid URL", 0);
					return;
				}
				else
				{
					tagID = params[0].split("=")[1];
					companyCode = params[1].split("=")[1];
				}
			}

			// The clear/reset check passes when either side is CONGO or when the company matches
			// the brand.
			if (companyCode.equals("CONGO") || congoContext.getBrand().equals("CONGO"))
			{
				log.logWarnDetail(className, "AppId is CONGO...");
				validClearReset = true;
			}
			else if (companyCode != null && companyCode.equals(congoContext.getBrand()))
			{
				log.logWarnDetail(className, "company code is equal to APP_ID...");
				validClearReset = true;
			}
			else
			{
				log.logWarnDetail(className, "Company different from AppId, no VALID_CLEAR_RESET");
			}

			log.logWarnDetail(className, "tagId: " + tagID);
			log.logWarnDetail(className, "Company Code: " + companyCode);

			boolean isValidChecksum = isValidChecksum(tagID);

			if (isValidChecksum == false)
			{
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE,
						"Invalid Checksum", 0);
			}

			boolean isValidCreset = true;

			// When the default company is not CONGO, the scanned company must equal it.
			if (companyCode != null && (!congoContext.getDefaultCompanyId().equals("CONGO")))
			{
				isValidCreset = companyCode.equals(congoContext.getDefaultCompanyId());
			}

			// the code is valid only if the checksum, the clear/reset check
			// and the company check all pass
			boolean isValidResult = (isValidChecksum & validClearReset) & isValidCreset;

			if (isValidResult)
			{
				congoContext.setQrCode(tagID);
				congoContext.setScannedUrl(result);

				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, CongoAnalyticsConfig.CongoEvent.VALID_QR_CODE,
						"Valid Checksum & URL", 0);

				// A scan counts as demo only if the default company is known and this tag also has
				// a stored string set.
				boolean demoSite = PreferencesUtils.getInstance(context).isCompany(congoContext.getDefaultCompanyId());

				if (demoSite)
				{
					demoSite = PreferencesUtils.getInstance(context).hasStringSet(tagID);
				}

				congoContext.setDemoMode(demoSite);

				loadCompany();
			}
			else
			{
				log.logWarnDetail(className, "invalid QRCode validation checksum - " + isValidChecksum + " & VALID_CLEAR_RESET - "
						+ isValidResult);
				showErrorDialog(ResultCode.SiteNotFound, true);

				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.VALIDATION, CongoAnalyticsConfig.CongoEvent.INVALID_QR_CODE,
						"Invalid Checksum & URL", 0);
			}
		}
		catch (Exception e)
		{
			log.logError(className, "handleCode()", e);
			showErrorDialog(ResultCode.SiteNotFound, true);
			analytics.sendExceptionWithCause(ResultCode.SiteNotFound.name(), e, false);
		}
	}

	/**
	 * The tag must have at least six characters. A shorter one throws, which handleScannedCode
	 * catches as SiteNotFound.
	 */
	private boolean isValidChecksum(String id)
	{
		boolean isValid = false;

		// the sixth character is the check character of the first five
		char[] array = id.toCharArray();
		int checksum = 0;
		for (int i = 0; i < 5; i++)
		{
			checksum += (int) array[i];
		}
		// The sum of the first five character codes is reduced mod 36. Values 0-9 map to '0'-'9'
		// (+48) and 10-35 map to 'A'-'Z' (+55). For example, in "ABCDEB" the codes add to 335, 335
		// % 36 = 11, and 11 + 55 = 66, which is 'B'.
		checksum = checksum % 36;
		if (checksum < 10)
		{
			checksum += 48;
		}
		else
		{
			checksum += 55;
		}

		if (array[5] == checksum)
		{
			isValid = true;
		}

		return isValid;
	}

	/**
	 * Stop Service, reset context and return
	 * back to the initial activity
	 */
	public void finishWithResult(int result)
	{
		log.logWarnDetail(className, "Returning result to initial activity");
		// The result is set before finish so the caller receives it.
		setResult(result, new Intent());

		// Stop the service
		if (congoContext.isDemoMode())
		{
			stopService(new Intent(this, DemoService.class));
		}
		else
		{
			stopService(new Intent(this, PollServer.class));
		}

		congoContext.resetState();
		finish();
	}

	/**
	 * Fetches the company off the UI thread and continues to the wait screen only when
	 * processCompanyResult accepts it.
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
			handleResult(result);
		}

		@Override
		protected Boolean getCompanyInfo(String... companySites)
		{
			log.traceEntry(className);

			try
			{
				return super.getCompanyInfo(companySites);
			}
			finally
			{
				log.traceExit(className);
			}
		}

		@Override
		protected void handleResult(Boolean companyLoaded)
		{
			log.traceEntry(className);

			try
			{
				// The base handling runs first; processCompanyResult then gets any error the task
				// recorded.
				super.handleResult(companyLoaded);

				boolean isOk = processCompanyResult(companyLoaded, CongoPAPActivity.this, CongoPAPActivity.this.congoContext,
						CongoPAPActivity.this.context, getError());

				if (isOk)
				{
					startWaitViewScan();
				}
			}
			finally
			{
				log.traceExit(className);
			}
		}

	}
}
