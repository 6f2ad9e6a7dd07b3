/*
 * Submits a credit code to redeem for the current game user; the code is null until setCreditCode
 * runs.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesRedeemCreditCodeRequest extends GamesRequest {

    private String creditCode;

    public GamesRedeemCreditCodeRequest(Context context) {
        super(context);
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

}
