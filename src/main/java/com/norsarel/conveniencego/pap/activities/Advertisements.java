package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoTimerName;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoView;

import java.util.HashMap;

/**
 * This class is used for displaying the advertisements in PAP mode.
 */
public class Advertisements extends CongoBaseActivity implements OnClickListener {

  private String imageFilePath;
  private ImageView adsView;

  private Long pausedTimeStamp; 
  private AnimationDrawable fuelingAnimation;
  private ImageView fuelingAnimationView;
  private RelativeLayout popDown;

  private int adsCount;

  private AnimationSet animations;
  private boolean popDownFlag;
  
  private CountDownTimer timer;
  
  private RelativeLayout adRelativeLayout;
  
  private Button congoClosedAdsBtn;
  
  private String from;

  private CongoLog log;
  private Handler adsChanger;
  private final String className = Advertisements.class.getSimpleName();
  private final Runnable loadAdsTask = new Runnable() {

    // Picks the ad at adsCount % adsLength, so the rotation wraps. With 3 items, counts 0 to 5
    // show ads 0, 1, 2, 0, 1, 2.
    public void run() {
      try {
    	int adsLength = CongoContext.getInstance().getMenuData().getItems().length();
        Drawable tmpDrawable = ImagesManager.getInstance(Advertisements.this)
            .getAdDrawable(adsCount % adsLength).get();
         
        int duration = congoContext.getTimeoutMillis();
        // The per-item "duration" is in seconds. If it is missing or not numeric, the fallback is
        // the timeout in milliseconds divided by 1000, so 30000 gives 30 seconds.
        try {
        	duration = Integer.parseInt(CongoContext.getInstance().getMenuData().getItems().getJSONObject(adsCount % adsLength).getString("duration"));
        }
        catch (Exception e) {
        	duration = congoContext.getTimeoutMillis() / 1000;
        }

        showAd(tmpDrawable, duration);
      } catch (Exception ex) {
        log.logVerboseWithThrowable(className, "PROBLEM: JSON Exception", ex);
        
        if(!CongoContext.getInstance().isFueling())
        {
	        // Only a TransactionDetails caller is sent back there; every other caller goes to
	        // Menu.
	        if(from.equals(TransactionDetails.class.getName()))
	        {
	        	startActivity(new Intent(Advertisements.this,TransactionDetails.class));
	        }
	        else if(from.equals(Menu.class.getName()))
	        {
	        	startActivity(new Intent(Advertisements.this,Menu.class));
	        }
	        else
	        {
	        	startActivity(new Intent(Advertisements.this,Menu.class));
	        }
	        unregisterReceivers();
	        finish();
        }
      }
    }
  };

  /**
   * Receivers and the pending ad task are removed first, so no further broadcast or ad change
   * reaches this finishing activity.
   */
  private BroadcastReceiver failureReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      log.traceEntry(className);

