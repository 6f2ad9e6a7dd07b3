/*
 * Represents a loyalty reward card identified by its numeric id. It has the same masking, toString
 * and id-based equality as the payment card model, plus a program code and an active flag.
 * getCardId and getAlternateId both return the id, and getLabel returns the display name.
 */
package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

public class RewardCard implements ICard, Serializable {

	private static final long serialVersionUID = -6381675921549321761L;

	/**
	 * Behaviors carry the numeric codes 0, 2, 3 and 4, read through getCode; no constant uses 1.
	 */
	public static enum CobrandedBehavior {

		None(0), ForceYes(2), DefaultPayment(3), Ask(4);

		private int code;

		CobrandedBehavior(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private long id;
	private String cardType;
	private String displayName;
	private int typeCode;
	private int securityCodeLength;
	private String programCode;
	private String cardNumber;
	private boolean active;
	private String alias;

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
			// Returns "x" plus the last four characters, or "xxxx" when the number is null or
			// shorter than four characters.
			return "x" + cardNumber.substring(cardNumber.length() - 4);
		} catch (Exception e) {
			return "xxxx";
		}
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public long getAlternateId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getLabel() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * The loyalty identifier id is stored in the securityCodeLength field.
	 */
	public int getLoyaltyIdentifierId() {
		return securityCodeLength;
	}

	public void setLoyaltyIdentifierId(int loyaltyIdentifierId) {
		this.securityCodeLength = loyaltyIdentifierId;
	}

	public String getProgramCode() {
		return programCode;
	}

	public void setProgramCode(String programCode) {
		this.programCode = programCode;
	}

	@Override
	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean equals(final Object obj) {
		// Equal only to another RewardCard with the same id, so a PaymentCard with that id never
		// matches.
		return obj instanceof RewardCard ? ((RewardCard) obj).getCardId() == getCardId() : super.equals(obj);
	}

	@Override
	public int hashCode() {
		return new Long(getCardId()).hashCode();
	}

	@Override
	public String getCardAlias() {
		return alias;
	}

}
