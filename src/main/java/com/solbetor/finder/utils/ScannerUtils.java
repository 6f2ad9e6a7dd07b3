/*
 * Expands a UPC-E code into its 12-digit UPC-A form and appends a computed check digit. Any
 * non-digit character throws IllegalArgumentException.
 */
package com.solbetor.finder.utils;

/**
 * Utilities for Barcode Scanner
 */
public final class ScannerUtils {

	public static String expandUpcE(final String s) {
		return expandUpcEDigits(toDigitArray(s));
	}

	public static int getCheckDigit(final String s) {
		return calculateCheckDigit(toDigitArray(s));
	}

	/**
	 * Weights alternate 3 and 1, starting from the first digit. For 03600029145 the sum is
	 * 42+16=58, giving (10-8)%10=2.
	 */
	private static int calculateCheckDigit(final int[] digits) {
		int count = 0;
		boolean isOdd = true;

		for (final int digit : digits) {
			if (isOdd) {
				count += digit * 3;
			} else {
				count += digit;
			}

			isOdd = !isOdd;
		}

		return (10 - (count % 10)) % 10;
	}

	private static int[] toDigitArray(final String s) {
		final int[] digits = new int[s.length()];
		for (int i = 0; i < digits.length; i++) {
			final char c = s.charAt(i);
			if (!Character.isDigit(c)) {
				throw new IllegalArgumentException("'" + c + "' is not a digit");
			}
			digits[i] = c - '0';
		}
		return digits;
	}

	/**
	 * Reads six digits, skipping the first of eight, and ignores a seventh. The sixth digit
	 * decides where the zeros go: 425261 becomes 04210000526 plus check digit 4. Other lengths
	 * return an error text instead of throwing.
	 */
	private static String expandUpcEDigits(final int[] digits) {
		String result;
		int i = 0;

		if (digits.length == 6 || digits.length == 7) {
		} else if (digits.length == 8) {
			// skip the leading number system digit
			i = 1;
		} else {
			return "Wrong number of digits";
		}

		final int d1 = digits[i++];
		final int d2 = digits[i++];
		final int d3 = digits[i++];
		final int d4 = digits[i++];
		final int d5 = digits[i++];
		final int d6 = digits[i++];

		if (d6 == 0 || d6 == 1 || d6 == 2) {
			result = String.valueOf(d1) + d2 + d6 + "0000" + d3 + d4 + d5;
		} else if (d6 == 3) {
			result = String.valueOf(d1) + d2 + d3 + "00000" + d4 + d5;
		} else if (d6 == 4) {
			result = String.valueOf(d1) + d2 + d3 + d4 + "00000" + d5;
		} else {
			result = String.valueOf(d1) + d2 + d3 + d4 + d5 + "0000" + d6;
		}
		result = "0" + result;

		return result + getCheckDigit(result);
	}
}
