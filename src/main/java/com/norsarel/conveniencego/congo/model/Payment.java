/*
 * Serializable payment type whose PaymentValidationRule list decides which card numbers it accepts
 * and whether a barcode may be shown. Each check takes the leading minPrefix.length() digits of
 * the number and compares them numerically with the rule's min and max prefixes, stopping at the
 * first rule in range. Exceptions, such as from a null rule list or a number shorter than the
 * prefix, are printed and yield false. Setters fill fields under other names: paymentType goes to
 * groupId, security code length to sequence, and the required flag to cobranded.
 */
package com.norsarel.conveniencego.congo.model;

import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

import java.io.Serializable;
import java.util.List;

public class Payment implements Serializable {

    private static final long serialVersionUID = 2399295076484930831L;

    private boolean cobranded;
    private int id;
    private int groupId;
    private int sequence;
    private PaymentValidationRule matchedRule;
    private String name;
    private List<PaymentValidationRule> validationRules;

    public boolean canDisplayBarcodeFor(PaymentCard ccard) {
        try {
            for (PaymentValidationRule r : validationRules) {
                int rangeLength = r.getMinPrefix().length();
                // For a rule from 400000 to 499999 and card "4111111111111111", the first six
                // digits give 411111, which is in range, so that rule's barcode flag is returned.
                // Card length is not checked here.
                long number = Long.parseLong(ccard.getCardNumber().substring(0,
                        rangeLength));
                long minValue = Long.parseLong(r.getMinPrefix());
                long maxValue = Long.parseLong(r.getMaxPrefix());
                if (number >= minValue && number <= maxValue) {
                    // Found matching rule. Return allowed status.
                    return r.canDisplayBarcode();
                }
            }
            // No matching rules. Not allowed.
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Same logic for an ICard; the compiler picks between the two overloads by the argument's
     * declared type.
     */
    public boolean canDisplayBarcodeFor(ICard ccard) {
        try {
            for (PaymentValidationRule r : validationRules) {
                int rangeLength = r.getMinPrefix().length();
                long number = Long.parseLong(ccard.getCardNumber().substring(0,
                        rangeLength));
                long minValue = Long.parseLong(r.getMinPrefix());
                long maxValue = Long.parseLong(r.getMaxPrefix());
                if (number >= minValue && number <= maxValue) {
                    // Found matching rule. Return allowed status.
                    return r.canDisplayBarcode();
                }
            }
            // No matching rules. Not allowed.
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the largest rule length, or Integer.MAX_VALUE when there are no rules. It returns 0
     * if every rule length is 0 or less.
     */
    public int getMaxLength() {
        if (validationRules == null || validationRules.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        int maxLength = 0;
        for (PaymentValidationRule r : validationRules) {
            int ruleLength = r.getLength();
            if (ruleLength > maxLength) {
                maxLength = ruleLength;
            }
        }
        return maxLength;
    }

    public String getName() {
        return name;
    }

    public int getPaymentType() {
        return groupId;
    }

    public boolean matchesNumber(String number) {
        try {
            for (PaymentValidationRule r : validationRules) {
                // A rule applies only when its length equals the number's, so a 15-digit number
                // skips a length-16 rule even if its prefix fits.
                if (r.getLength() == number.length()) {
                    int rangeLength = r.getMinPrefix().length();
                    long accountNumber = Long.parseLong(number.substring(0,
                            rangeLength));
                    long minValue = Long.parseLong(r.getMinPrefix());
                    long maxValue = Long.parseLong(r.getMaxPrefix());
                    if (accountNumber >= minValue && accountNumber <= maxValue) {
                        // Unlike in LoyaltyIdentifier, matchedRule is set only after both length
                        // and prefix match. It keeps its old value when nothing matches.
                        matchedRule = r;
                        // Found matching rule. Number is valid.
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

    public void setName(String name) {
        this.name = name;
    }

    public void setSecurityCodeLength(int securityCodeLength) {
        this.sequence = securityCodeLength;
    }

    public void setSecurityCodeRequired(boolean securityCodeRequired) {
        this.cobranded = securityCodeRequired;
    }

    public void setPaymentType(int paymentType) {
        this.groupId = paymentType;
    }

    public void setValidationRules(List<PaymentValidationRule> validationRules) {
        this.validationRules = validationRules;
    }

}
