/*
 * Runs the in-store product menu shown while a fuel transaction is in progress. The customer
 * browses nested menus, picks an item by tapping it or scanning a barcode, and the item is sold
 * only if it fits within the remaining authorization. Lifecycle callbacks and broadcast receivers
 * share the view fields, the timers and the started, receiptPending and scanRequested flags.
 * onCreate binds the views and registers most receivers, and onResume loads the root menu and, if
 * fueling is not yet complete, listens for fueling completion. Every exit path leads to
 * TransactionDetails, WaitViewFinish, CongoPAPActivity or the receipt, and it unregisters
 * receivers through unregisterReceivers.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.adapters.MenuAdapter;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.timers.ItemsExpireTimer;
import com.norsarel.conveniencego.util.CameraUtils;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.PreferencesUtils;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements View.OnTouchListener only so the root layout can take touches. onTouch
 * returns false, so those touches still reach the child views.
 */
public class Menu extends CongoBaseActivity implements View.OnTouchListener {
	private CongoLog log = CongoLog.getInstance();
	private final String logTag = Menu.class.getSimpleName();
	/**
	 * Menu definitions are reloaded from congoContext on every onResume, so item lookups in
	 * sellItem use the latest copy.
	 */
	private MenuData menuData;
	private ListView menuList;
	private TextView subtitle;
	private TextView fuelingTitle;
	private Button checkoutButton;
	private Button scanButton;
	private ImageView fuelingImage;
	/**
	 * Frame animation taken from the fueling image's background. It is rebuilt whenever the window
	 * gains focus, and it is stopped once fueling is complete.
	 */
	private AnimationDrawable fuelingAnimation;
	private HashMap<String, String> storeConfig;
	/**
	 * Cache-directory folder for menu images. Each entry's img value is appended to it with a
	 * slash.
	 */
	private String imageBasePath;
	private HashMap<String,String> transactionInfo;
	/**
	 * Ids of the parent menus above the one on screen. The back key pops this stack, and loading
	 * "root" replaces it with an empty one.
	 */
	private Stack<String> menuHistory;
	/**
	 * Id of the menu on screen. It is pushed onto menuHistory when the customer opens a submenu.
	 */
	private String currentMenuId;
	/**
	 * Countdown started by showFuelingComplete and cancelled in unregisterReceivers.
	 */
	private CountDownTimer expireTimer;
	private Context activityContext;
	private PreferencesUtils preferences;
	private RelativeLayout menuLayout;
	/**
	 * Any touch, onPause, onDestroy, fueling completion and every exit path cancel this timer.
	 */
	private CountDownTimer finalizeTimer;
	/**
	 * True between onStart and onStop, so showReceiptReceiver can tell whether the receipt can be
	 * opened now or must wait.
	 */
	private boolean started;
	/**
	 * Set when a receipt request arrives while the activity is stopped. onStart then opens the
	 * receipt.
	 */
	private boolean receiptPending;
	/**
	 * Set before the barcode scanner is launched, so the onPause it causes does not suspend the
	 * transaction. onResume clears it.
	 */
	private boolean scanRequested;
	/**
	 * Fueling-complete dialog. It is kept so a later receipt request or finish broadcast can
	 * dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Time of the last successful suspend. onResume adds the time since then to the background
	 * analytics intervals.
	 */
	private Long pauseTime;
	/**
	 * Reconnecting progress dialog. Only one exists at a time, because showReconnecting dismisses
	 * the old one first.
	 */
	private ProgressDialog reconnectDialog;

