package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.utils.GBSecurityUtils;
import com.solbetor.finder.utils.ValidationUtils;

/**
 * A loyalty request: the stored card number, PIN (hashed when the loyalty hash type is 2) and second password,
 * with the display information of a web view request.
 */
public class RewardsRequest extends WebViewRequest {
    private static final long serialVersionUID = 1L;

    private String accountNumber;
    private String password;
    private String password2;

    public RewardsRequest(Context context) {
        super(context);
        GBPreferenceManager preferences = new GBPreferenceManager(context);
        accountNumber = preferences.getMemberNumber();
        password = preferences.getPinNumber();
        // Only a non-empty PIN is hashed, and its hash is upper-cased; an empty PIN is sent as it
        // is.
        if (preferences.getLoyaltyHashType() == ExternalRewardsObject.HASH_MD5 && !ValidationUtils.isEmpty(password)) {
            password = GBSecurityUtils.hash(password, false).toUpperCase();
        }
        password2 = preferences.getPassword();
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * These setters overwrite what the constructor loaded, and a password set here is never
     * hashed.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }
}
