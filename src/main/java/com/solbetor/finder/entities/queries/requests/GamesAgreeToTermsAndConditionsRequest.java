/*
 * Records the user's agreement to a games terms version; the user id comes from GamesRequest, and
 * the version number is 0 until set.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesAgreeToTermsAndConditionsRequest extends GamesRequest {

    private int versionNumber;

    public GamesAgreeToTermsAndConditionsRequest(Context context) {
        super(context);
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

}