	/**
	 * Registered only in demo mode with demo settings enabled. It appends the broadcast's status
	 * text to the fueling title.
	 */
	private BroadcastReceiver fuelingStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// fuelingTitle is bound in onResume, so this receiver depends on onResume having run
			// before a status update arrives.
			String fuelingStatus = intent.getStringExtra("FuelingStatus");
            fuelingTitle.setText(getString(R.string.congo_fueling) + fuelingStatus);
		}
	};

	/**
	 * Handles the "fueling complete" broadcast that onResume registers while fueling is still in
	 * progress.
	 */
	private BroadcastReceiver fuelCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			log.traceEntry(logTag);
			// Unregisters itself first, so a repeated completion broadcast is not handled a second
			// time.
			unregisterReceiver(fuelCompleteReceiver);
			/*
			 * Fueling complete received so record the fueling timers
			 */
            analytics.startTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW, Long.valueOf(System.currentTimeMillis()));
			analytics.endTimer(CongoAnalyticsConfig.CongoTimerName.FUELING_TIME, System.currentTimeMillis());
            analytics.sendIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);
			// The menu stays open only if the cart has items or settings are loaded. Otherwise the
			// activity hands over to WaitViewFinish and closes.
			if (congoContext.getLineItemCount() > 0 || congoContext.isSettingsLoaded()){
				
				// Vibrates for 1000 ms to alert the customer before showing the thank-you dialog.
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(1000);
                AlertDialog.Builder builderOK = new AlertDialog.Builder(context);
                builderOK.setTitle(getString(R.string.congo_thank_you));
                builderOK.setMessage(getString(R.string.congo_done_fueling));
                builderOK.setPositiveButton(getString(R.string.congo_ok_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Menu.this.dialog = null;
                            }
                        });
                dialog = builderOK.create();
                dialog.show();
				/*
				 * Keep track of the auto finalize time
				 */
				long autoFinalizeTimeout = Long.parseLong(congoContext.getSaleData().get("AutoFinalizeTimeout"));
				// Computes when the transaction will be finalized automatically. Any timeout above
				// 10 seconds is reduced by 10; for example, 60 becomes 50, giving lastUpdated =
				// fuelingCompleteTime + 50000 ms. A timeout of 5 stays 5, giving +5000 ms. A value
				// of 0 or less stores 0, which makes showFuelingComplete show plain "complete"
				// text instead of a countdown.
				if (autoFinalizeTimeout > 10)
					autoFinalizeTimeout -= 10;
				if (autoFinalizeTimeout > 0)
					congoContext.setLastUpdated(congoContext.getFuelingCompleteTime() + ( autoFinalizeTimeout * 1000) );
				else
					congoContext.setLastUpdated(0L);
				// No timer should fire once fueling has finished, so the finalize timer is
				// cancelled here.
				if (finalizeTimer != null){
					finalizeTimer.cancel();
					finalizeTimer = null;
				}
				// Because lastUpdated has just been set, showFuelingComplete uses it to decide
				// between a countdown and the static complete text.
				showFuelingComplete();
				checkoutButton.setText(getResources().getString(R.string.congo_menu_checkout));
			} else {
				// Receivers and timers are released before leaving, so none of them acts on this
				// finishing activity.
				unregisterReceivers();
				startActivity(new Intent(Menu.this, WaitViewFinish.class));
				finish();
			}
		}
	};

	/**
	 * Handles the result of a sell request sent elsewhere in the app. The extras carry a success
	 * flag, the mobile line number, an optional serial number and, on failure, a ResultCode.
	 */
	private BroadcastReceiver sellItemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			log.traceEntry(logTag);
			Bundle response = intent.getExtras();
			AlertDialog.Builder builder;
			if (response != null) {
				// On success, a serial number in the response is stored as the wash code for that
				// line. Then the activity moves on to TransactionDetails.
				if (response.getBoolean("success")) {
					int currentLineNum = response.getInt("mobileLineNumber");
					if (response.getString("serialNumber") != null) {
						congoContext.addWashCode(currentLineNum, response.getString("serialNumber"));
					}
					unregisterReceivers();
					startActivity(new Intent(Menu.this, TransactionDetails.class));
					finish();
				} else {
					// On failure, the line item that was added optimistically is removed from the
					// cart, using the line number echoed back in the response.
					final ResultCode rc = (ResultCode) response.get("errorCode");
					final int currentLineNum = response.getInt("mobileLineNumber");
					congoContext.removeLineItem( currentLineNum );
					// GenericError is shown to the customer as ITEM_ERROR_UNKNOWN. Any other code
					// is shown as received.
					ResultCode displayCode = rc;
					if ( rc.equals( ResultCode.GenericError ) ) {
						displayCode = ResultCode.ITEM_ERROR_UNKNOWN;
					} 
					builder = congoContext.getErrorManager().buildErrorDialog(displayCode, Menu.this);
					builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}

			} else {
				// A broadcast with no extras at all is reported as an unknown item error.
				builder = congoContext.getErrorManager().buildErrorDialog(ResultCode.ITEM_ERROR_UNKNOWN, Menu.this);

				builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}

		}
	};

	/**
	 * Ends the menu on a transaction failure and returns to CongoPAPActivity with "finished" set
	 * to true.
	 */
	private BroadcastReceiver failureReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            log.traceEntry(logTag);
        	unregisterReceivers();
			Intent menu = new Intent(Menu.this, CongoPAPActivity.class);
			Bundle bundle = intent.getExtras();
			// The original extras are forwarded only when they hold an isError flag set to true.
			// Otherwise only the finished flag is sent.
			if (bundle != null && bundle.get("isError") != null && bundle.getBoolean("isError") ){
				menu.putExtras(bundle);
			}
			menu.putExtra("finished", true);
			startActivity(menu);
			finish();
        }
	};
	
	/**
	 * Closes the menu on request. The fueling-complete dialog is dismissed first, so it does not
	 * outlive the activity.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			log.logDebug(logTag, "BroadCast Receiver - Finishing Menu...");
			dismissDialog();
			unregisterReceivers();
			finish();
		}
	};
	
	/**
	 * Hides the fueling title and shows the reconnecting progress dialog when a transaction resume
	 * begins.
	 */
	private BroadcastReceiver resumeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showReconnecting();
		}
	};
	
	/**
	 * Reverses resumeReceiver: it shows the fueling title again and removes the reconnecting
	 * dialog.
	 */
	private BroadcastReceiver transactionResumedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    log.traceEntry(logTag);
			showFuelingTitle();
			log.traceExit(logTag);
		}
	};
	
	/**
	 * Opens the receipt right away if the activity is visible. Otherwise it defers the receipt to
	 * the next onStart through receiptPending.
	 */
	private BroadcastReceiver showReceiptReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceivers();
			// Receivers are already unregistered at this point, so a deferred receipt is opened
			// only from onStart.
			if (started){
				dismissDialog();
				openReceipt(Menu.this);
			} else {
				receiptPending = true;
			}
		}
	};
	
	/**
	 * Clears the field as well as dismissing, so a later call finds nothing to dismiss.
	 */
	private void dismissDialog(){
		if ( dialog != null ) {
			dialog.dismiss();
			dialog = null;
		}
		
	}
	
	/**
	 * Synchronized together with showReconnecting and dismissProgress, because receivers and
	 * lifecycle callbacks both switch between the title and the progress dialog.
	 */
	private synchronized void showFuelingTitle(){
		log.traceEntry(logTag);
		fuelingTitle.setVisibility(View.VISIBLE);
		dismissProgress();
		log.traceExit(logTag);
	}
	
	/**
	 * Any touch anywhere in the window cancels the finalize timer before the event is dispatched
	 * as usual.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(finalizeTimer != null) {
			finalizeTimer.cancel();
			finalizeTimer = null;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Shows a non-cancelable error dialog for the given code. Only ITEM_ERROR_AUTH_FUELED closes
	 * the menu after OK and moves on to TransactionDetails. Every other code simply closes the
	 * dialog.
	 */
	private void showResultError(final ResultCode resultCode){
		AlertDialog.Builder builder = congoContext.getErrorManager().buildErrorDialog(resultCode, this);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if(resultCode.equals(ResultCode.ITEM_ERROR_AUTH_FUELED)){
					finish();
					unregisterReceivers();
					startActivity(new Intent(Menu.this, TransactionDetails.class));
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Opens a menu as forward navigation, so the current menu id is pushed onto the history.
	 */
	private void openMenu(String menuGoToFilter){
		loadMenu(menuGoToFilter, false);
	}
	
	/**
	 * Fills the list for the given menu id and wires up taps. Entries without a gotofilter are
	 * sellable items, and entries with one are submenus.
	 */
	private void loadMenu(String menuGoToFilter, boolean goingBack){
		log.traceEntry(logTag);
		final List<JSONObject> entries;
		String subtitleString = congoContext.getMenuData().getMessage( menuGoToFilter );
		// An empty menu message falls back to the default shop-while-you-pump subtitle.
		if (subtitleString.equals("")) {
			subtitleString = getResources().getString(R.string.congo_shop_while_you_pump);
		}
		subtitle.setText( subtitleString );
		
		// The root menu resets navigation. The checkout button reads "no thanks" for an empty cart
		// and "checkout" otherwise.
		if (menuGoToFilter.equals("root")) {
			String noTks = getResources().getString(R.string.congo_menu_no_thanks);
			String checkOut = getResources().getString(R.string.congo_menu_checkout);
			// A tap on the button later compares its current text with these strings to choose its
			// path, so both branches must use the same string resources.
			if(congoContext.getLineItems().isEmpty()){
				checkoutButton.setText(noTks);
			} else {
				
				checkoutButton.setText(checkOut);
			}
			checkoutButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The no-thanks path tags the intent with callerActivity and unregisters the
					// receivers. The checkout path only starts TransactionDetails and finishes.
					if(checkoutButton.getText().equals(Menu.this.getResources().getString(R.string.congo_menu_no_thanks))){
						Intent intent = new Intent( Menu.this, TransactionDetails.class );
						intent.putExtra("callerActivity", Menu.class.getName() );
						startActivity( intent );
						if (finalizeTimer != null){
							finalizeTimer.cancel();
						}
						unregisterReceivers();
						finish();
					}
					else {
						startActivity(new Intent(Menu.this, TransactionDetails.class));
						if (finalizeTimer != null){
							finalizeTimer.cancel();
						}
						finish();
					}
					
				}	
			});
			/**
			 * Hide the scan button if the store config is not set up that way or there is no camera
			 */
			if( congoContext.getMenuData().isEnabled() && ( new CameraUtils( this ).hasAutoFocus() ) ){
				// INVISIBLE hides the scan button but keeps its space in the layout.
				scanButton.setVisibility(View.VISIBLE);
			} else {
				scanButton.setVisibility(View.INVISIBLE);
			}
			menuHistory = new Stack<String>();
			currentMenuId = "root";
		} else {
			// Example: root to "drinks" pushes "root", and "drinks" to "soda" pushes "drinks".
			// Back pops "drinks" and reloads it with goingBack true, so nothing is pushed again.
			// Back again pops "root", which takes the root branch and resets the stack.
			if(!goingBack){
				menuHistory.push(currentMenuId);
			}
			currentMenuId = menuGoToFilter;
		}
		
		// The entries list is captured by the click listener below, so positions in the adapter
		// map straight back to these JSON entries.
		entries = menuData.getMenuList( menuGoToFilter ).getEntries();
		List<JSONObject> menuItems = new ArrayList<JSONObject>();
		for (JSONObject entry : entries) {
			JSONObject details = new JSONObject();
			try {
				String uri = imageBasePath + "/" + entry.getString("img");
				// Sellable items take their headline and price from the menu details looked up by
				// sellid, with the price prefixed by "$". Submenus use their own headline and an
				// empty price.
				if ( entry.isNull("gotofilter") ) {
					String name = entry.getString("sellid");
					JSONObject sellItem = menuData.getMenuDetails( name );
					details.put("headline", sellItem.get("name"));
					details.put("body", entry.getString("body"));
					details.put("imgpath", uri);
					details.put("price", "$" + sellItem.getString("price"));
					details.put("layout", entry.getString("layout"));
				} else {
					details.put("headline", entry.getString("headline"));
					details.put("body", entry.getString("body"));
					details.put("imgpath", uri);
					details.put("price", "");
					details.put("layout", entry.getString("layout"));
				}
			} catch (JSONException e) {
				log.logError(logTag, "Error adding sell to menu", e);
			}
			// The details object is added even when a JSON field was missing. This keeps menuItems
			// the same length as entries, so a clicked position still selects the right entry.
			menuItems.add(details);
		}
		menuList.setAdapter(new MenuAdapter( this, menuItems));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped entry either sells its sellid or opens its gotofilter submenu.
				JSONObject item = entries.get(position);
				log.logDebug(logTag, "postion: " + position);
				try {
					if(item.isNull("gotofilter")) {
						String itemName = item.getString("sellid");
                        sellItem(itemName);
					} else {
						openMenu(item.getString("gotofilter"));
					}
						
				} catch (JSONException e) {
					log.logError( logTag, "Error setting up onclicklistener for menu item", e );
				}
			}
		});
		
		log.traceExit(logTag);
	}
	
	/**
	 * Receives the barcode scan started with request code 0 by the scan button. A RESULT_OK scan
	 * passes its SCAN_RESULT to sellItem as the item name.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		if( requestCode == 0 ){
			if( resultCode == RESULT_OK ){
				String sku = intent.getStringExtra("SCAN_RESULT");
				log.logDebug(logTag, sku);
				try {
					sellItem(sku);
				} catch (JSONException e) {
					log.logWarn(logTag, "Error trying to sell item");
				}
			}
		}
	}

	/**
	 * If the app is not registered, onCreate returns before any view is bound. onStart and
	 * onResume make the same check before touching those views.
	 */
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if ( !congoContext.isRegistered() ) {
			return;
		}
		log.traceEntry(logTag);
        setContentView(R.layout.menu);
		activityContext = this;
		preferences = PreferencesUtils.getInstance(activityContext);
		
		menuLayout = ((RelativeLayout)findViewById(R.id.menu_relativelayout));
		menuLayout.setOnTouchListener(this);
		menuHistory = new Stack<String>();

		fuelingImage = (ImageView)findViewById(R.id.imageView1);
		fuelingImage.setBackgroundResource(R.drawable.fueling_animation);
		fuelingAnimation = (AnimationDrawable) fuelingImage.getBackground();
		menuList = (ListView) findViewById(R.id.ListView_Menu);

		storeConfig = congoContext.getSettings();
		Company companyData = congoContext.getCompany();
		String filePrefix = null;
		// The image folder name comes from the FilePrefix setting. If that is absent, it falls
		// back to the company id.
		if ( storeConfig != null && storeConfig.get( "FilePrefix" ) != null ) {
			filePrefix = storeConfig.get( "FilePrefix" );
		} else if ( companyData != null && companyData.getId() != null ) {
			filePrefix = companyData.getId();
		}
        imageBasePath = getCacheDir().toString() + "/" + filePrefix;

		transactionInfo = congoContext.getTransactionInfo();

		subtitle = (TextView) findViewById(R.id.title2);
		checkoutButton = (Button) findViewById(R.id.noButton);
		scanButton = (Button) findViewById(R.id.scanButton);
		// In demo mode, tapping the fueling image broadcasts the demo stop-fueling message.
		if (congoContext.isDemoMode()) {
			boolean demoEnabled = preferences.loadDemoSettings().isEnabled();
			if (demoEnabled) {
				registerReceiver(fuelingStatusReceiver, new IntentFilter("Fueling Status Update"));
			}
			fuelingImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendBroadcast(new Intent(DemoModeMessages.STOP_FUELING.getValue()));

				}
			});
		}

		// Launches the bundled barcode capture activity in product mode. Its result returns
		// through onActivityResult with request code 0.
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scanRequested = true;
				Intent intent = new Intent( "com.google.zxing.client.android.SCAN" );
				intent.setClass(Menu.this, CaptureActivity.class);
				intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
				startActivityForResult( intent, 0 );
			}
		});
		
		// These receivers stay active until unregisterReceivers runs. unregisterReceivers covers
		// all of them, plus the fuel-complete receiver registered in onResume.
		registerReceiver(failureReceiver, new IntentFilter( "congo failure" ) );
		registerReceiver(finishReceiver, new IntentFilter( "Finish menu" ) );
		registerReceiver(showReceiptReceiver, new IntentFilter("show receipt"));
		registerReceiver(sellItemReceiver, new IntentFilter("Sell Item response"));
		registerReceiver(resumeReceiver, new IntentFilter("resuming transaction"));
		registerReceiver(transactionResumedReceiver, new IntentFilter("transaction resumed"));
		
		// The receipt flag starts false for each new instance of the activity.
		receiptPending = false;
	}
	
	/**
	 * Cancels the timers and the progress dialog, and unregisters the receivers (a second
	 * unregister is ignored) before clearing the view tree.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		if ( finalizeTimer != null ) {
			finalizeTimer.cancel();
			finalizeTimer = null;
		}
		if (reconnectDialog != null){
			reconnectDialog.cancel();
			reconnectDialog = null;
		}
		unregisterReceivers();
		clearViewTree(findViewById(R.id.menu_relativelayout));
	}
	
	/**
	 * Back walks up the menu history. At the root it only explains that the transaction cannot be
	 * left. Returning false in both cases keeps the default back behavior from running.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!menuHistory.isEmpty()){
				loadMenu(menuHistory.pop(), true);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.congo_transaction_in_progress));
				builder.setMessage(getResources().getString(R.string.congo_cannot_come_back));
				builder.setPositiveButton(getResources().getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Leaving the screen suspends the transaction through the base class, unless the pause comes
	 * from launching the barcode scanner.
	 */
	public void onPause() {
		super.onPause();
		if(finalizeTimer != null) {
			finalizeTimer.cancel();
			finalizeTimer = null;
		}		
		String storeKey = congoContext.getSettings().get( "StoreKey" );
		String customerId = congoContext.getTransactionInfo().get("CustomerId");
		String transactionId = congoContext.getTransactionInfo().get("TransactionNumber");
		// pauseTime is recorded only when the suspend call returns true, so onResume measures
		// background time only for a real suspend.
		if(!scanRequested) {
			if(super.suspendTransaction( transactionId, storeKey, customerId )) {
				pauseTime = System.currentTimeMillis();
				showFuelingTitle();
			}
		}
	}

	/**
	 * Rebuilds the menu on every resume. It can redirect to TransactionDetails instead, and it
	 * restarts polling if polling stopped while the activity was in the background.
	 */
	public void onResume() {
		super.onResume();
		if ( !congoContext.isRegistered() ) {
			return;
		}
		log.traceEntry(logTag);
		scanRequested = false;
		checkoutButton.setVisibility(View.VISIBLE);
		menuData = congoContext.getMenuData();
		// MerchRestrictions must be a numeric string. Any value above zero locks the cart and
		// skips the menu entirely.
		if ( Integer.parseInt(transactionInfo.get("MerchRestrictions")) > 0 ) {
			congoContext.setCartLocked(true);
			
			Intent intent = new Intent(Menu.this, TransactionDetails.class);
			intent.putExtra("callerActivity", Menu.class.getName() );
			startActivity(intent);
			unregisterReceivers();
			if (finalizeTimer != null)
				finalizeTimer.cancel();
			finish();
			
		} else {
			try {
				openMenu("root");
				// fuelingTitle is first bound here rather than in onCreate, so the receivers and
				// methods that use it assume onResume has run.
				fuelingTitle = (TextView) findViewById(R.id.title1);
				// If fueling finished while the activity was away, the complete state is shown
				// directly. Otherwise onResume waits for the fueling complete broadcast.
				if ( congoContext.isFuelingComplete() ) {
					showFuelingComplete();
					if ( finalizeTimer != null){
						finalizeTimer.cancel();
						finalizeTimer = null;
					}
					checkoutButton.setText(getResources().getString(R.string.congo_menu_checkout));
				} else {
					fuelingTitle .setText( "Fueling..." );
					registerReceiver(fuelCompleteReceiver, new IntentFilter("fueling complete"));
				}
			} catch (Exception e){ //Catch potential JSON menu issues
				// Any failure while building the menu, such as malformed menu JSON, locks the cart
				// and sends the customer to TransactionDetails.
				log.logError(logTag, "Error making menu", e);
				congoContext.setCartLocked(true);
				
				Intent intent = new Intent(Menu.this, TransactionDetails.class);
				intent.putExtra("callerActivity", Menu.class.getName() );
				startActivity(intent);
				if (finalizeTimer != null)
					finalizeTimer.cancel();
				unregisterReceivers();
				finish();
			}
		}
		// If polling was started but its service is no longer running, the transaction is resumed
		// through the base class. When offline, the reconnecting dialog is shown first, and
		// transactionResumedReceiver removes it later.
		if( congoContext.isPollingStarted() && !congoContext.isPollingServiceRunning() ){
			if(congoContext.isOffline()) {
				showReconnecting();
			}
			String storeKey = congoContext.getSettings().get( "StoreKey" );
			String customerId = congoContext.getTransactionInfo().get( "CustomerId" );;
			String transactionId = congoContext.getTransactionInfo().get("TransactionNumber");
			super.resumeTransaction( transactionId, storeKey, customerId );
			// The time spent paused is added to both background intervals. For example, a 30000 ms
			// pause adds 30000 to each one.
			if (pauseTime != null) {
				analytics.addIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW, (System.currentTimeMillis() - pauseTime));
				analytics.addIntervalByName(CongoAnalyticsConfig.CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE, (System.currentTimeMillis() - pauseTime));
			}
		}

	}
	
	@Override
	public void onStart(){
		super.onStart();
		if ( !congoContext.isRegistered() ) {
			return;
		}
		analytics.sendView(CongoAnalyticsConfig.CongoView.MENU_ITEM);
		started = true;
		// Opens a receipt that arrived while the activity was stopped, after dismissing the
		// fueling-complete dialog.
		if (receiptPending){
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			openReceipt(this);
		}
	}
	@Override
	public void onStop(){
		super.onStop();
		started = false;
	}

	/**
	 * Each time the window gains focus, the image background is rebuilt and the frame animation is
	 * started. Starting it here, rather than in onCreate, ensures the view is attached to a
	 * window.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
	        fuelingImage = (ImageView)findViewById(R.id.imageView1);
	        fuelingImage.setBackgroundResource(R.drawable.fueling_animation);
	        fuelingAnimation = (AnimationDrawable) fuelingImage.getBackground();
	        if ( congoContext.isFueling() ) {
		        if ( !fuelingAnimation.isRunning() ) {
			        fuelingAnimation.start();
		        }

	        } else {
	        	if ( fuelingAnimation.isRunning() ) {
	        		fuelingAnimation.stop();
	        	}
    	        // When fueling is not active, the image shows the complete animation background
    	        // instead.
    	        fuelingImage.setBackgroundResource(R.drawable.fueling_complete_animation);
	        }
		}
	}
	
	/**
	 * Shows the fueling-complete state. If an auto-finalize time was stored, it runs a countdown
	 * until then; otherwise the title reads "complete".
	 */
	private void showFuelingComplete(){
		if ( fuelingAnimation.isRunning() ) {
			fuelingAnimation.stop();
        }
        fuelingImage.setBackgroundResource(R.drawable.fueling_complete_animation);
        // ts is the number of milliseconds left until lastUpdated. For example, a lastUpdated
        // 50000 ms ahead gives ts = 50000, which is passed to ItemsExpireTimer with 1000.
        if ( congoContext.getLastUpdated() > 0) {
        	long ts = congoContext.getLastUpdated()- new Date().getTime();
        	expireTimer = new ItemsExpireTimer( congoContext, congoContext.getContext(), analytics, fuelingTitle, ts, 1000 );
        	expireTimer.start();
        } else {
        	fuelingTitle.setText( getResources().getString( R.string.congo_fueling ) + "complete" );
        }
	}    

	private synchronized void dismissProgress(){
		if (reconnectDialog != null){
			reconnectDialog.cancel();
			reconnectDialog = null;
		}
	}
	/**
	 * The old dialog is dismissed synchronously, and the new one is created on the UI thread,
	 * because receivers may call this method.
	 */
	private synchronized void showReconnecting(){
		fuelingTitle.setVisibility(View.GONE);
		dismissProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reconnectDialog = new ProgressDialog(activityContext);
				reconnectDialog.setCancelable(false);
				reconnectDialog.setMessage(activityContext.getResources().getString(R.string.congo_reconnecting_transaction));
				reconnectDialog.show();
			}
		});
	}
	
	/**
	 * Sells an item only if its cost, including the reserved tax, fits in the remaining
	 * authorization. Prices are worked in cents.
	 */
	private void sellItem(String name) throws JSONException {
		// Add the item to the order and send the sell request if the authorized amount allows it
		JSONObject item = menuData.getMenuDetails(name);
		if (item == null) {
			showResultError( ResultCode.ITEM_ERROR_UNAVAILABLE );
		} else if ( Integer.parseInt(transactionInfo.get("MerchRestrictions")) > 0 ) {
			showResultError(ResultCode.ITEM_ERROR_RESTRICTED);
		} else {
			// Example: price "2.50" gives 250 cents. With MaxTaxReserve 0.08, the tax is 20 and
			// the total is 270.
			Double price = Double.parseDouble(item.getString("price")) * 100;
			Double taxRate = Double.parseDouble(transactionInfo.get("MaxTaxReserve"));
			Double orderTax = (taxRate * price);
			Double total = price + orderTax;
			
			Double freeSpacePlaceholder = 0.00;
			Double availableAuth;
			// While fueling, the merchandise limit minus the cart total is available:
			// MerchAuthLimit "10.00" gives 1000, and 1000 - 300 in the cart leaves 700. Otherwise
			// the fuel already dispensed is also subtracted from the total limit: 5000 - 4800 - 0
			// leaves 200.
			if( congoContext.isFueling() ){
				availableAuth = Double.parseDouble(transactionInfo.get("MerchAuthLimit")) * 100;
				availableAuth = availableAuth - congoContext.getCartTotal();
			} else {
				Double authLimit = Double.parseDouble(transactionInfo.get("TotalAuthLimit")) * 100;
				Double fuelTotal = Double.parseDouble(congoContext.getSaleData().get("TotalFuelInCents"));
				Double spent = (double) congoContext.getCartTotal();
				availableAuth = ( authLimit - fuelTotal ) - spent;
			}
				freeSpacePlaceholder = availableAuth;
			// Continuing the example, 270 <= 700 sells the item, while 270 > 200 shows
			// ITEM_ERROR_AUTH_FUELED.
			if (total <= freeSpacePlaceholder) {
				// Order cost is affordable, continue
				JSONObject sellObject = new JSONObject();
				sellObject.put("name", item.get("name"));
				sellObject.put("price", price);
				sellObject.put("isPrice", true);
				// The sale is flagged as a car wash when the item name contains "wash", ignoring
				// case.
				sellObject.put("sellCarWash", StringUtils.containsIgnoreCase(name, "wash"));
				// getString throws a JSONException when there is no carwash entry
				try {
					sellObject.put("carwash", item.getString("carwash"));
				} catch( Exception e ){
					sellObject.put("carwash", null);
				}
				// The same next line number goes into the cart line and the MobileLineNumber
				// parameter. It is incremented only afterward, so sellItemReceiver can find the
				// line by the number echoed back.
				sellObject.put("mobileLineNumber", congoContext.getNextLineNumber());
				congoContext.addLineItem(sellObject);

				String storeOid = congoContext.getSettings().get( "StoreKey" );
				HashMap<String, String> data = congoContext.getTransactionInfo();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("TransactionId", data.get("TransactionNumber")));
				params.add(new BasicNameValuePair("CustomerId", congoContext.getTransactionInfo().get("CustomerId")));
				params.add(new BasicNameValuePair("UnitPrice", item.getString("price")));
				params.add(new BasicNameValuePair("ItemExternalId", item.getString("ItemExternalID")));
				params.add(new BasicNameValuePair("MobileLineNumber", Integer.toString(congoContext.getNextLineNumber())));
				params.add(new BasicNameValuePair("SequenceNumber", VersionString.nextId()));
				congoContext.incrementNextLineNumber();
				// In demo mode, the request parameters are sent as broadcast extras. Otherwise the
				// SELL_ITEM command goes to the site through a WebServiceTask on the thread pool.
				if (congoContext.isDemoMode()) {
					Intent intent = new Intent(DemoModeMessages.SELL_ITEM.getValue());
					for (NameValuePair pair : params) {
						intent.putExtra(pair.getName(), pair.getValue());
					}
					sendBroadcast( intent );
				} else {
					WebServiceTask httpTask = new WebServiceTask( this, congoContext );
					httpTask.executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, 
							WebServiceProtocol.Command.SELL_ITEM.getName(), 
							WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, 
							storeOid, 
							params);
				}
				// The activity hands over to TransactionDetails right after sending the request.
				// The item is already in the cart, and sellItemReceiver removes it if the sale
				// fails.
				finish();
				unregisterReceivers();
				startActivity(new Intent(Menu.this, TransactionDetails.class));
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.ITEM, CongoAnalyticsConfig.CongoEvent.SELL_ITEM, item.get("name").toString(), 0);
			} else {
				// The analytics event records the authorization that was left. The amounts are in
				// cents.
				showResultError(ResultCode.ITEM_ERROR_AUTH_FUELED);
				analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.ITEM, CongoAnalyticsConfig.CongoEvent.AUTH_AMOUNT_REACHED, "Aval Auth - "+availableAuth, 0);
			}
		}
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * Catching it lets unregisterReceivers run on every exit path and again in onDestroy.
	 */
	private void unregisterSafely(BroadcastReceiver receiver, String name){
		try {
			log.logInfo(logTag, "Unregistering receiver: " + name);
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e){
			/* Ignore this, complaining that receiver not registered */
		}
	}
	
	/**
	 * Releases each receiver registered in onCreate and onResume, except the demo status receiver.
	 * It also cancels the expiry and finalize timers.
	 */
	private void unregisterReceivers(){
		unregisterSafely(sellItemReceiver, "sellItemRespond");
		unregisterSafely(fuelCompleteReceiver, "fuelReceiver");
		unregisterSafely(failureReceiver, "failReceiver");
		unregisterSafely(finishReceiver, "finishReceiver");
		unregisterSafely(showReceiptReceiver, "showReceipt");
		unregisterSafely(transactionResumedReceiver, "transactionResumed");
		unregisterSafely(resumeReceiver, "resumingTransaction");
		if (expireTimer != null)
			expireTimer.cancel();
		if (finalizeTimer != null)
			finalizeTimer.cancel();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
