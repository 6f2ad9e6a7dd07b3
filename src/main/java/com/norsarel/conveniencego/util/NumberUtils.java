/*
 * Rounds decimal strings half up with BigDecimal and returns the result as a double.
 */
package com.norsarel.conveniencego.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils{
	
	public double roundToPlaces(String value, int places) {

		// Negative places are rejected, and a string that does not parse as a BigDecimal throws
		// NumberFormatException. "2.345" at 2 places gives 2.35.
		if (places < 0) throw new IllegalArgumentException("Places can not be less than 0");

		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		
		return bd.doubleValue();
	}
	
	/**
	 * Divides the value by 10 to the power of scale before rounding to that many places, so "1234"
	 * at scale 2 becomes 12.34.
	 */
	private double roundScaled(String value, int scale) {

		BigDecimal bd = new BigDecimal(value);
		bd = new BigDecimal(bd.doubleValue() / Math.pow(10, scale));
		bd = bd.setScale(scale, RoundingMode.HALF_UP);
		
		return bd.doubleValue();
	}
	
	public double roundToTwoPlaces(String value){
		return roundScaled(value,2);
	}
	
	public double roundToThreePlaces(String value){
		return roundScaled(value,3);
	}
}
