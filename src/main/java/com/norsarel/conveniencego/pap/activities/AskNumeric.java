/*
 * Shows one numeric question taken from the shared context, limits the entry to its digit range,
 * and sends the answer or a cancel either to the site through a web service task or, in demo mode,
 * as a broadcast. onCreate reads MaxDigits and MinDigits from the question map: the first caps
 * typing with a length filter, the second gates the submit button through the text watcher and
 * updateSubmitButton. Submit, cancel and the back key all go through submitAnswer and then finish,
 * and failure and cancel broadcasts also close the screen. While the activity is paused without
 * finishing the transaction is suspended, and on resume polling is restarted if its service has
 * stopped.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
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

/**
 * This class handles Numeric Questions.
 * 
 * The question is read from a HashMap<String, String> of key:value pairs.
 */
public class AskNumeric extends CongoBaseActivity {
	CongoLog log = CongoLog.getInstance();
	private final String logTag = AskNumeric.class.getSimpleName();
	private EditText answerField;
	private TextView questionView;

	HashMap<String, String> questionData;

	int maxDigits;
	int minDigits;

	HashMap<String, String> storeInfo;

	/**
	 * Set on every pause and read on resume to record how long the screen was in the background;
	 * null until the first pause.
	 */
	private Long pausedTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without registration no layout, receivers or question are set up, so onDestroy relies on
		// unregisterReceivers tolerating receivers that were never registered.
		if (!congoContext.isRegistered()) {
			return;
		}

		setContentView(R.layout.ask_numeric);

		answerField = (EditText) findViewById(R.id.an_edittext);
		questionView = (TextView) findViewById(R.id.an_question);
		log.logWarnDetail(logTag, "Success getting view elements");

		// Close the question when a failure is broadcast
		registerReceiver(failureReceiver, new IntentFilter("congo failure"));

		// Get the store data
		storeInfo = congoContext.getSettings();
		log.logWarnDetail(logTag, "Success getting location data");

		// Must be loaded before the steps below, which read QuestionText, MaxDigits, MinDigits and
		// Masked from it; submitAnswer later reads QuestionID.
		questionData = congoContext.getNumericQuestion();

