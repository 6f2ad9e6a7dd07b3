/*
 * Serializable rule giving an exact card number length and an inclusive numeric prefix range, plus
 * flags that LoyaltyIdentifier reads.
 */
package com.norsarel.conveniencego.congo.model;

import java.io.Serializable;

public class LoyaltyIdentifierValidationRule implements Serializable {

    private static final long serialVersionUID = -6260969273428163692L;

    private boolean allowed;
    private int length;
    private String maxPrefix;
    private String minPrefix;
    private boolean required;
    private boolean valid;

    public LoyaltyIdentifierValidationRule() {
    }

    /**
     * cobrandedSupported is kept in valid and read back by isCobrandedSupported. The barcode flag
     * in allowed is not set here, so it stays false until setCanDisplayBarcode is called.
     */
    public LoyaltyIdentifierValidationRule(int length, String minPrefix,
            String maxPrefix, boolean required, boolean cobrandedSupported) {
        this.length = length;
        this.minPrefix = minPrefix;
        this.maxPrefix = maxPrefix;
        this.required = required;
        this.valid = cobrandedSupported;
    }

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

    public boolean isCobrandedSupported() {
        return valid;
    }

    public void setCanDisplayBarcode(boolean canDisplayBarcode) {
        this.allowed = canDisplayBarcode;
    }

}
