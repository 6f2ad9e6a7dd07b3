/*
 * Asks for the prizes and credits of one game type, with prize and credit image widths and the
 * user id read by GamesRequest. All three ints are 0 until set, and gameType takes whatever code
 * the caller passes.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesPrizesAndCreditsRequest extends GamesRequest {

    private int gameType;
    private int prizeImageWidth;
    private int creditImageWidth;


    public GamesPrizesAndCreditsRequest(Context context) {
        super(context);
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getPrizeImageWidth() {
        return prizeImageWidth;
    }

    public void setPrizeImageWidth(int prizeImageWidth) {
        this.prizeImageWidth = prizeImageWidth;
    }

    public int getCreditImageWidth() {
        return creditImageWidth;
    }

    public void setCreditImageWidth(int creditImageWidth) {
        this.creditImageWidth = creditImageWidth;
    }

}
