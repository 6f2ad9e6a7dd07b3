/*
 * Serializable description of one loyalty identifier type, checked against card numbers through
 * its list of LoyaltyIdentifierValidationRule prefix ranges. The card checks and matchesNumber
 * walk the rules in order and act on the first rule whose leading digits fall in range. Any
 * exception, such as one from a null rule list or a short or non-numeric number, is printed and
 * turned into false. The nested enums map behaviour names to fixed integers, while the identifier
 * itself stores its cobranded behaviour as a plain int.
 */
package com.norsarel.conveniencego.congo.model;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.io.Serializable;
import java.util.List;

public class LoyaltyIdentifier implements Serializable {

	public enum CobrandedBehavior {
		None(0), ForceYes(2), DefaultPayment(3), Ask(4);

		private int value;

		private CobrandedBehavior(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	public enum SiteCobrandedBehavior {
		None(0), ForceNo(1), ForceYes(2);

		private int value;

		private SiteCobrandedBehavior(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	private static final long serialVersionUID = 2604547910349198360L;

	private List<LoyaltyIdentifierValidationRule> validationRules;
	private LoyaltyIdentifierValidationRule matchedRule;
	private String description;
	private int id;
	private boolean masked;
	private String name;
	private boolean required;
	private int sortOrder;

	public LoyaltyIdentifier() {
	}

	/**
	 * The arguments land in fields with other names: cobrandedBehavior in sortOrder,
	 * methodOfPayment in required and alwaysMethodOfPayment in masked. getCobrandedBehavior,
	 * isMethodOfPayment and isAlwaysMethodOfPayment read them back from those fields.
	 */
	public LoyaltyIdentifier(String name, String description, int cobrandedBehavior,
			boolean methodOfPayment, boolean alwaysMethodOfPayment) {
		this.name = name;
		this.description = description;
		this.sortOrder = cobrandedBehavior;
		this.required = methodOfPayment;
		this.masked = alwaysMethodOfPayment;
	}

	public boolean isCobrandedSupportedFor(RewardCard rewardCard) {
		try {
			for (LoyaltyIdentifierValidationRule r : validationRules) {
				// Only the first minPrefix.length() characters of the card number are compared, as
				// whole numbers. With minPrefix "6000", maxPrefix "6099" and card
				// "6050123412341234", 6050 lies in range, so that rule decides. A card shorter
				// than the prefix throws in substring, and the catch returns false without trying
				// later rules.
				int rangeLength = r.getMinPrefix().length();
				long number = Long.parseLong(rewardCard.getCardNumber()
						.substring(0, rangeLength));
				long minValue = Long.parseLong(r.getMinPrefix());
				long maxValue = Long.parseLong(r.getMaxPrefix());
				if (number >= minValue && number <= maxValue) {
					return r.isCobrandedSupported();
				}
			}
			// No matching rules.
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public boolean canDisplayBarcodeFor(RewardCard rewardCard) {
		try {
			for (LoyaltyIdentifierValidationRule r : validationRules) {
				int rangeLength = r.getMinPrefix().length();
				long number = Long.parseLong(rewardCard.getCardNumber()
						.substring(0, rangeLength));
				long minValue = Long.parseLong(r.getMinPrefix());
				long maxValue = Long.parseLong(r.getMaxPrefix());
				if (number >= minValue && number <= maxValue) {
					return r.canDisplayBarcode();
				}
			}
			// No matching rules.
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Any rule in range counts as a match. The card's length is not checked here, unlike in
	 * matchesNumber.
	 */
	public boolean matchesCard(RewardCard rewardCard) {
		try {
			for (LoyaltyIdentifierValidationRule r : validationRules) {
				int rangeLength = r.getMinPrefix().length();
				long number = Long.parseLong(rewardCard.getCardNumber()
						.substring(0, rangeLength));
				long minValue = Long.parseLong(r.getMinPrefix());
				long maxValue = Long.parseLong(r.getMaxPrefix());
				if (number >= minValue && number <= maxValue) {
					// Found matching rule. Valid.
					return true;
				}
			}
			// No matching rules. Invalid.
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public int getCobrandedBehavior() {
		return sortOrder;
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the longest rule length: rules of 16 and 19 give 19. With no rules there is no limit
	 * and Integer.MAX_VALUE is returned.
	 */
	public int getMaxLength() {
		if (validationRules == null || validationRules.isEmpty()) {
			return Integer.MAX_VALUE;
		}
		int maxLength = 0;
		for (LoyaltyIdentifierValidationRule r : validationRules) {
			int ruleLength = r.getLength();
			if (ruleLength > maxLength) {
				maxLength = ruleLength;
			}
		}
		return maxLength;
	}

	public boolean isAlwaysMethodOfPayment() {
		return masked;
	}

	public boolean isMethodOfPayment() {
		return required;
	}

	public boolean matchesNumber(String number, boolean validate) {
		try {
			for (LoyaltyIdentifierValidationRule r : validationRules) {
				// Only rules whose length equals the number's length are considered, so "6050"
				// never matches a rule of length 16.
				if (r.getLength() == number.length()) {
					// Recorded as soon as the length fits, before the prefix check, so it can name
					// a rule the number did not pass.
					matchedRule = r;
					int rangeLength = r.getMinPrefix().length();
					long accountNumber = Long.parseLong(number.substring(0,
							rangeLength));
					long minValue = Long.parseLong(r.getMinPrefix());
					long maxValue = Long.parseLong(r.getMaxPrefix());

					// Check that the account number is within
					// the valid prefix range.
					if (accountNumber >= minValue
							&& accountNumber <= maxValue) {
						// With validate, the first in-range rule decides alone: its cobranded flag
						// is the answer and later rules are not tried.
						if (validate) {
							if (r.isCobrandedSupported()) {
								// Found matching rule. Number is valid.
								return true;
							}
							return false;
						}
						return true;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setValidationRules(
			List<LoyaltyIdentifierValidationRule> validationRules) {
		this.validationRules = validationRules;
	}

}
