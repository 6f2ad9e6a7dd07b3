/*
 * Request that reports a scanned barcode, with its code and its type, together with a game user
 * id. It adds these to whatever the RewardsRequest constructor fills from the Context that is
 * passed straight through.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class ProcessScannedBarcodeRequest extends RewardsRequest {
    /**
     * Fixed serialization id, so serialized forms stay compatible while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = -2456672779421277497L;

    private int gameUserId;
    /**
     * Barcode content and its type are kept as separate strings, and both stay null until their
     * setters are called.
     */
    private String scannedBarcodeCode;
    private String scannedBarcodeType;

    public ProcessScannedBarcodeRequest(Context context) {
        super(context);
    }

    public int getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(int gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getScannedBarcodeCode() {
        return scannedBarcodeCode;
    }

    public void setScannedBarcodeCode(String scannedBarcodeCode) {
        this.scannedBarcodeCode = scannedBarcodeCode;
    }

    public String getScannedBarcodeType() {
        return scannedBarcodeType;
    }

    public void setScannedBarcodeType(String scannedBarcodeType) {
        this.scannedBarcodeType = scannedBarcodeType;
    }
}