      // unregister all receivers
      unregisterReceivers();
      adsChanger.removeCallbacks(loadAdsTask);
      Intent congoPAPActivityIntent = new Intent(Advertisements.this,
          CongoPAPActivity.class);
      Bundle extras = intent.getExtras();
      // Extras are forwarded only when isError is present and true, while "finished" is always
      // set.
      if (extras != null && extras.get("isError") != null) {
        if (extras.getBoolean("isError") == true)
        {
          congoPAPActivityIntent.putExtras(extras);
        }
      }
      congoPAPActivityIntent.putExtra("finished",true);
      startActivity(congoPAPActivityIntent);
      Advertisements.this.finish();
      log.traceExit(className);
    }
  };

  /**
   * On success, a wash code is stored under mobileLineNumber only when a serialNumber is present.
   * On failure, the line item is removed and "errorCode" must be present, since equals is called
   * on it.
   */
  private BroadcastReceiver sellItemReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      log.traceEntry(className);
      Bundle extras = intent.getExtras();
      if (extras != null) {
        boolean success = extras.getBoolean("success");
        if (success) {
          int mobileLineNumber = extras.getInt("mobileLineNumber");
          if(extras.getString("serialNumber") != null) {
            congoContext.addWashCode(mobileLineNumber,
                extras.getString("serialNumber"));
          }
        }
        else {
          ResultCode errorCode = (ResultCode) extras.get("errorCode");
          final int mobileLineNumber = extras.getInt("mobileLineNumber");
          congoContext.removeLineItem(mobileLineNumber);
          // GenericError is shown as ITEM_ERROR_UNKNOWN.
          if(errorCode.equals(ResultCode.GenericError)) {
            errorCode = ResultCode.ITEM_ERROR_UNKNOWN;
          }
          AlertDialog.Builder alertDialog = congoContext.getErrorManager()
          .buildErrorDialog(errorCode,Advertisements.this);
          alertDialog.setPositiveButton(
              getResources().getString(R.string.congo_ok_button),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                  unregisterReceivers();
                  startActivity(new Intent(Advertisements.this,
                      TransactionDetails.class));
                  finish();
                }
              });
          AlertDialog dialog = alertDialog.create();
          dialog.show();
        }
      } 
      else {
        AlertDialog.Builder alertDialog = congoContext.getErrorManager()
        .buildErrorDialog(ResultCode.ITEM_ERROR_UNKNOWN,Advertisements.this);
        alertDialog.setPositiveButton(
            getResources().getString(R.string.congo_ok_button),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
      }

      log.traceExit(className);

    }

  };

  private BroadcastReceiver receiptReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      log.traceEntry(className);
      openReceipt(Advertisements.this);
      log.traceExit(className);
    }
  };

  private BroadcastReceiver fuelingCompleteReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      log.traceEntry(className);
      // unregister all listeners
      unregisterReceivers();
      // The pending ad task is removed so no rotation step starts another activity after this one.
      adsChanger.removeCallbacks(loadAdsTask);
      // Update the fueling timers
      analytics.startTimer(CongoTimerName.FUELING_COMPLETE_RECEIPT_VIEW,System.currentTimeMillis());
      analytics.endTimer(CongoTimerName.FUELING_TIME, System.currentTimeMillis());
      analytics.sendIntervalByName(CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE);
      Intent nextIntent = null;
      
      // With no line items and settings not loaded, the flow goes to WaitViewFinish. Otherwise it
      // goes to TransactionDetails with the auto-finalize deadline set.
      if ((congoContext.getLineItemCount() <= 0 && !congoContext.isSettingsLoaded())) 
      {
        log.logInfo(className, "fuelReceiver - going to Wait and Finish...");
        nextIntent = new Intent(Advertisements.this, WaitViewFinish.class);
        startActivity(nextIntent);
        Advertisements.this.unregisterReceivers();
        Advertisements.this.finish();
        
      }
      else
      {
    	Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    	// Vibrate for 1000 milliseconds
    	vibrator.vibrate(1000);
        log.logWarnDetail(className, "fuelReceiver - going to Transaction Details Sale items...");
        nextIntent = new Intent(Advertisements.this, TransactionDetails.class);
        
        // Fueling is complete, so the transaction ends after the auto finalize timeout
        long autoFinalizeTimeout = Long.parseLong(congoContext.getSaleData().get("AutoFinalizeTimeout"));
        
        // Values above 10 are shortened by 10 seconds. For example, 60 becomes 50, so lastUpdated
        // is the fueling-complete time plus 50000 ms.
        if (autoFinalizeTimeout>10) autoFinalizeTimeout -= 10;
        long lastUpdated = congoContext.getFuelingCompleteTime() + (autoFinalizeTimeout*1000);
        
        Advertisements.this.congoContext.setLastUpdated(lastUpdated);
        nextIntent.putExtra("fueling complete", true);
        startActivity(nextIntent);
        Advertisements.this.finish();
      }
      log.traceExit(className);
    }

  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreate, onStart and onResume all return early when not registered, leaving the views,
    // handler and log unset.
    if (!congoContext.isRegistered())
    {
      return;
    }
    setContentView(R.layout.advertisements);
    log = CongoLog.getInstance();
    log.traceEntry(className);
    
    ImageView header = (ImageView) findViewById(R.id.congo_header_layout);
	if (header != null) header.setVisibility(View.GONE);

	adsChanger = new Handler();

    /*
     * Determine if the ads have been locked from user interaction if so move
     * directly to the Transaction Details screen
     */
    if (congoContext.isCartLocked()) {
      log.logInfo(className, "Ads are closed, so finishing activity");
      startActivity(new Intent(this, TransactionDetails.class));
      finish();
      return;
    } else {

      
      adsView = (ImageView) findViewById(R.id.advertisementView);
      adsView.setVisibility(View.VISIBLE);
      
      adRelativeLayout = (RelativeLayout) findViewById(R.id.ad_relativeLayout);
      adRelativeLayout.setScrollContainer(true);
      
      HashMap<String, String> congoSettings = congoContext.getSettings();

      String filePrefix = null;

      Company company = congoContext.getCompany();
      // The FilePrefix setting wins over the company id. If neither exists, string concatenation
      // makes the path end in "null".
      if ((congoSettings != null) && (congoSettings.get("FilePrefix") != null)) {
        filePrefix = congoSettings.get("FilePrefix");
      } else if ((company != null) && (company.getId() != null)) {
        filePrefix = company.getId();
      }

      imageFilePath = this.getCacheDir().toString() + "/" + filePrefix;

      ImagesManager imageManager = ImagesManager.getInstance(this);

      View adBackground = this.findViewById(R.id.ad_relativeLayout);
      adBackground.setBackgroundColor(Color.BLACK);
      // The background image is only used when there are no ads

      if (imageManager.loadAdBackgroundDrawable() != null) {
        Drawable drawable = imageManager.loadAdBackgroundDrawable();
        if (drawable != null) 
        {
        	// The background image is applied only when the menu has no ad items.
        	if (congoContext.getMenuData().getItems()==null || congoContext.getMenuData().getItems().length() == 0)
        		adBackground.setBackgroundDrawable(drawable);
        }
      }
      Bundle extras = getIntent().getExtras();
      // The starting intent must carry extras. A missing "callerActivity" means the flow returns
      // to Menu.
      if (extras.getString("callerActivity")!= null)
      {
    	from = extras.getString("callerActivity");
      }
      else
      {
    	  from = Menu.class.getName();
      }
      
      loadAdImages();
      
      popDown = (RelativeLayout) this.findViewById(R.id.popdown_view);
      fuelingAnimationView = (ImageView) this
          .findViewById(R.id.fueling_animation_view);
      fuelingAnimationView.setBackgroundResource(R.drawable.fueling_animation);

      fuelingAnimation = (AnimationDrawable) fuelingAnimationView
          .getBackground();

      adsView.setOnClickListener(this);

      // The set is filled only on the first pop-down, guarded by popDownFlag. Later taps replay
      // the same set.
      animations = new AnimationSet(true);
      popDownFlag = true;

      registerReceivers();

      // Locking ads from user interaction
      congoClosedAdsBtn = (Button) this.findViewById(R.id.congo_close_ads_btn);
     
      congoClosedAdsBtn.setOnClickListener(new OnClickListener() 
      {
			 public void onClick(View view) 
			 {
				// Locking the cart makes later launches of this screen go straight to
				// TransactionDetails.
				congoContext.setCartLocked(true);
				startActivity(new Intent(Advertisements.this,TransactionDetails.class));
				finish();
			 }
		});

    }
    log.traceExit(className);
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (!congoContext.isRegistered())
    {
        return;
    }
    
    // Record this page view
    analytics.sendView(CongoView.ADVERTISEMENTS);
	
    ImageView header = (ImageView) findViewById(R.id.congo_header_layout);
	if (header != null) header.setVisibility(View.GONE);

  }

  /**
   * This method will be used for loading advertisements images
   */
  private void loadAdImages() {
    ImagesManager imageManager = ImagesManager.getInstance(this);
    imageManager.setAds(congoContext.getMenuData().getItems(),imageFilePath);
  }

  /**
   * This method will be used for displaying all the ads.
   * 
   * @param drawableItem
   *        Image to be displayed
   * @param timeInSecs
   *        The duration for which the add must be displayed in seconds.
   */
  private void showAd(final Drawable drawableItem, final int timeInSecs) {
    adsView.setImageDrawable(drawableItem);

    // The count advances after showing, so the next run picks the following ad.
    ++adsCount;
    
    // When not fueling, the ad is set and the activity leaves at once. The rotation continues only
    // while fueling.
    if(!congoContext.isFueling())
    {
	    if(from.equals(TransactionDetails.class.getName()))
        {
        	startActivity(new Intent(Advertisements.this,TransactionDetails.class));
        }
        else if(from.equals(Menu.class.getName()))
        {
        	startActivity(new Intent(Advertisements.this,Menu.class));
        }
        else
        {
        	startActivity(new Intent(Advertisements.this,Menu.class));
        }
        unregisterReceivers();
        finish();
    }
    else
    {
        adsChanger.postDelayed(loadAdsTask, timeInSecs * 1000);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus && popDown != null) {
    	
      // Move off-screen
      LayoutParams params = (LayoutParams) popDown.getLayoutParams();
      // A negative top margin of height minus one keeps the panel above the view, with a single
      // pixel row left inside.
      params.setMargins(0, (-popDown.getHeight() + 1), 0, popDown.getHeight());
      popDown.setLayoutParams(params);
      popDown.setVisibility(View.INVISIBLE);
      fuelingAnimationView = (ImageView) this
          .findViewById(R.id.fueling_animation_view);
      fuelingAnimationView.setBackgroundResource(R.drawable.fueling_animation);

      fuelingAnimation = (AnimationDrawable) fuelingAnimationView
          .getBackground();

      // The fueling animation runs only while fueling. Otherwise it is stopped before the complete
      // image replaces its background.
      if (congoContext.isFueling()) {
        if (!fuelingAnimation.isRunning()) {
          fuelingAnimation.start();
        }
      } else {
        // Make sure we stop the animation before setting the fueling
        // complete image
        if (fuelingAnimation.isRunning()) {
          fuelingAnimation.stop();
        }

        fuelingAnimationView
            .setBackgroundResource(R.drawable.fueling_complete_animation);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pending ad changes are dropped here. onResume restarts the rotation from the first ad.
    if (adsChanger != null) adsChanger.removeCallbacks(loadAdsTask);

    // The transaction is suspended only when the activity goes to the background, not when it
    // finishes. The time is kept for the resume intervals.
    if (!isFinishing()) {
        log.logInfo(className, "Pausing Transaction");
        String storeNumber = congoContext.getSettings().get("StoreKey");
        String transactionNumber = congoContext.getTransactionInfo().get(
          "TransactionNumber");
        String customerId = congoContext.getTransactionInfo().get(
          "CustomerId");

        super.suspendTransaction(transactionNumber, storeNumber, customerId);

      pausedTimeStamp = System.currentTimeMillis();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    log = CongoLog.getInstance();
    log.traceEntry(className);
	if (!congoContext.isRegistered())
    {
    	return;
    }
    
    if (congoContext.getMenuData().getItems() != null && congoContext.getMenuData().getItems().length() > 0) 
    {
    	adsCount = 0;
        // A zero delay starts the rotation with the first ad on the next loop turn.
        adsChanger.postDelayed(loadAdsTask, 0);     
    }
    
    // A resume is sent only when polling was started but its service is no longer running.
    if (congoContext.isPollingStarted() && !congoContext.isPollingServiceRunning()) {
      log.logInfo(className, "Resuming Transaction");
      String storeNumber = congoContext.getSettings().get("StoreKey");
      String transactionNumber = congoContext.getTransactionInfo().get(
          "TransactionNumber");
      String customerId = congoContext.getTransactionInfo().get(
          "CustomerId");

      super.resumeTransaction(transactionNumber, storeNumber, customerId);
    }

    // Time spent in the background is added to both analytics intervals.
    if (pausedTimeStamp != null) {
      analytics.addIntervalByName(
          CongoTimerName.BACKGROUND_BEGIN_PURCHASE_RECEIPT_VIEW,
          (System.currentTimeMillis() - pausedTimeStamp));
      analytics.addIntervalByName(CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE,
          (System.currentTimeMillis() - pausedTimeStamp));
    }
    log.traceExit(className);
  }

  /**
   * This method will be used for popdown view with animation
   */
  private void startPopDown() {

    if (popDownFlag) 
    {
    	animations.setFillEnabled(true);	
    	
    	// moveUp lasts the whole timeout and only reveals the panel when it ends. moveAway starts
    	// at the same timeout offset and hides the panel when it ends.
    	TranslateAnimation moveUp = new TranslateAnimation(
		        0.0f, 0.0f, 0.0f, -1);
        moveUp.setDuration(congoContext.getTimeoutMillis());
        
		moveUp.setAnimationListener(
	    		new AnimationListener() {
			        
					@Override
					public void onAnimationStart(Animation animation) {
					}				
					@Override
					public void onAnimationRepeat(Animation animation) {
					}              	
			        @Override
					public void onAnimationEnd(Animation animation){        
			        	
			        	popDown.setVisibility(View.VISIBLE);
					}
	    		});
        animations.addAnimation(moveUp);
        
        // The panel slides down by its own height over 600 ms.
        TranslateAnimation moveDown = new TranslateAnimation(
                            0.0f, 0.0f, 0.0f, popDown.getHeight());
                    moveDown.setStartOffset(2);
                    moveDown.setDuration(600);
                    moveDown.setInterpolator(new DecelerateInterpolator());
        animations.addAnimation(moveDown);                
	
		TranslateAnimation moveAway = new TranslateAnimation(
		        0.0f, 0.0f, 0.0f, -(popDown.getHeight()));
		moveAway.setStartOffset(congoContext.getTimeoutMillis());
		moveAway.setDuration(600);
		moveAway.setInterpolator(new AccelerateInterpolator());	
		moveAway.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) 
			{					
				popDown.setVisibility(View.INVISIBLE);
			}
		});
		
		Drawable background = ImagesManager.getInstance(this).loadBackgroundDrawable();

		popDown.setBackgroundDrawable(background);
		
        animations.addAnimation(moveAway);
    } // end of popDownFlag animations
    
    popDownFlag = false;
	popDown.startAnimation(animations);
  }	 
      


  @Override
  public void onClick(View v) 
  {
    // Taps are ignored while the pop-down set is running.
    if (!animations.hasStarted() || animations.hasEnded())
    {
    	startPopDown();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // For back, super is not called and only a dialog is shown, so the transaction screen stays.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
      errorBuilder.setTitle(getResources().getString(
          R.string.congo_transaction_in_progress));
      errorBuilder.setMessage(getResources().getString(
          R.string.congo_cannot_come_back));
      errorBuilder.setPositiveButton(
          getResources().getString(R.string.congo_ok_button),
          new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
      AlertDialog errorAlert = errorBuilder.create();
      errorAlert.show();
      return false;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceivers();
  }

  /**
   * Register Broadcast Receivers to listen for events
   */
  private void registerReceivers() {
    registerReceiver(failureReceiver, new IntentFilter("congo failure"));
    registerReceiver(fuelingCompleteReceiver, new IntentFilter("fueling complete"));
    registerReceiver(sellItemReceiver, new  IntentFilter("Sell Item response"));
    registerReceiver(receiptReceiver, new IntentFilter("show receipt"));
  }

  /**
   * Unregister all the registered Broadcast Receivers
   */
  private void unregisterReceivers() {
    // Called from several exit paths and again in onDestroy, so it can run more than once for the
    // same activity.
    if (timer != null) timer.cancel();
    unregisterReceiverSafely("Show Receipt",receiptReceiver);
    unregisterReceiverSafely("Fail Receiver",failureReceiver);
    unregisterReceiverSafely("Sell Item Responsd",sellItemReceiver);
    unregisterReceiverSafely("Fuel Receiver",fuelingCompleteReceiver);
  }

}
