/*
 * Shows the rollback screen after a fuel purchase. The fuel item's original unit price is drawn as
 * digit images. The discount lines are revealed one per timer tick, and when the timer ends the
 * four frame animations stop and their views show the net unit price as digits, along with the
 * total savings. onCreate reads the transaction summary from congoContext, draws the original
 * price, starts the CountDownTimer and starts the animations. showNextItem and showTotalSavings
 * share the summary, the item index and the text built so far, and the continue button can leave
 * for ReceiptView at any point.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

public class RollbackDiscountActivity extends CongoBaseActivity {

	/**
	 * Set true only by the timer's onFinish; the receipt button reads it to label its analytics
	 * event as finished or skipped.
	 */
	boolean animationFinished;
	/**
	 * Position of the next discount item to reveal; showNextItem reads it and then advances it by
	 * one.
	 */
	int itemIndex;
	/**
	 * Grows by one line per revealed discount, so each tick redisplays every item so far;
	 * discountAmounts does the same for the amounts column.
	 */
	String discountNames;
	String discountAmounts;
	TransactionLineItemSummary transactionSummary;
	
	
	/**
	 * Frame animations read back from the four images' backgrounds in onCreate; showTotalSavings
	 * stops them before setting digit images on the same views.
	 */
	private AnimationDrawable wideAnimation;
	private AnimationDrawable rollback1Animation;
	private AnimationDrawable rollback2Animation;
	private AnimationDrawable rollback3Animation;
	TextView discountNamesTextView;
	TextView discountAmountTextView;
	TextView totalSavingsTextView;
	ImageView wideRollbackImage;
	ImageView rollback1Image;
	ImageView rollback2Image;
	ImageView rollback3Image;
	private CongoLog log;
	
	private final String tag = RollbackDiscountActivity.class.getSimpleName();

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a registration the method returns before setContentView, so no views, timer or
        // animations are set up.
        if (!congoContext.isRegistered()) {
			return;
		}
        
        log = CongoLog.getInstance();

        setContentView(R.layout.rollback_discount);        
        animationFinished = false;
        
        discountNamesTextView = (TextView)findViewById(R.id.discount_names_textView);
        discountAmountTextView = (TextView)findViewById(R.id.discount_amount_textView);
		totalSavingsTextView = (TextView)findViewById(R.id.totalsavings_textView4);
		// Left blank until the timer ends, when showTotalSavings fills it.
		totalSavingsTextView.setText("");
              
        Button receiptBtn = (Button) findViewById(R.id.continue_receipt_button);
        
        receiptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openReceipt();

				// openReceipt has already called finish, but the listener still runs to its end,
				// so the event is sent in both cases.
				if (animationFinished) {
					analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, CongoAnalyticsConfig.CongoEvent.SEE_RECEIPT_ROLLBACK, "Rollback Animation finished", 0L);
				}
				else {
					analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.USER_ACTION, CongoAnalyticsConfig.CongoEvent.SEE_RECEIPT_ROLLBACK, "Rollback Animation skipped", 0L);
				}
			}
		});
        
        transactionSummary = congoContext.getTransactionSummary();
        
        // Three decimals with grouping, so a unit price of 3.459 gives "3.459", whose characters
        // showStreetPrice reads by position.
        String displayPrice = String.format("%1$,.3f", transactionSummary.getFuelItem().getOriginalUnitPrice());
        
        showStreetPrice(displayPrice);
        
        itemIndex = 0;
        discountNames = "";
        discountAmounts = "";
        
        // one tick per discount item, one second each
        int count = transactionSummary.getDiscountItems().size() * 1000; 
        // With no discount items the count is 0, and CountDownTimer then calls onFinish at once
        // without any tick.
        CountDownTimer tenSecondCountDown = new CountDownTimer(count, 1000) {
        	
        	 @Override
        	 public void onTick(long millisUntilFinished) {
        		 // Each tick appends one more discount to the two text columns.
        		 showNextItem();
        	 }

        	 @Override
        	 public void onFinish() {
        		 // Savings and the net price digits replace the running animations once the reveal
        		 // time is over; animationFinished is set only after that.
        		 showTotalSavings();
        		 animationFinished = true;
        	 }
        };
        
        tenSecondCountDown.start();
        
		// Each image gets an animation-list background, which is read back as an AnimationDrawable
		// and started; the isRunning check avoids restarting one already going.
		wideRollbackImage = (ImageView)findViewById(R.id.wideRollback_imageView);
		wideRollbackImage.setBackgroundResource(R.drawable.rollback_wide_animation);
		wideAnimation = (AnimationDrawable)wideRollbackImage.getBackground();
		if(!wideAnimation.isRunning()) {
			wideAnimation.start();
		}
		rollback1Image = (ImageView)findViewById(R.id.rollback1_imageview);
		rollback1Image.setBackgroundResource(R.drawable.rollback_normal_animation);
		rollback1Animation = (AnimationDrawable)rollback1Image.getBackground();
		if(!rollback1Animation.isRunning()) {
			rollback1Animation.start();
		}
		rollback2Image = (ImageView)findViewById(R.id.rollback2_imageview);
		rollback2Image.setBackgroundResource(R.drawable.rollback_normal_animation);
		rollback2Animation = (AnimationDrawable)rollback2Image.getBackground();
		if(!rollback2Animation.isRunning()) {
			rollback2Animation.start();
		}
		rollback3Image = (ImageView)findViewById(R.id.rollback3_imageview);
		rollback3Image.setBackgroundResource(R.drawable.rollback_normal_animation);
		rollback3Animation = (AnimationDrawable)rollback3Image.getBackground();
		if(!rollback3Animation.isRunning()) {
			rollback3Animation.start();
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
        if (!congoContext.isRegistered()) {
			return;
		}
        
		// The view is reported on every start, not only the first.
		analytics.sendView(CongoAnalyticsConfig.CongoView.ROLLBACK_SUMMARY);
	}
	
    private void showNextItem()
    {

    	// Reads the summary's discount list at the current index, so one call per item keeps both
    	// columns in list order.
    	TransactionLineItemSummary.LineItem item = transactionSummary.getDiscountItems().get(itemIndex);

    	discountNames += item.getDescription() + "\n";
    	discountNamesTextView.setText(discountNames);
    	
    	// Two decimals with grouping: 0.1 becomes "$0.10" and 1234.5 becomes "$1,234.50".
    	discountAmounts += "$" + String.format("%1$,.2f",item.getUnitPrice())+ "\n";
    	discountAmountTextView.setText(discountAmounts);

    	itemIndex++;
    }
    
    private void showTotalSavings()
    {
    	// The discount total is passed as the single format argument of the string resource.
    	totalSavingsTextView.setText(getString(R.string.congo_your_total_save, new Object[]{transactionSummary.getDiscountTotal()}));
    	
    	String netUnitPrice = transactionSummary.getNetUnitPrice();
    	
    	try {
    		// The frame animations are stopped first; the digits set next go on the same views
    		// through setImageResource.
    		wideAnimation.stop();
			rollback1Animation.stop();
			rollback2Animation.stop();
			rollback3Animation.stop();
			
	    	int val0;
	    	// Characters are read by position as in showStreetPrice: for "3.459", index 0 gives 3
	    	// for the wide image, and indexes 2 and 3 give 4 and 5 for the narrow images; a null
	    	// or too-short string yields 0.
	    	if(netUnitPrice != null && netUnitPrice.length() > 1) {
	    		val0 = Integer.parseInt("" + netUnitPrice.charAt(0));
	    	}
	    	else {
	    		val0 = 0;
	    	}
	    	wideRollbackImage.setImageResource(getWideNumberResource(val0));
	    	
			int val2;
			if(netUnitPrice != null && netUnitPrice.length() > 2) {
				val2 = Integer.parseInt("" + netUnitPrice.charAt(2));
			}
			else {
				val2 = 0;
			}
			rollback1Image.setImageResource(getNarrowNumberResource(val2));
			
	    	int val3;
	    	if(netUnitPrice != null && netUnitPrice.length() > 3) {
	    		val3 = Integer.parseInt("" + netUnitPrice.charAt(3));
	    	}
	    	else {
	    		val3 = 0;
	    	}
	    	rollback2Image.setImageResource(getNarrowNumberResource(val3));
	    	
	    	// The last image shows the very narrow 9 only when the fifth character is '9';
	    	// otherwise it is blank.
	    	if(netUnitPrice != null && netUnitPrice.length() > 4 && netUnitPrice.charAt(4) == '9') {
	    		rollback3Image.setImageResource(R.drawable.very_narrow_spinner_number_9);
	    		log.logWarnDetail(tag, "Set your price image 3 to 9");
	    	}
	    	else {
	    		rollback3Image.setImageResource(R.drawable.narrow_spinner_number_blank);
	    		log.logWarnDetail(tag, "Set your price image 3 to blank");
	    	}
    	}
    	catch(Exception e) {
    		log.logError(tag, "Error", e);
    		
    	}
    }
    
    /**
     * Maps a digit 0–9 to its narrow digit drawable; any other value falls back to the 0 image.
     */
    private int getNarrowNumberResource(int number) {
    	
    	switch (number)
    	{
    		case 0:
	    		return R.drawable.narrow_spinner_number_0;
    		case 1:
	    		return R.drawable.narrow_spinner_number_1;
    		case 2:
	    		return R.drawable.narrow_spinner_number_2;
    		case 3:
	    		return R.drawable.narrow_spinner_number_3;
    		case 4:
	    		return R.drawable.narrow_spinner_number_4;
    		case 5:
	    		return R.drawable.narrow_spinner_number_5;
    		case 6:
	    		return R.drawable.narrow_spinner_number_6;
    		case 7:
	    		return R.drawable.narrow_spinner_number_7;
    		case 8:
	    		return R.drawable.narrow_spinner_number_8;
    		case 9:
	    		return R.drawable.narrow_spinner_number_9;
    	}
    	
		return R.drawable.narrow_spinner_number_0;
    }

    /**
     * Same mapping as getNarrowNumberResource, but for the wide digit drawables, also falling back
     * to 0.
     */
    private int getWideNumberResource(int number) {
    	
    	switch (number)
    	{
    		case 0:
	    		return R.drawable.wide_spinner_number_0;
    		case 1:
	    		return R.drawable.wide_spinner_number_1;
    		case 2:
	    		return R.drawable.wide_spinner_number_2;
    		case 3:
	    		return R.drawable.wide_spinner_number_3;
    		case 4:
	    		return R.drawable.wide_spinner_number_4;
    		case 5:
	    		return R.drawable.wide_spinner_number_5;
    		case 6:
	    		return R.drawable.wide_spinner_number_6;
    		case 7:
	    		return R.drawable.wide_spinner_number_7;
    		case 8:
	    		return R.drawable.wide_spinner_number_8;
    		case 9:
	    		return R.drawable.wide_spinner_number_9;
    	}
    	
		return R.drawable.wide_spinner_number_0;
    }
    
    /**
     * Draws the price string into four images by character position. Index 0 goes to a wide image,
     * indexes 2 and 3 to narrow images, and index 4 chooses the last image.
     */
    private void showStreetPrice(String streetPrice)
    {
    	try {
	    	ImageView streetImage1 = (ImageView)this.findViewById(R.id.street_price_imageView1);
	    	int number = 0;
	    	if(streetPrice != null && streetPrice.length() > 1) {
	    		number = Integer.parseInt("" + streetPrice.charAt(0));
	    	}
			streetImage1.setImageResource(getWideNumberResource(number));
	
	    	ImageView streetImage2 = (ImageView)this.findViewById(R.id.street_price_imageView2);
	    	number = 0;
	    	if(streetPrice != null && streetPrice.length() > 2) {
	    		number = Integer.parseInt("" + streetPrice.charAt(2));
	    	}
	    	streetImage2.setImageResource(getNarrowNumberResource(number));
	
	    	ImageView streetImage3 = (ImageView)this.findViewById(R.id.street_price_imageView3);
	    	number = 0;
	    	if(streetPrice != null && streetPrice.length() > 3) {
	    		number = Integer.parseInt("" + streetPrice.charAt(3));
	    	}
	    	streetImage3.setImageResource(getNarrowNumberResource(number));
	    	
	    	ImageView streetImage4 = (ImageView)this.findViewById(R.id.street_price_imageView4);
	    	// Any fifth character other than '0' shows the very narrow 9 image, so "3.459" shows
	    	// it and "3.450" shows blank.
	    	if(streetPrice.length() > 4 && streetPrice.charAt(4) != '0') {
	    		streetImage4.setImageResource(R.drawable.very_narrow_spinner_number_9);
	    	}
	    	else {
	    		streetImage4.setImageResource(R.drawable.narrow_spinner_number_blank);
	    	}
    	}
    	catch(Exception e) {
    		log.logError(tag, "Error", e);
    	}
    }
    
	@Override
	public void onResume()
	{
		super.onResume();
        // The log instance is fetched again on each resume.
        log = CongoLog.getInstance();
	}

	/**
	 * Replaces this screen with ReceiptView; finish keeps it off the back stack.
	 */
	public void openReceipt() {
        Intent intent = new Intent(this, ReceiptView.class);
        startActivity(intent);
        finish();
        }
}
