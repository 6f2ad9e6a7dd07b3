/*
 * Builds the games start-up request entirely inside the constructor. It reads login type, user id,
 * name and passwords from settings, GamesController and preferences, and it sizes images to the
 * screen. The values are a snapshot taken at construction, so a request built before a login
 * change carries the old credentials.
 */
package com.solbetor.finder.entities.queries.requests;

import android.app.Activity;
import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;

public class GamesInitRequest extends BaseRequest{

    private static final long serialVersionUID = 8191654910582521099L;

    public int loginType;
    public int gameUserId;
    public String loginName;
    public String loginPassword;
    public String loginPassword2;
    private int carouselImageWidth;
    private int callToActionImageWidth;

    /**
     * Needs an Activity: the context is cast to Activity to read the display width, so passing an
     * application context throws ClassCastException.
     */
    public GamesInitRequest(Context context) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        this.setLoginType(GBApplication.getInstance().getSettings().getGameLoginType());
        // The id is stored as a string, and "-1" is the fallback passed to getGameUserId, which
        // parses to -1. Any stored non-numeric value makes parseInt throw NumberFormatException.
        this.setGameUserId(Integer.parseInt(GamesController.getGameUserId(context, "-1")));
        this.setLoginName(GamesController.getGameName(context, ""));
        this.setLoginPassword(GamesController.getGamePassword(context, ""));
        // loginPassword2 comes from the general preference store rather than from GamesController.
        this.setLoginPassword2(prefs.getPassword());

        // The carousel width is taken from the display width, so it depends on the screen the
        // Activity is shown on when the request is built.
        this.setCarouselImageWidth(DisplayUtils.getDisplayWidth((Activity)context));
        this.setCallToActionImageWidth(UIUtils.dpToPx(45.0));
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setGameUserId(int gameUserId) {
        this.gameUserId = gameUserId;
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

    public int getCarouselImageWidth() {
        return carouselImageWidth;
    }

    public void setCarouselImageWidth(int carouselImageWidth) {
        this.carouselImageWidth = carouselImageWidth;
    }

    public int getCallToActionImageWidth() {
        return callToActionImageWidth;
    }

    public void setCallToActionImageWidth(int callToActionImageWidth) {
        this.callToActionImageWidth = callToActionImageWidth;
    }
}
