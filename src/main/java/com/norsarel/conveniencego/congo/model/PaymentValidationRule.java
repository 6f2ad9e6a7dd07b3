/*
 * Setter-filled, serializable rule for Payment: an exact card number length, an inclusive min and
 * max prefix compared as whole numbers over the width of minPrefix, and a barcode flag.
 */
package com.norsarel.conveniencego.congo.model;

import java.io.Serializable;

public class PaymentValidationRule implements Serializable {

	private static final long serialVersionUID = 1941585871853776614L;

	/**
	 * Defaults to false, so a rule not given setCanDisplayBarcode(true) never allows a barcode.
	 */
	private boolean allowed;
	private int length;
	private String maxPrefix;
	private String minPrefix;
	private boolean required;

	public int getLength() {
		return length;
	}

	public String getMaxPrefix() {
		return maxPrefix;
	}

	public String getMinPrefix() {
		return minPrefix;
	}

	public boolean canDisplayBarcode() {
		return allowed;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMaxPrefix(String maxPrefix) {
		this.maxPrefix = maxPrefix;
	}

	public void setMinPrefix(String minPrefix) {
		this.minPrefix = minPrefix;
	}

	public void setCanDisplayBarcode(boolean canDisplayBarcode) {
		this.allowed = canDisplayBarcode;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

}
