/*
 * True when the two values differ by strictly less than delta.
 */
package com.solbetor.finder.utils;

public final class NumberUtils
{

	public static boolean isDifferenceWithin(final double value, final double value2, final double delta)
	{
		return value - value2 < delta && value - value2 > -delta;
	}

}
