/*
 * Holds boolean flags and integer codes for a rewards account setup. The flags say whether a
 * password, a second password, discounts, points and extra account details apply. The codes give
 * the hash type and the input types for the password, second password and card number fields.
 * There is no logic, and every field is false or 0 until it is set.
 */
package com.solbetor.finder.entities.styledviewdata;

public class ExternalRewardsObject {
    private boolean hasPassword;
    private boolean hasPassword2;
    /**
     * An unset value is 0, which equals HASH_UNDEFINED; nothing in this class checks that a set
     * value lies within the HASH_ range.
     */
    private int hashType;
    private int passwordInputType;
    private boolean hasDiscount;
    private boolean hasPoints;
    private boolean hasAdditionalAccountDetails;
    private int password2InputType;
    private int cardNumberInputType;
    /**
     * Hash type codes run from 0 to 5. HASH_NONE is 1, not 0, so an unset hashType reads as
     * undefined rather than as none.
     */
    public static final int HASH_UNDEFINED=0;
    public static final int HASH_NONE=1;
    public static final int HASH_MD5=2;
    public static final int HASH_SHA1=3;
    public static final int HASH_SHA256=4;
    public static final int HASH_SHA512=5;
    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isHasPassword2() {
        return hasPassword2;
    }

    public void setHasPassword2(boolean hasPassword2) {
        this.hasPassword2 = hasPassword2;
    }

    public int getHashType() {
        return hashType;
    }

    public void setHashType(int hashType) {
        this.hashType = hashType;
    }

    public int getPasswordInputType() {
        return passwordInputType;
    }

    public void setPasswordInputType(int passwordInputType) {
        this.passwordInputType = passwordInputType;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public boolean isHasPoints() {
        return hasPoints;
    }

    public void setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
    }

    public boolean isHasAdditionalAccountDetails() {
        return hasAdditionalAccountDetails;
    }

    public void setHasAdditionalAccountDetails(boolean hasAdditionalAccountDetails) {
        this.hasAdditionalAccountDetails = hasAdditionalAccountDetails;
    }

    public int getPassword2InputType() {
        return password2InputType;
    }

    public void setPassword2InputType(int password2InputType) {
        this.password2InputType = password2InputType;
    }

    public int getCardNumberInputType() {
        return cardNumberInputType;
    }

    public void setCardNumberInputType(int cardNumberInputType) {
        this.cardNumberInputType = cardNumberInputType;
    }

}
