/*
 * Requests a loyalty barcode for a loyalty number at a given size, using the application instance
 * as the context for RewardsRequest.
 */
package com.solbetor.finder.entities.queries.requests;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.rewards.Barcode;

public class LoyaltyBarcodeRequest extends RewardsRequest {

    private static final long serialVersionUID = -2723452234516289071L;

    public String loyaltyNumber;
    private Barcode barcode;

    public LoyaltyBarcodeRequest() {
        super(GBApplication.getInstance());
    }

    public String getLoyaltyNumber() {
        return loyaltyNumber;
    }

    public void setLoyaltyNumber(String loyaltyNumber) {
        this.loyaltyNumber = loyaltyNumber;
    }

    /**
     * Null until setDimensions runs.
     */
    public Barcode getBarcode() {
        return barcode;
    }

    /**
     * Builds a new Barcode on each call, replacing any earlier one, so width and height are always
     * set together.
     */
    public void setDimensions(int width, int height) {
        this.barcode = new Barcode();
        this.barcode.setWidth(width);
        this.barcode.setHeight(height);
    }
}
