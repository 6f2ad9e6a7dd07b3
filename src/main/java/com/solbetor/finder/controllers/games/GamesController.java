/*
 * Reads and writes the stored game login in preferences: the save methods write the game id, login
 * type, social network id, name and password, and clearGamePreferences puts them back to their
 * empty values. isGameSessionActive counts a session as live only when three things hold: the
 * stored login type matches the type in the application settings, that type is not 0, and a game
 * id other than "-1" is stored. isGamesSignInRequired combines that check with the configured
 * type.
 */
package com.solbetor.finder.controllers.games;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.ValidationUtils;

public abstract class GamesController {
    /**
     * Example: a configured type of 4, 1 or 3 with no live session gives true, while type 2 or 0
     * gives false whatever is stored.
     */
    public static boolean isGamesSignInRequired(StandardActivity activity) {
        int currentGameType = activity.getGBApplication().getSettings().getGameLoginType();
        return ((currentGameType == 4 || isSingleGameType(currentGameType) ||
                currentGameType == 3) && !isGameSessionActive(activity));
    }

    /**
     * The checks run in this order so that a game saved under another login type, or under type 0,
     * never counts as active.
     */
    public static boolean isGameSessionActive(StandardActivity activity) {
        if (isGameIdMismatch(activity)) return false;
        if (getCurrentGameType(activity) == 0) return false;
        if (hasStoredGame(activity)) return true;
        return false;
    }

    public static boolean hasMemberNumber(StandardActivity activity) {
        if (ValidationUtils.isNullOrEmpty(activity.getPreferenceManager().getMemberNumber())) {
            return false;
        }
        return true;
    }

    /**
     * The string "-1" is both the lookup default and the value clearGamePreferences writes, so a
     * missing id and a reset id both give false.
     */
    public static boolean hasStoredGame(Context activity) {
        GBPreferenceManager prefs = new GBPreferenceManager(activity);
        if (prefs.getGameId(Integer.toString(-1)).equals(Integer.toString(-1)))
            return false;
        return true;
    }

    public static void resetGame(Context context) {
        clearGamePreferences(context);
    }

    /**
     * The login type written by saveGameState is left as is. After this call hasStoredGame is
     * false, which alone makes isGameSessionActive return false.
     */
    public static void clearGamePreferences(Context context) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        prefs.setGameSocialNetwork(-1L);
        prefs.setGameId("-1");
        prefs.setGameName("");
        prefs.setGamePass("");
    }

    public static void saveGameState(Context context, String gameId, int gameType) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        prefs.setGameId(gameId);
        prefs.setGameLogin(gameType);
    }

    /**
     * Choosing a social network clears the stored name, so a name from an earlier login is not
     * kept with the new network id.
     */
    public static void saveGameSocialNetworkId(Context context, int gameId) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        prefs.setGameSocialNetwork(gameId);
        prefs.setGameName("");
    }

    public static void saveGameInfo(Context context, String loginName, String password) {
        setGameName(context, loginName);
        setGamePassword(context, password);
    }

    private static void setGameName(Context context, String gameName) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        prefs.setGameName(gameName);
    }

    public static void setGamePassword(Context context, String password) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        prefs.setGamePass(password);
    }

    public static String getGameUserId(Context context, String defValue) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        return prefs.getGameId(defValue);
    }

    public static long getGameSocialNetworkId(Context context) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        return prefs.getGameSocialNetwork();
    }

    public static String getGameName(Context context, String defValue) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        return prefs.getGameName();
    }

    public static String getGamePassword(Context context, String defValue) {
        GBPreferenceManager prefs = new GBPreferenceManager(context);
        return prefs.getGamePass();
    }

    private static boolean isGameIdMismatch(StandardActivity activity) {
        GBPreferenceManager prefs = new GBPreferenceManager(activity);
        // A missing login type reads as -1, which differs from every configured type other than
        // -1.
        return prefs.getGameLogin(-1) != getCurrentGameType(activity);
    }

    private static int getCurrentGameType(StandardActivity activity) {
        return activity.getGBApplication().getSettings().getGameLoginType();
    }

    public static boolean isSingleGameType(int gameType) {
        return gameType == 1;
    }

    public static boolean isTypeFour(int gameType) {
        return gameType == 4;
    }

    /**
     * Type 1 maps to 29, type 2 to 30, and any other type, including 0 and 4, to 50.
     */
    public static int getGameSectionId(int gameType) {
        switch (gameType) {
            case 1:
                return 29;
            case 2:
                return 30;
            default:
                return 50;
        }
    }
}
