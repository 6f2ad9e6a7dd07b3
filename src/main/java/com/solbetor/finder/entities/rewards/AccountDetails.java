/*
 * Holds reward account data: a Row of account fields plus two optional values, a points balance
 * and a per-gallon discount, each paired with a boolean flag. Both values are kept as strings; the
 * discount getter turns its string into a float, while the points balance is returned as stored.
 */
package com.solbetor.finder.entities.rewards;

import com.solbetor.finder.utils.ValidationUtils;

public class AccountDetails {
    private Row accountFields;

    private boolean hasPointsBalance;
    private String pointsBalanceValue;

    private boolean hasPerGallonDiscount;
    private String perGallonDiscountValue;

    public Row getAccountFields() {
        return accountFields;
    }

    public void setAccountFields(final Row accountFields) {
        this.accountFields = accountFields;
    }

    public boolean isHasPointsBalance() {
        return hasPointsBalance;
    }

    public void setHasPointsBalance(final boolean hasPointsBalance) {
        this.hasPointsBalance = hasPointsBalance;
    }

    public String getPointsBalanceValue() {
        return pointsBalanceValue;
    }

    public void setPointsBalanceValue(final String pointsBalanceValue) {
        this.pointsBalanceValue = pointsBalanceValue;
    }

    public boolean isHasPerGallonDiscount() {
        return hasPerGallonDiscount;
    }

    public void setHasPerGallonDiscount(final boolean hasPerGallonDiscount) {
        this.hasPerGallonDiscount = hasPerGallonDiscount;
    }

    /**
     * Returns 0.0f when ValidationUtils reports the text empty or when it does not parse as a
     * float, so "0.15" gives 0.15f but "abc" gives 0.0f, and a zero discount looks the same as a
     * missing one. The hasPerGallonDiscount flag is not consulted here.
     */
    public float getPerGallonDiscountValue() {
        if (ValidationUtils.isEmpty(perGallonDiscountValue)) {
            return 0.0f;
        }

        try {
            return Float.parseFloat(perGallonDiscountValue);
        }
        catch (final NumberFormatException e) {
            return 0.0f;
        }
    }

    public void setPerGallonDiscountValue(final String perGallonDiscountValue) {
        this.perGallonDiscountValue = perGallonDiscountValue;
    }
}
