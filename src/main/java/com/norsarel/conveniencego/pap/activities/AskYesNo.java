/*
 * Shows one yes/no question from the shared context and sends the answer, or a cancel from the
 * back key, to the site or, in demo mode, as a broadcast. QuestionType picks the presentation: 1
 * shows the debit icon and may swap the placeholder text ASKDEBIT for a string resource, 2 shows
 * the loyalty icon and relabels yes, and any other value or a missing key shows neither icon. The
 * same type chooses the analytics view in onStart. Failure and cancel broadcasts close the screen,
 * and the transaction is suspended when the activity pauses without finishing and polling is
 * restored on resume.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
 * This class handles basic Yes or No Questions. The question is read from a
 * HashMap<String, String> of key:value pairs.
 */
public class AskYesNo extends CongoBaseActivity {

	private CongoLog log = CongoLog.getInstance();
	private final String logTag = AskYesNo.class.getSimpleName();

	private HashMap<String, String> questionData;
	private HashMap<String, String> storeInfo;
	/**
	 * Read once in onCreate and reused by onStart; 0 when the question has no QuestionType entry.
	 */
	private int questionType;
	private ImageView loyaltyIcon;
	private ImageView debitIcon;
	private TextView questionText;

	/**
	 * Set only when a pause suspends the transaction; null until then, so onResume records
	 * background time only after such a pause.
	 */
	private Long pausedTime;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		if (!congoContext.isRegistered()) {
			return;
		}

		setContentView(R.layout.ask_yes_no);
		log.traceEntry(logTag);
		debitIcon = (ImageView) findViewById(R.id.ayn_debit);
		loyaltyIcon = (ImageView) findViewById(R.id.ayn_loyalty);
		questionText = (TextView)findViewById(R.id.ayn_question);

		// Close the question on failure or cancel broadcasts
		registerReceiver(failureReceiver, new IntentFilter("congo failure"));
		registerReceiver(cancelReceiver, new IntentFilter("Cancel question"));
		// Get the question and store data
		questionData = congoContext.getYesNoQuestion();
		storeInfo = congoContext.getSettings();

		if (questionData.containsKey("QuestionType")) {
			// A non-numeric QuestionType throws NumberFormatException here.
			questionType = Integer.parseInt(questionData.get("QuestionType"));
		} else {
			questionType = 0;
		}

		Button yes = (Button) findViewById(R.id.yesButton);

		if (questionType == 1) {
			loyaltyIcon.setVisibility(View.GONE);
			debitIcon.setVisibility(ImageView.VISIBLE);
			yes.setText(getString(R.string.congo_askyesno_yes));
			String text = collapseWhitespace(questionData.get("QuestionText"));
			// The text is compared after collapsing whitespace, so ASKDEBIT followed by spaces or
			// a newline still matches, while a leading space does not.
			if (text.equals("ASKDEBIT")) {
				questionText.setText(R.string.congo_Askyesno_debit_question);
			} else {
				questionText.setText(text);

			}
		} else {
		    if (questionType == 2) {
		        loyaltyIcon.setVisibility(View.VISIBLE);
		        debitIcon.setVisibility(View.GONE);
		        yes.setText(getString(R.string.congo_askyesno_apply_reward));
		    } else {
		        loyaltyIcon.setVisibility(View.GONE);
		        debitIcon.setVisibility(View.GONE);
		    }
		}

		String question = questionData.get("QuestionText");
		log.logWarnDetail(logTag, "Question text: " + question);
		// Type 1 has already set its text above; every other type shows the collapsed question
		// text.
		if (questionType != 1) {
			questionText.setText(collapseWhitespace(questionData.get("QuestionText")));
		}

