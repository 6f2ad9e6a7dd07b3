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

    public boolean isAllowedFor(PaymentCard ccard) {
        try {
            for (PaymentValidationRule r : validationRules) {
                int rangeLength = r.getMinPrefix().length();
                long number = Long.parseLong(ccard.getCardNumber().substring(0,
                        rangeLength));
                long minValue = Long.parseLong(r.getMinPrefix());
                long maxValue = Long.parseLong(r.getMaxPrefix());
                if (number >= minValue && number <= maxValue) {
                    // Found matching rule. Return allowed status.
                    return r.isAllowed();
                }
            }
            // No matching rules. Not allowed.
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean isAllowedFor(ICard ccard) {
        try {
            for (PaymentValidationRule r : validationRules) {
                int rangeLength = r.getMinPrefix().length();
                long number = Long.parseLong(ccard.getCardNumber().substring(0,
                        rangeLength));
                long minValue = Long.parseLong(r.getMinPrefix());
                long maxValue = Long.parseLong(r.getMaxPrefix());
                if (number >= minValue && number <= maxValue) {
                    // Found matching rule. Return allowed status.
                    return r.isAllowed();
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

    public int getGroupId() {
        return groupId;
    }

    public boolean matchesNumber(String number) {
        try {
            for (PaymentValidationRule r : validationRules) {
                if (r.getLength() == number.length()) {
                    int rangeLength = r.getMinPrefix().length();
                    long accountNumber = Long.parseLong(number.substring(0,
                            rangeLength));
                    long minValue = Long.parseLong(r.getMinPrefix());
                    long maxValue = Long.parseLong(r.getMaxPrefix());
                    if (accountNumber >= minValue && accountNumber <= maxValue) {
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

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCobranded(boolean cobranded) {
        this.cobranded = cobranded;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setValidationRules(List<PaymentValidationRule> validationRules) {
        this.validationRules = validationRules;
    }

}
