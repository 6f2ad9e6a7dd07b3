/*
 * Holds the timer's settings and progress state that FuelingTimer reads and updates, as a
 * Serializable bean whose setters, apart from setRunning, return the object so calls can be
 * chained.
 */
package com.norsarel.conveniencego.demo;

import java.io.Serializable;

/**
 * Container for state values of the Timer.
 * 
 */
public class FuelingTimerData implements Serializable {

	private static final long serialVersionUID = 224582069655095632L;
	
	private long durationSeconds;
	private double unitPrice;
	private double pumpRate;
	/**
	 * Zero means fueling has not begun; FuelingTimer treats only a value above 0 as a started run.
	 */
	private long startMillis;
	private boolean running;
	public long getStartMillis() {
		return startMillis;
	}
	public double getUnitPrice() {
		return unitPrice;
	}
	public long getDurationSeconds() {
		return durationSeconds;
	}
	public double getPumpRate() {
		return pumpRate;
	}
	public FuelingTimerData setStartMillis(long startMillis) {
		this.startMillis = startMillis;
		return this;
	}
	public FuelingTimerData setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
		return this;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	public FuelingTimerData setDurationSeconds(long durationSeconds) {
		this.durationSeconds = durationSeconds;
		return this;
	}
	public FuelingTimerData setPumpRate(double pumpRate) {
		this.pumpRate = pumpRate;
		return this;
	}

}
