/*
 * Runs a simulated fuel pump as a one-second Android countdown and reports the result through
 * broadcasts. The constructor puts the duration, unit price and pump rate into a FuelingTimerData
 * and builds a FuelComputations from them. beginFueling starts the countdown and records a start
 * time. Each tick either reports progress or, if there is no start time, ends with a failure
 * broadcast. onFinish and finishFueling send a completion Intent priced from the elapsed seconds,
 * while cancelFueling stops the countdown silently.
 */
package com.norsarel.conveniencego.demo;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class FuelingTimer extends CountDownTimer {
	
	private static final String TAG = FuelingTimer.class.getName();
	
	private Context context;
	private CongoLog log = CongoLog.getInstance();
	private FuelingTimerData data;
	private FuelComputations computations;

	/*
	 * ================ Ctor ====================
	 */

	public FuelingTimer(long countdownSeconds, Context context,
			long durationSeconds, double unitPrice, double pumpRate) {
		// CountDownTimer takes milliseconds, so a 120 s countdown becomes 120000 ms, with a tick
		// every 1000 ms.
		super(countdownSeconds * 1000, 1000);
		this.context = context;
		this.data = new FuelingTimerData().
				setDurationSeconds(durationSeconds).
				setUnitPrice(unitPrice).
				setPumpRate(pumpRate);
		this.createComputations();
	}

	/*
	 * =================== OVERRIDES from CountdownTimer
	 */

	@Override
	public void onFinish() {
		data.setRunning(false);
		endFueling(false);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// A start time of 0 means beginFueling has not recorded one, so this tick ends fueling as
		// a failure instead of reporting progress.
		if (!isStarted()) {
			endFueling(true);
		}
		else 
		{			
			// Shows whole seconds left against the configured duration; 87400 ms left of 120 s
			// gives "87 / 120".
			String status = (int)(millisUntilFinished/1000) +
			" / " + (int)data.getDurationSeconds();
			log.logInfo(TAG, "Fueling finishing in roughly: " + status);
			CongoContext congoContext = CongoContext.getInstance();
			if (congoContext.isDemoMode()) {
				Intent welcome = new Intent("Fueling Status Update")
				.putExtra("FuelingStatus", status);
				context.sendBroadcast(welcome);
			}
		}
	}

	/*
	 * ======= CUSTOM METHODS
	 */

	public FuelingTimerData getData() {
		return data;
	}
	
	/**
	 * Stops the countdown and clears the running flag without sending any broadcast, unlike
	 * finishFueling.
	 */
	public synchronized void cancelFueling() {
		super.cancel();
		data.setRunning(false);
	}
	
	public void beginFueling(long timeNow) {
		super.start();
		// A non-positive timeNow falls back to the device clock, so the start time is always above
		// 0 and later ticks pass isStarted.
		if (timeNow > 0) {
			data.setStartMillis(timeNow);
		}
		else {
			data.setStartMillis(System.currentTimeMillis());
		}
		data.setRunning(true);
	}
	
	public synchronized void finishFueling() {
		this.endFueling(false);
	}

	/*
	 * =========== PRIVATE METHODS =============
	 */
	
	private synchronized void endFueling(boolean cancelTimer) {
		if (cancelTimer) {
			super.cancel();
			data.setRunning(false);
			Intent intent = new Intent(DemoModeMessages.FAILURE.getValue());
			context.sendBroadcast(intent);
		}
		else {
			super.cancel();
			data.setRunning(false);
			long currentTimeMillis = System.currentTimeMillis();
			// Elapsed milliseconds since beginFueling; broadcastFuelingComplete turns them into
			// seconds.
			long duration = currentTimeMillis - data.getStartMillis();
			broadcastFuelingComplete(duration);
		}
	}
	
	private void broadcastFuelingComplete(long secondsSinceBegin) {
		// Converts milliseconds to whole seconds and caps the result at the configured duration;
		// 95500 ms with a 90 s duration reports 90.
		long duration = secondsSinceBegin / 1000;
		if (duration > data.getDurationSeconds()) {
			duration = data.getDurationSeconds();
		}
		log.logDebug(TAG, "Duration = " + duration + ", data = " + 
		ToStringBuilder.reflectionToString(data));
		String volume3Dec = computations.quantityMilliunits(duration);
		String actualPrice2Dec = computations.amountInCents(duration);
		String unitPrice3Dec = computations.unitPriceMilliunits(duration);
		log.logInfo(TAG, String.format("volume3Dec = %s, actualPrice2Dec = %s, unitPrice3Dec = %s", volume3Dec, actualPrice2Dec, unitPrice3Dec));
		// The same unit-price string goes under both UnitPrice and FuelPPU3Dec.
		Intent intent = new Intent(DemoModeMessages.FUELING_COMPLETE.getValue()).
				putExtra("UnitPrice", unitPrice3Dec).
				putExtra("FuelPPU3Dec", unitPrice3Dec).
				putExtra("TotalFuelVolume3Dec", volume3Dec).
				putExtra("TotalFuelInCents", actualPrice2Dec).
				putExtra("FuelProduct", "3");
		context.sendBroadcast(intent);
	}
	
	private void createComputations() {
		// If FuelComputations throws, the error is only logged, computations stays null, and the
		// start time and running flag are not reset.
		try {
			computations = 
					new FuelComputations(data.getDurationSeconds(),data.getPumpRate(), data.getUnitPrice());
			data.setStartMillis(0).setRunning(false);
		}
		catch (Exception e) {
			log.logInfoWithThrowable(TAG, "ERROR", e);
		}
	}

	private boolean isStarted() {
		return data.getStartMillis() > 0;
	}
	
	
}
