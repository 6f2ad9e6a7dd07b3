/*
 * Formats a Price as an HTML Spanned, optionally minus a discount and with a superscript amount,
 * and finds prices in lists.
 */
package com.solbetor.finder.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.stations.Price;

import java.util.List;

public final class PriceUtils {

	/**
	 * Returns "---" for a null price, a price of zero or less, or a negative discount that would
	 * be applied. In cents per liter the discount is scaled by 100 and shown with one decimal and
	 * no symbol, so 129.9 with a 0.10 discount gives 119.9. Otherwise the price gets two decimals
	 * and "$". The result never goes below 0.
	 */
	public static Spanned formatPrice(final Price price, final boolean applyDiscount, float discount) {
		if (price == null) {
			return new SpannableString(getPlaceholder());
		}

		int decimalPlaces = 2;
		double totalPrice = price.getPrice();
		String symbol = "$";

		if (totalPrice <= 0) {
			return new SpannableString(getPlaceholder());
		}

		if (applyDiscount && discount < 0) {
			return new SpannableString(getPlaceholder());
		}

		if (price.isInCentsPerLiter()) {
			decimalPlaces = 1;
			discount *= 100;
			symbol = "";
		}

		if (applyDiscount) {
			if (discount >= 0) {
				totalPrice -= discount;
				if (totalPrice < 0) {
					totalPrice = 0;
				}
			}
		}

		return toSpanned(symbol + UIUtils.formatDecimal(totalPrice, decimalPlaces, true), price.getSuperScriptAmount());
	}

	/**
	 * Picks by list position, not by matching type. A negative type falls back to the first entry.
	 */
	public static Spanned formatPriceAt(final StationDetailsPayload stationResponse, final int priceType, final float discount) {
		final int finalPriceType = priceType < 0 ? 0 : priceType;
		final List<Price> prices = stationResponse.getPrices();
		final Price price = prices.get(finalPriceType);

		return formatPrice(price, true, discount);
	}

	/**
	 * Compares getPriceType with the given value and returns the first match, or null.
	 */
	public static Price findPrice(final List<Price> prices, final int fuelType) {
		final int priceIndex = indexOfPriceType(prices, fuelType);

		if (priceIndex > -1) {
			return prices.get(priceIndex);
		}

		return null;
	}

	public static boolean containsFuelType(final List<Price> prices, final int searchFuelType) {
		for (final Price price : prices) {
			if (price.getFuelType() == searchFuelType) {
				return true;
			}
		}

		return false;
	}

	private static Spanned toSpanned(final String priceValue, final String superScriptAmount) {
		@SuppressWarnings("deprecation") final Spanned html = Html.fromHtml(buildPriceHtml(priceValue, superScriptAmount));

		return html;
	}

	private static String buildPriceHtml(final String priceFormatted, final String superScriptAmount) {
		if (ValidationUtils.isEmpty(priceFormatted)) {
			return "";
		} else if (priceFormatted.equals(getPlaceholder())) {
			return getPlaceholder();
		} else if (ValidationUtils.isEmpty(superScriptAmount)) {
			return priceFormatted;
		} else {
			// The nested small tags shrink the superscript amount twice relative to the price.
			return priceFormatted + "<sup><small><small>" + superScriptAmount + "</small></small></sup>";
		}
	}

	private static int indexOfPriceType(final List<Price> prices, final int fuelType) {
		for (int i = 0; i < prices.size(); i++) {
			if (prices.get(i).getPriceType() == fuelType) {
				return i;
			}
		}

		return -1;
	}

	public static String getPlaceholder() {
		return "---";
	}
}