		// Close the question when it is cancelled
		registerReceiver(cancelReceiver, new IntentFilter("Cancel question"));
		Button submit = (Button) findViewById(R.id.an_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAnswer(answerField.getText().toString(), false);
				finish();

			}
		});
		// Submit starts disabled and is re-enabled only by updateSubmitButton when the text
		// changes.
		submit.setEnabled(false);
		submit.setClickable(false);

		Button cancel = (Button) findViewById(R.id.an_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitAnswer("", true);

				finish();
			}
		});
		cancel.setEnabled(true);
		cancel.setClickable(true);

		questionView.setText(questionData.get("QuestionText"));

		// Both values are parsed as integers, so a missing or non-numeric entry throws here. For
		// MinDigits 4 and MaxDigits 6, typing 123 keeps submit disabled, 1234 enables it, and a
		// seventh digit is refused by the length filter.
		maxDigits = Integer.parseInt(questionData.get("MaxDigits"));
		minDigits = Integer.parseInt(questionData.get("MinDigits"));

		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxDigits);
		answerField.setFilters(FilterArray);

		try {
			if (questionData.get("Masked") != null) {
				// Boolean.parseBoolean accepts only "true" in any letter case; any other value
				// leaves the input plain numeric. On API 10 and earlier the digits are hidden with
				// a transformation method instead of the numeric password variation.
				if (Boolean.parseBoolean(questionData.get("Masked"))) {
					if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
						answerField.setInputType(InputType.TYPE_CLASS_NUMBER);
						answerField.setTransformationMethod(PasswordTransformationMethod.getInstance());
					} else {
						// Sets input type to numeric password
						answerField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					}
				} else {
					answerField.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
			} else {
				answerField.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		} catch (Exception e) {
			// If anything above throws, the field falls back to masked numeric input.
			answerField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}

		answerField.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitButton();

			}
		});

		answerField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Keeps the soft keyboard shown whenever the answer field has focus.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		answerField.requestFocus();

		// Show the keyboard after a short delay.
		answerField.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.showSoftInput(answerField, 0);

			}
		}, 200);
	}

	/**
	 * Each receiver is unregistered in its own try, so one that was never registered, which throws
	 * IllegalArgumentException, does not stop the other from being removed.
	 */
	private void unregisterReceivers() {
		try {
			unregisterReceiver(failureReceiver);
		} catch (IllegalArgumentException e) {
		}

		try {
			unregisterReceiver(cancelReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!congoContext.isRegistered()) {
			return;
		}

		analytics.sendView(CongoAnalyticsConfig.CongoView.ASK_NUMERIC_QUESTION);
	}

	private BroadcastReceiver failureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			log.logWarnDetail(logTag, "Failure...");

			finish();
		}

	};

	/**
	 * Closes the question without sending an answer, shows the please-wait message and asks for
	 * the next poll.
	 */
	private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			log.logInfo(logTag, "PLEASE_WAIT_MSG");
			finish();
			getApplication().sendBroadcast(new Intent("Please wait message"));

			Intent nextIntent = new Intent("Next Poll");
			sendBroadcast(nextIntent);

		}

	};

	/**
	 * Sends the customer's numeric answer, or a cancel, to the site.
	 * 
	 * @param response
	 *            The entered answer
	 * @param wasCanceled
	 *            Whether the question was cancelled
	 */
	private void submitAnswer(String response, boolean wasCanceled) {
		// List of NameValue pairs
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		// Data to put onto the list
		String transNum = congoContext.getTransactionInfo().get("TransactionNumber");
		String customerId = congoContext.getTransactionInfo().get("CustomerId");
		String questionNum = questionData.get("QuestionID");
		String storeKey = storeInfo.get("StoreKey");
		String canceled;
		if (wasCanceled) {
			canceled = "true";
		} else {
			canceled = "false";
		}
		String command = WebServiceProtocol.Command.ANSWER_NUMERIC.getName();

		// Put the data in the list
		data.add(new BasicNameValuePair("CustomerId", customerId));
		data.add(new BasicNameValuePair("TransactionId", transNum));
		data.add(new BasicNameValuePair("QuestionId", questionNum));
		data.add(new BasicNameValuePair("Answer", response));
		data.add(new BasicNameValuePair("WasCanceled", canceled));
		// SequenceNumber takes the value VersionString.nextId() returns on this call; the other
		// five pairs come from the transaction info, the question and the arguments.
		data.add(new BasicNameValuePair("SequenceNumber", VersionString.nextId()));

		// The field is looked up again and the soft keyboard hidden before the caller finishes the
		// activity.
		answerField = (EditText) findViewById(R.id.an_edittext);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(answerField.getWindowToken(), 0);

		// Make "please wait" come up
		getApplication().sendBroadcast(new Intent("Please wait message"));

		// In demo mode no request is made: each pair becomes a string extra on a broadcast sent
		// through the application context. Otherwise a WebServiceTask runs on the thread pool with
		// the command, the to-site type, the store key and the pairs.
		if (CongoContext.getInstance().isDemoMode()) {
			/***** FOR DEMO MODE *******/
			log.logInfo(logTag, "Sending data to the demo polling service");
			Intent noti = new Intent(DemoModeMessages.ANSWER_NUMERIC.getValue());
			for (NameValuePair entry : data) {
				noti.putExtra(entry.getName(), entry.getValue());
			}
			CongoContext.getInstance().getContext().sendBroadcast(noti);
		} else {
			new WebServiceTask(AskNumeric.this, congoContext).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, command,
					WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, storeKey, data);
		}
	}

	private void updateSubmitButton() {
		Button button = (Button) findViewById(R.id.an_submit);

		// The button is enabled once the length reaches minDigits; below that it is disabled and
		// its background drawn at half opacity (alpha 128 of 255).
		if (answerField.getText().toString().length() < minDigits) {
			button.setEnabled(false);
			button.setClickable(false);
			button.getBackground().setAlpha(128);
		} else {
			button.setEnabled(true);
			button.setClickable(true);
			button.getBackground().setAlpha(255);
		}
	}

	/* This is here so we don't lose our polling job. */
	@Override
	public void onResume() {
		super.onResume();

		if (!congoContext.isRegistered()) {
			return;
		}

		log.traceEntry(logTag);
		log.logWarnDetail(logTag, "onResume() - isStartedPolling = " + congoContext.isPollingStarted());
		log.logWarnDetail(logTag, "onResume() - isPollingServiceRunning = " + congoContext.isPollingServiceRunning());

		// Restarts the transaction only when polling was started but its service is no longer
		// running, using the same three values onPause suspends with.
		if (congoContext.isPollingStarted() && !congoContext.isPollingServiceRunning()) {

			String storeKey = congoContext.getSettings().get("StoreKey");

			String customerId = congoContext.getTransactionInfo().get("CustomerId");

			String transactionId = congoContext.getTransactionInfo().get("TransactionNumber");
			super.resumeTransaction(transactionId, storeKey, customerId);
		}

		if (pausedTime != null) {
			// Milliseconds between the last pause and this resume.
			long timeElapsed = System.currentTimeMillis() - pausedTime;
			analytics.addIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, timeElapsed);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		log.traceEntry(logTag);

		pausedTime = System.currentTimeMillis();

		// Submit, cancel and back all call finish first, so an answered question is not suspended;
		// only leaving the screen in other ways suspends it.
		if (!isFinishing()) {

			String storeKey = congoContext.getSettings().get("StoreKey");

			String customerId = congoContext.getTransactionInfo().get("CustomerId");

			String transactionId = congoContext.getTransactionInfo().get("TransactionNumber");
			super.suspendTransaction(transactionId, storeKey, customerId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		clearViewTree(findViewById(R.id.ask_numeric_relativelayout));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a cancel: an empty answer with WasCanceled true is sent, and the key
		// event is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			submitAnswer("", true);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
