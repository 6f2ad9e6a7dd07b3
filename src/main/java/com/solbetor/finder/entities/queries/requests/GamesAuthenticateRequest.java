/*
 * Carries sign-in details for games: a login type number, a login name and two password fields.
 * Its Context constructor passes through to BaseRequest's, which stores nothing, so every value
 * here comes from the setters.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesAuthenticateRequest extends BaseRequest {

    private int loginType;
    private String loginName;
    private String loginPassword;
    private String loginPassword2;

    public GamesAuthenticateRequest(Context context) {
        super(context);
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public void setLoginPassword2(String loginPassword2) {
        this.loginPassword2 = loginPassword2;
    }
}
