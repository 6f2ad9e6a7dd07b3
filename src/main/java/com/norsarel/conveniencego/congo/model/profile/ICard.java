package com.norsarel.conveniencego.congo.model.profile;

/**
 * Shared read-only view of payment and reward cards.
 */
public interface ICard {

	/**
	 * Card id
	 */
	long getCardId();

	/**
	 * Masked number
	 */
	String getMaskedNumber();

	/**
	 * Alternate id
	 */
	long getAlternateId();

	/**
	 * Card alias
	 */
	String getCardAlias();

	/**
	 * Card type
	 */
	String getCardType();

	/**
	 * Display name
	 */
	String getDisplayName();

	/**
	 * Card number
	 */
	String getCardNumber();

}
