/*
 * Counts down the time left before the items held in CongoContext expire, and writes a localized
 * "expires in m:ss" message into a TextView on each tick. When the countdown ends it sends an
 * automatic-finalize analytics event and shows the expired message. It then clears the wash codes
 * and line items from CongoContext. Timing comes from CountDownTimer, so start must be called on
 * the instance before any ticks occur.
 */
package com.norsarel.conveniencego.timers;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

public class ItemsExpireTimer extends CountDownTimer {

	private static final String tag = ItemsExpireTimer.class.getCanonicalName();
	
	private CongoLog log;
	private CongoContext congoContext;
	private Context context;
	private CongoAnalytics analytics;
	private TextView timerText;

	public ItemsExpireTimer(final CongoContext congoContext, final Context context, final CongoAnalytics analytics, final TextView timerText, final long millisInFuture, final int countDownInterval) {

		super(millisInFuture, countDownInterval);

		log = CongoLog.getInstance();
		this.congoContext = congoContext;
		this.context = context;
		this.analytics = analytics;
		this.timerText = timerText;
	}

	@Override
	public void onFinish() {
		analytics.sendEvent(CongoAnalyticsConfig.CongoEventCategory.TRANSACTION, CongoAnalyticsConfig.CongoEvent.TRANSACTION_AUTO_FINALIZED, "Timeout autofinalize", 0l);
		
		timerText.setText("");
		timerText.setText(congoContext.getContext().getResources().getString(R.string.congo_items_have_expired));
		
		// Runs after the expired message is shown, and drops both the wash codes and the line
		// items the countdown was guarding.
		congoContext.clearWashCodes();
		congoContext.clearLineItems();
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// Splits the remaining milliseconds into whole minutes and leftover seconds; for 125000
		// ms, minutes is 2 and seconds is (125000 - 120000) / 1000 = 5.
		int minutes = ((int) millisUntilFinished / 60000);
		int seconds = ((int) (millisUntilFinished - minutes * 60000) / 1000);
		String timerString;

		// Seconds below 10 get a leading zero, so 5 seconds shows as 2:05 rather than 2:5.
		if (seconds >= 10) {
			timerString = context.getResources().getString(R.string.congo_items_will_expire_in) + " " + minutes + ":" + seconds;
		}
		else{
			timerString = context.getResources().getString(R.string.congo_items_will_expire_in) + " " + minutes + ":0" + seconds;
		}

		log.logInfo(tag, timerString);

		timerText.setText("");
		timerText.setText(timerString);
	}
}
