/*
 * Shows a purchase receipt and lets the user email it or print it at the pump. The receipt is
 * either the purchase just completed, built from the shared context's settings and transaction
 * info, or a past purchase handed over in the launching intent. onCreate builds the purchase item,
 * fills the views, saves a new purchase to the cache directory, wires the buttons and may email
 * automatically, and onResume scrolls to the total and manages the print button. Email and print
 * both register failureReceiver before sending a web service command, so a "congo failure"
 * broadcast replaces the confirmation dialog with an error. sellItemReceiver handles "Sell Item
 * response" broadcasts by adding wash codes or removing failed line items.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.PastPurchaseItem;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReceiptView extends CongoBaseActivity
{
	/**
	 * Preloaded from the stored user info name in onCreate, or overwritten by whatever the email
	 * dialog receives; read by the email button and by the failure message.
	 */
	private String emailAddress;
	private Button emailButton;
	private Button printButton;
	/**
	 * True only from onCreate until the first onResume, so the first resume leaves printing alone
	 * and any later resume disables it.
	 */
	private boolean justCreated;
	private CongoLog log = CongoLog.getInstance();
	private final String logTag = ReceiptView.class.getSimpleName();
	/**
	 * Set only when the intent carries "isPastPurchase" plus one of the two purchase keys; decides
	 * saving, auto-email, button visibility and where Done and Back lead.
	 */
	private boolean pastPurchase = false;
	private PastPurchaseItem purchaseItem = null;
	/**
	 * Read once in onCreate and used only to build a receipt for the current transaction.
	 */
	private HashMap<String, String> storeInfo;
	private HashMap<String, String> transactionInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// An unregistered context returns before any layout is set, and onStart and onResume
		// repeat the check so they skip their view work too.
		if (!congoContext.isRegistered())
		{
			return;
		}

		setContentView(R.layout.receipt_view);
		analytics.sendIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW);
		// Registered here for the whole activity lifetime and unregistered in onDestroy.
		registerAppReceiver(sellItemReceiver, new IntentFilter("Sell Item response"));

		justCreated = true;
		storeInfo = congoContext.getSettings();
		transactionInfo = congoContext.getTransactionInfo();
		// A missing extras bundle makes containsKey throw, and bad JSON makes the parser throw;
		// either way the catch builds the current-transaction receipt instead.
		try
		{
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("isPastPurchase"))
			{
				congoContext.init(this);

				if (bundle.containsKey("pastPurchaseJson"))
				{
					String jsonString = bundle.getString("pastPurchaseJson");

					purchaseItem = new PastPurchaseItem(new JSONObject(jsonString));
					pastPurchase = true;
				}
				else if (bundle.containsKey("pastPurchaseObject"))
				{
					purchaseItem = (PastPurchaseItem) bundle.get("pastPurchaseObject");
					pastPurchase = true;
				}
			}
			else
			{
				purchaseItem = new PastPurchaseItem();
				purchaseItem.setReceiptText(congoContext.getReceiptText());
				purchaseItem.setTransactionId(transactionInfo.get("TransactionNumber"));
				purchaseItem.setCustomerId(transactionInfo.get("CustomerId"));
				purchaseItem.setStoreKey(storeInfo.get("StoreKey"));
				purchaseItem.setBrand(storeInfo.get("StoreName"));
				purchaseItem.setDemo(congoContext.isDemoMode());
				// Four display lines: brand, two address lines, and city, state and postal joined
				// as "City,ST 12345"; a missing map value is concatenated as the text "null".
				String[] brandAndAddresses = { purchaseItem.getBrand(), storeInfo.get("AddressLine1"), storeInfo.get("AddressLine2"),
						storeInfo.get("City") + "," + storeInfo.get("State") + " " + storeInfo.get("Postal") };
				purchaseItem.setBrandAndAddresses(brandAndAddresses);
				String wash = congoContext.getWashCodesText();
				purchaseItem.setCarwashText(wash);
			}
		}
		catch (Exception e)
		{
			// Same construction as the else branch, so a broken intent still shows the transaction
			// held in the shared context.
			purchaseItem = new PastPurchaseItem();
			purchaseItem.setReceiptText(congoContext.getReceiptText());
			purchaseItem.setTransactionId(transactionInfo.get("TransactionNumber"));
			purchaseItem.setCustomerId(transactionInfo.get("CustomerId"));
			purchaseItem.setStoreKey(storeInfo.get("StoreKey"));
			purchaseItem.setBrand(storeInfo.get("StoreName"));
			purchaseItem.setDemo(congoContext.isDemoMode());
			String[] brandAndAddresses = { purchaseItem.getBrand(), storeInfo.get("AddressLine1"), storeInfo.get("AddressLine2"),
					storeInfo.get("City") + "," + storeInfo.get("State") + " " + storeInfo.get("Postal") };
			purchaseItem.setBrandAndAddresses(brandAndAddresses);
			String wash = congoContext.getWashCodesText();
			purchaseItem.setCarwashText(wash);
		}

		TextView receiptText = (TextView) findViewById(R.id.receiptText);
		receiptText.setText(purchaseItem.getReceiptText());

		// The car wash view is hidden, not emptied, when the item has no wash text.
		if (purchaseItem.getCarwashText() != null)
		{
			((TextView) findViewById(R.id.carwashText)).setText(purchaseItem.getCarwashText());
		}
		else
		{
			((TextView) findViewById(R.id.carwashText)).setVisibility(View.GONE);
		}

		// Any exception while reading user info leaves auto-email off and emailAddress unset, so
		// the email button falls back to the address dialog.
		boolean autoEmailEnabled = false;
		try
		{
			UserInformationManager userInformationManager = UserInformationManager.getInstance(this);

			UserInformation userInfo = userInformationManager.getInfo();
			// The user info name is what gets used as the email address.
			if (userInfo.getName() != null)
				emailAddress = userInfo.getName();
			autoEmailEnabled = userInfo.isEnabled();
		}
		catch (Exception e)
		{

		}

		// Only a new purchase is timed and saved to the past purchases
		if (!pastPurchase)
		{
			analytics.endTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW, System.currentTimeMillis());

			// A fresh item is used only to call addPurchase, which stores purchaseItem under the
			// cache directory path.
			PastPurchaseItem pastPurchases = new PastPurchaseItem();
			pastPurchases.addPurchase(purchaseItem, getCacheDir().getAbsolutePath(), true);
		}

		emailButton = (Button) findViewById(R.id.emailReceipt);
		emailButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, CongoAnalyticsConfig.CongoEvent.EMAIL_RECEIPT,
						"Button pressed", 0);

				// With no stored address the dialog asks for one; the dialog path calls
				// emailReceipt directly, which does its own demo check.
				if (emailAddress == null || emailAddress.equals(""))
				{
					showEmailDialog();
				}
				else
				{
					// Demo items never reach the web service: the button is dimmed and a toast
					// names the address instead.
					if (purchaseItem.getDemo() == false)
					{
						emailReceipt(emailAddress);
					}
					else
					{
						disableButton(emailButton);
						Toast.makeText(ReceiptView.this, "Electronic receipt does not actually send in demo mode: " + emailAddress, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		printButton = (Button) findViewById(R.id.printReceipt);
		printButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, CongoAnalyticsConfig.CongoEvent.PRINT_RECEIPT, "Button pressed",
						0);
				printReceipt();
			}
		});

		// Auto-email runs only for a new purchase; performClick goes through the listener above,
		// so it also logs the "Button pressed" event and opens the dialog if no address is stored.
		if (autoEmailEnabled && !pastPurchase)
		{
			// if demo transaction, we don't really email
			if (purchaseItem.getDemo() == false)
			{
				emailButton.performClick();
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, CongoAnalyticsConfig.CongoEvent.EMAIL_RECEIPT, "Auto Email", 0);
			}
			else
			{
				disableButton(emailButton);
				Toast.makeText(ReceiptView.this, "Electronic receipt does not actually send in demo mode: " + emailAddress, Toast.LENGTH_SHORT).show();
			}
		}

		Button doneButton = (Button) findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				/*
				 * A past purchase goes back to the past purchases list, otherwise go back to the initial activity.
				 */
				if (pastPurchase == false)
				{
					// The "finished" extra is passed to CongoPAPActivity along with the launch.
					Intent intent = new Intent(ReceiptView.this, CongoPAPActivity.class);
					// close up everything
					intent.putExtra("finished", true);
					log.logWarnDetail(logTag, "Done fueling coming back to initial activity");
					startActivity(intent);
					ReceiptView.this.finish();
				}
				else
				{
					Intent pastPurchase = new Intent(ReceiptView.this, PastPurchases.class);
					startActivity(pastPurchase);
					ReceiptView.this.finish();
				}
			}
		});

		// Print is made INVISIBLE so it keeps its layout space, while Done and its container are
		// removed entirely.
		if (pastPurchase)
		{
			printButton.setVisibility(View.INVISIBLE);
			doneButton.setVisibility(View.GONE);
			findViewById(R.id.linearLayout_done2).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if (!congoContext.isRegistered())
		{
			return;
		}

		analytics.sendView(CongoAnalyticsConfig.CongoView.RECEIPT);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!congoContext.isRegistered())
		{
			return;
		}

		// Repeated on every resume, so returning to the screen scrolls back to the total.
		scrollToTotal();

		if (!congoContext.isReceiptPrintable())
		{
			disableButton(printButton);
		}

		// Only the first resume after onCreate keeps printing available, so a receipt can be
		// printed from one visit only.
		if (justCreated)
		{
			justCreated = false;
		}
		else
		{
			// when coming back to this screen, printing is no longer enabled.
			disableButton(printButton);
		}
	}

	/**
	 * From Android 13 (TIRAMISU) a runtime receiver must declare its export state;
	 * RECEIVER_NOT_EXPORTED limits it to broadcasts from within the app.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Disabling both click and enabled state, then swapping in the dim drawable at alpha 128 of
	 * 255, gives a half-transparent look; the button label is logged.
	 */
	private void disableButton(Button button)
	{
		button.setClickable(false);
		button.setEnabled(false);
		log.logWarnDetail(logTag, button.getText().toString());
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dim_button));
		button.getBackground().setAlpha(128);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// failureReceiver is registered only when email or print is used, so unregistering
			// throws IllegalArgumentException if neither was pressed, which is caught.
			unregisterReceiver(failureReceiver);
		}
		catch (IllegalArgumentException e)
		{
			// we can safely ignore this.
		}
	}

	private void showEmailDialog()
	{
		// show dialog that allows user to enter an email address
		final AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptView.this);

		// Inflated with no parent because the dialog supplies the container.
		final View dialogView = getLayoutInflater().inflate(R.layout.email_dialog, null);

		builder.setView(dialogView);

		final AlertDialog dialog = builder.create();

		Button okButton = (Button) dialogView.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditText emailEntry = (EditText) dialogView.findViewById(R.id.emailEntry);
				emailAddress = emailEntry.getText().toString();

				// An invalid entry leaves the dialog open with a warning, but the field has
				// already been overwritten with the entered text.
				if (!isValidEmail(emailAddress))
				{
					TextView message = (TextView) dialogView.findViewById(R.id.message);
					message.setText(getString(R.string.congo_please_use_valid_email));
				}
				else
				{
					emailReceipt(emailAddress);
					dialog.dismiss();
				}
			}
		});

		Button cancelButton = (Button) dialogView.findViewById(R.id.dismissButton);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Uses the platform Patterns.EMAIL_ADDRESS regex against the whole string; null is rejected
	 * before matching.
	 */
	private boolean isValidEmail(String email)
	{
		if (email == null)
		{
			return false;
		}
		else
		{
			return Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back mirrors the Done button, and returning true consumes the key so the default finish
		// does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (pastPurchase == false)
			{
				Intent lookup = new Intent(ReceiptView.this, CongoPAPActivity.class);
				// close up everything
				lookup.putExtra("finished", true);
				log.logWarnDetail(logTag, "Key down, coming back to original activity");
				startActivity(lookup);
				ReceiptView.this.finish();
			}
			else
			{
				Intent pastPurchase = new Intent(ReceiptView.this, PastPurchases.class);
				startActivity(pastPurchase);
				ReceiptView.this.finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Kept so failureReceiver can dismiss the "emailed" confirmation when a failure broadcast
	 * arrives.
	 */
	AlertDialog receiptDialog;

	/**
	 * Disables the email button first, so it is sent at most once per visit unless the failure
	 * dialog leads elsewhere; the parameter shadows the field of the same name.
	 */
	private void emailReceipt(String emailAddress)
	{
		disableButton(emailButton);

		String commandName = WebServiceProtocol.Command.EMAIL_RECEIPT.getName();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("TransactionId", purchaseItem.getTransactionId()));
		nameValuePairs.add(new BasicNameValuePair("EmailAddress", emailAddress));
		nameValuePairs.add(new BasicNameValuePair("CustomerId", purchaseItem.getCustomerId()));
		nameValuePairs.add(new BasicNameValuePair("SequenceNumber", VersionString.getVersionPath()));

		// Registered before the task starts so a failure broadcast sent by the task is not missed.
		registerAppReceiver(failureReceiver, new IntentFilter("congo failure"));
		AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptView.this);
		// The demo check uses the current context mode rather than the item's own demo flag.
		if (CongoContext.getInstance().isDemoMode())
		{
			// show different text when in demo mode
			builder.setTitle(getResources().getString(R.string.congo_receipt_emailed));
			builder.setMessage("Electronic receipt does not actually send in demo mode: " + emailAddress);
		}
		else
		{
			WebServiceTask task = new WebServiceTask(this, congoContext);
			// Runs on the shared thread pool with the command name, the local command type, the
			// item's store key and the parameter list.
			task.executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, commandName, WebServiceProtocol.CommandType.COMMAND_TYPE_LOCAL, purchaseItem.getStoreKey(),
					nameValuePairs);
			// The confirmation appears at once without waiting for a response; only a failure
			// broadcast takes it down.
			builder.setTitle(getResources().getString(R.string.congo_receipt_emailed));
			builder.setMessage(getResources().getString(R.string.congo_receipt_sent_to) + emailAddress);
		}
		builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		receiptDialog = builder.create();
		receiptDialog.show();

	}

	/**
	 * No demo branch here: printing always sends the command, once per visit, since the button is
	 * disabled first.
	 */
	private void printReceipt()
	{
		disableButton(printButton);
		String commandName = WebServiceProtocol.Command.PRINT_RECEIPT_AT_PUMP.getName();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("CustomerId", purchaseItem.getCustomerId()));
		nameValuePairs.add(new BasicNameValuePair("TransactionId", purchaseItem.getTransactionId()));
		nameValuePairs.add(new BasicNameValuePair("SequenceNumber", VersionString.getVersionPath()));

		registerAppReceiver(failureReceiver, new IntentFilter("congo failure"));

		WebServiceTask task = new WebServiceTask(this, congoContext);
		task.executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, commandName, WebServiceProtocol.CommandType.COMMAND_TYPE_LOCAL, purchaseItem.getStoreKey(), nameValuePairs);

		AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptView.this);

		builder.setTitle(getResources().getString(R.string.congo_printing_receipt));
		builder.setMessage(getResources().getString(R.string.congo_check_pump_for_receipt));
		builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		// Shown straight from the builder and not stored, so failureReceiver cannot dismiss this
		// dialog.
		builder.show();
	}

	/**
	 * Estimates the total's position by assuming every receipt line has the same height within the
	 * scroll view.
	 */
	private void scrollToTotal()
	{
		final String receiptText = purchaseItem.getReceiptText();

		if (receiptText == null)
		{
			return;
		}

		// Lines are split on CRLF only, so text using bare newlines is treated as a single line.
		String[] lines = receiptText.split("\r\n");
		log.logWarnDetail(logTag, "lines: " + lines.length);
		if (lines == null || lines.length <= 0)
			return;


		// Ready to scroll
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Posted so the calculation runs after layout, when getMeasuredHeight has a real value.
		scrollView.post(new Runnable()
		{
			public void run()
			{
				// Any exception in the calculation is swallowed and simply leaves the scroll
				// position unchanged.
				try
				{
					final String[] lines = receiptText.split("\r\n");
					int lineNumber = 0;
					boolean found = false;
					// Search for the total line
					for (String line : lines)
					{
						lineNumber++;
						// Lines are lowercased before comparison, so only a lowercase resource
						// string can match.
						if (line.toLowerCase().contains(getString(R.string.congo_scrollto_text)))
						{
							// Found it at lineNumber
							found = true;

							break;
						}
					}

					// The second search runs only when the first finds nothing, and restarts the
					// count from zero.
					if (found == false)
					{
						lineNumber = 0;

						for (String line : lines)
						{
							lineNumber++;
							if (line.toLowerCase().contains(getString(R.string.congo_scrollto_text2)))
							{
								// Found it at lineNumber
								break;
							}
						}
					}

					// lineNumber equals lines.length when nothing matched or the match is the last
					// line, and either case skips scrolling.
					if (lineNumber != lines.length)
					{
						log.logWarnDetail(logTag, "Max Scroll " + scrollView.getMaxScrollAmount());
						log.logWarnDetail(logTag, "height " + scrollView.getHeight());
						log.logWarnDetail(logTag, "Max height " + scrollView.getMeasuredHeight());

						log.logWarnDetail(logTag, "Total Sale is on line: " + lineNumber);

						int yPosition = (lineNumber * scrollView.getMeasuredHeight()) / lines.length;
						log.logWarnDetail(logTag, "scroll " + yPosition);
						scrollView.scrollTo(0, yPosition);
					}
				}
				catch (Exception ex)
				{
				}
			}
		});
	}

	/**
	 * Goes through the base class helper, which takes a label for each receiver.
	 */
	private void unregisterReceivers()
	{
		unregisterReceiverSafely("sellItemResponse", sellItemReceiver);
		unregisterReceiverSafely("failReceiver", failureReceiver);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceivers();
		log.logWarnDetail(logTag, "onDestroy()");

		// The view tree is cleared only after both receivers are released.
		View v = findViewById(R.id.receipt_relativelayout);
		clearViewTree(v);
	}

	private BroadcastReceiver sellItemReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				// On success a wash serial number, when present, is recorded against the reported
				// line number.
				if (bundle.getBoolean("success"))
				{
					int lineNumber = bundle.getInt("mobileLineNumber");
					String serialNumber = bundle.getString("serialNumber");
					if (serialNumber != null)
					{
						congoContext.addWashCode(lineNumber, bundle.getString("serialNumber"));
					}
				}
				else
				{
					// On failure the line item is removed, and GenericError is shown as
					// ITEM_ERROR_UNKNOWN.
					ResultCode resultCode = (ResultCode) bundle.get("errorCode");
					int lineNumber = bundle.getInt("mobileLineNumber");
					congoContext.removeLineItem(lineNumber);

					if (resultCode.equals(ResultCode.GenericError))
					{
						resultCode = ResultCode.ITEM_ERROR_UNKNOWN;
					}

					AlertDialog.Builder builder = congoContext.getErrorManager().buildErrorDialog(resultCode, ReceiptView.this);
					builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			else
			{
				// A response with no extras is reported as an unknown item error.
				AlertDialog.Builder builder = congoContext.getErrorManager().buildErrorDialog(ResultCode.ITEM_ERROR_UNKNOWN, ReceiptView.this);
				builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};
	private BroadcastReceiver failureReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle bundle = intent.getExtras();

			// A missing error code is shown as APPLICATION_ERROR.
			ResultCode resultCode = (bundle.get("errorCode") == null) ? ResultCode.APPLICATION_ERROR : (ResultCode) bundle.get("errorCode");

			// The pending "emailed" confirmation is removed so it does not sit alongside the
			// error.
			if (receiptDialog != null && receiptDialog.isShowing())
			{
				receiptDialog.dismiss();
			}

			AlertDialog.Builder errorDialog = CongoContext.getInstance().getErrorManager().buildErrorDialog(resultCode, ReceiptView.this);

			// For a past purchase the error text is replaced with the email-failure message plus
			// the address that was tried.
			if (pastPurchase)
			{
				errorDialog.setMessage(getString(R.string.congo_error_sending_email_show_receipt) + " " + emailAddress);
			}

			// Not cancelable, so the user must acknowledge the error with OK.
			errorDialog.setCancelable(false);
			errorDialog.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});
			AlertDialog dialog = errorDialog.create();
			dialog.show();
		}
	};
}
