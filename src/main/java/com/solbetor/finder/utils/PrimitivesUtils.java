/*
 * Max and min helpers for doubles and ints, plus defaultIfZero, which substitutes the default only
 * for exactly 0.
 */
package com.solbetor.finder.utils;

public final class PrimitivesUtils
{

	public static double max(final double a, final double b)
	{
		return a < b ? b : a;
	}

	public static int max(final int a, final int b)
	{
		return a < b ? b : a;
	}

	public static int min(final int a, final int b)
	{
		return a > b ? b : a;
	}

	public static int defaultIfZero(final int value, final int defaultValue)
	{
		return value == 0 ? defaultValue : value;
	}
}
