/*
 * Represents a saved payment card whose identity is its numeric id. equals and hashCode compare
 * only that id, and getCardId and getAlternateId both return it. The number is exposed in full
 * through getCardNumber and in masked form through getMaskedNumber, which toString pairs with the
 * display name.
 */
package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

public class PaymentCard implements ICard, Serializable {

	private static final long serialVersionUID = 2168665864905066135L;

	private long id;
	private int typeCode;
	private int securityCodeLength;
	private String displayName;
	private String cardType;
	private String cardNumber;
	private String alias;

	@Override
	public boolean equals(final Object obj) {
		// Only another PaymentCard with the same id is equal; any other object falls back to
		// identity comparison.
		return obj instanceof PaymentCard ? ((PaymentCard) obj).getCardId() == getCardId() : super.equals(obj);
	}

	@Override
	public int hashCode() {
		return new Long(getCardId()).hashCode();
	}

	@Override
	public String toString() {
		return displayName + " " + getMaskedNumber();
	}

	@Override
	public long getCardId() {
		return id;
	}

	@Override
	public String getMaskedNumber() {
		try {
			// Keeps the last four characters, e.g. "4111111111111111" gives "x1111"; a null number
			// or one shorter than four characters throws and yields "xxxx".
			return "x" + cardNumber.substring(cardNumber.length() - 4);
		} catch (Exception e) {
			return "xxxx";
		}
	}

	@Override
	public long getAlternateId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * The payment type id is kept in the securityCodeLength field.
	 */
	public int getPaymentTypeId() {
		return securityCodeLength;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.securityCodeLength = paymentTypeId;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	@Override
	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	@Override
	public String getCardAlias() {
		return alias;
	}

}