		// Set listener for the Yes button
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Answered yes
				submitAnswer(true, false);
				finish();
			}
		});

		// Set listener for the No button
		Button no = (Button) findViewById(R.id.noButton);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Answered no
				// actually sends back answer 'false' as we know which one 'No' is
				submitAnswer(false, false);
				finish(); 
			}
		});
	}

	/**
	 * cancelReceiver also unregisters itself when it fires, so the catches keep onDestroy from
	 * failing in that case and when onCreate returned before registering.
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

		if (questionType == 1) {
			analytics.sendView(CongoAnalyticsConfig.CongoView.ASK_PAYMENT_YESNO_QUESTION);
		} else if (questionType == 2) {
			analytics.sendView(CongoAnalyticsConfig.CongoView.ASK_REWARD_YESNO_QUESTION);
		} else {
			analytics.sendView(CongoAnalyticsConfig.CongoView.ASK_GENERIC_YESNO_QUESTION);
		}
	}

	private BroadcastReceiver failureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			log.logWarnDetail(logTag, "Failure...");

			finish();
		}

	};

	private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			log.logInfo(logTag, "PLEASE_WAIT_MSG");
			finish();
			getApplication().sendBroadcast(new Intent("Please wait message"));
			// After this, a second cancel broadcast reaching this activity before it is destroyed
			// is not handled again.
			unregisterReceiver(cancelReceiver);

			Intent nextIntent = new Intent("Next Poll");
			sendBroadcast(nextIntent);
		}

	};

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

		if (congoContext.isPollingStarted() && !congoContext.isPollingServiceRunning()) {

			String storeKey = congoContext.getSettings().get("StoreKey");

			String customerId = congoContext.getTransactionInfo().get("CustomerId");

			String transactionId = congoContext.getTransactionInfo().get("TransactionNumber");
			super.resumeTransaction(transactionId, storeKey, customerId);
		}

		if (pausedTime != null) {
			long timeElapsed = System.currentTimeMillis() - pausedTime;
			analytics.addIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, timeElapsed);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		log.traceEntry(logTag);

		if (!isFinishing()) {

			String storeKey = congoContext.getSettings().get("StoreKey");

			String customerId = congoContext.getTransactionInfo().get("CustomerId");

			String transactionId = congoContext.getTransactionInfo().get("TransactionNumber");
			super.suspendTransaction(transactionId, storeKey, customerId);
			// Taken after suspending, so only pauses that suspended the transaction are timed.
			pausedTime = System.currentTimeMillis();
		}
	}

	/**
	 * Splits on runs of whitespace and joins the tokens with single spaces. For "Use  your\ncard "
	 * the result is "Use your card"; leading whitespace leaves one leading space, because split
	 * yields an empty first token. Null or empty input gives an empty string.
	 */
	private String collapseWhitespace(String question) {
		StringBuffer sb = new StringBuffer();
		if (question != null && !question.equals("")) {
			String[] words = question.split("\\s+");
			for (int i = 0; i < words.length; i++) {
				sb.append(words[i]);
				if (i != words.length - 1)
					sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Sends the customer's yes or no answer, or a cancel, to the site.
	 * 
	 * @param answer Answer to send
	 * @param wasCanceled Whether the question was cancelled
	 */
	private void submitAnswer(boolean answer, boolean wasCanceled) {

		// List of NameValue pairs
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		String transNum = congoContext.getTransactionInfo().get("TransactionNumber");
		String customerId = congoContext.getTransactionInfo().get("CustomerId");
		String questionNum = questionData.get("QuestionID");
		String storeKey = storeInfo.get("StoreKey");
		String ans = "";
		String canceled;
		// The back key passes false together with wasCanceled true, so a cancel always reports
		// Answer false.
		if (answer) {
			ans = "true";
		} else {
			ans = "false";
		}
		// if canceled with back button canceled value is always true
		if (wasCanceled) {
			canceled = "true";
		} else {
			canceled = "false";
		}
		String command = WebServiceProtocol.Command.ANSWER_YESNO.getName();

		// Put the data in the list
		data.add(new BasicNameValuePair("CustomerId", customerId));
		data.add(new BasicNameValuePair("TransactionId", transNum));
		data.add(new BasicNameValuePair("QuestionId", questionNum));
		data.add(new BasicNameValuePair("Answer", ans));
		data.add(new BasicNameValuePair("WasCanceled", canceled));
		data.add(new BasicNameValuePair("SequenceNumber", VersionString.nextId()));

		// The please-wait intent carries the answer as a boolean AnswerDebit extra and is sent
		// twice: once from the activity and once, as a copy, through the application context.
		Intent intent = new Intent("Please wait message");
		intent.putExtra("AnswerDebit", Boolean.parseBoolean(ans));
		sendBroadcast(intent);
		getApplication().sendBroadcast(new Intent(intent));
		// Demo mode sends the pairs as string extras from this activity instead of calling the web
		// service.
		if (CongoContext.getInstance().isDemoMode()) {
			/***** FOR DEMO MODE *******/
			log.logInfo(logTag, "Sending data to the demo polling service");
			Intent noti = new Intent(DemoModeMessages.ANSWER_YESNO.getValue());
			for (NameValuePair entry : data) {
				noti.putExtra(entry.getName(), entry.getValue());
			}
			sendBroadcast(noti);
		} else {
			new WebServiceTask(AskYesNo.this, congoContext).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR,
					command, WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, storeKey, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		clearViewTree(findViewById(R.id.askyesno_relativelayout));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a cancel: answer false with WasCanceled true is sent, and the key event
		// is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			submitAnswer(false, true);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
