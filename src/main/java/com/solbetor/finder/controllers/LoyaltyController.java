package com.solbetor.finder.controllers;

import android.content.Context;
import android.text.InputType;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;

/** The loyalty program: whether the app has one, and the member's card number and PIN kept for its queries. */
public abstract class LoyaltyController {

    /**
     * Loyalty counts as enabled exactly when the settings carry a loyalty object.
     */
    public static boolean isLoyaltyEnabled() {
        return getRewardsObject() != null;
    }

    /** Stores the card number; a card number that must be numeric throws NumberFormatException when it is not. */
    public static void storeMemberNumber(String memberNumber, Context context) {
        // Call only when isLoyaltyEnabled() is true; otherwise getRewardsObject() is null and this
        // throws.
        if (getRewardsObject().getCardNumberInputType() == InputType.TYPE_CLASS_NUMBER) {
            // Parsed only to validate: the value is discarded and the throw comes before storing.
            // "12345" passes; "12a45" throws, and so does a digit string too large for a long.
            Long.parseLong(memberNumber);
        }
        new GBPreferenceManager(context).setMemberNumber(memberNumber);
    }

    /** Stores the PIN. */
    public static void storePin(String pinCode, Context context) {
        new GBPreferenceManager(context).setPinNumber(pinCode);
    }

    /** When the games log in with the loyalty card, makes the stored card number and PIN the games login. */
    public static void launchLoyaltyGame(Context context) {
        // For any other game login type this does nothing.
        if (GamesController.isSingleGameType(GBApplication.getInstance().getSettings().getGameLoginType())) {
            GBPreferenceManager preferences = new GBPreferenceManager(context);
            GamesController.saveGameInfo(context, preferences.getMemberNumber(), preferences.getPinNumber());
        }
    }

    private static ExternalRewardsObject getRewardsObject() {
        return GBApplication.getInstance().getSettings().getLoyaltyObject();
    }
}
