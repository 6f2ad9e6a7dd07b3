/*
 * Serializable loyalty account that owns a list of LoyaltyIdentifier entries and finds one by card
 * number or by id. Each lookup walks identifiers in order and returns the first hit, or null (-1
 * for indexOfIdentifier) when none matches. identifiers must be set before any lookup, or the loop
 * throws NullPointerException.
 */
package com.norsarel.conveniencego.congo.model;

import java.io.Serializable;
import java.util.List;

public class LoyaltyAccount implements Serializable {

	private static final long serialVersionUID = 5421195115769538624L;

	private List<LoyaltyIdentifier> identifiers;
	private int id;
	private String name;

	public LoyaltyAccount() {
	}

	public LoyaltyAccount(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public LoyaltyIdentifier findMatchingIdentifier(String number,
			boolean validate) {
		for (LoyaltyIdentifier loyaltyIdentifier : identifiers) {
			// Delegates to matchesNumber, passing validate through unchanged; that call also
			// records the identifier's matchedRule as a side effect.
			if (loyaltyIdentifier.matchesNumber(number, validate)) {
				return loyaltyIdentifier;
			}
		}
		return null;
	}

	public List<LoyaltyIdentifier> getIdentifiers() {
		return identifiers;
	}

	public LoyaltyIdentifier findIdentifierById(int identifierId) {
		for (LoyaltyIdentifier loyaltyIdentifier : identifiers) {
			if (loyaltyIdentifier.getId() == identifierId) {
				return loyaltyIdentifier;
			}
		}
		return null;
	}

	public int indexOfIdentifier(int identifierId) {
		int index = 0;
		for (LoyaltyIdentifier loyaltyIdentifier : identifiers) {
			if (loyaltyIdentifier.getId() == identifierId) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public String getName() {
		return name;
	}

	public void setIdentifiers(List<LoyaltyIdentifier> identifiers) {
		this.identifiers = identifiers;
	}

}
