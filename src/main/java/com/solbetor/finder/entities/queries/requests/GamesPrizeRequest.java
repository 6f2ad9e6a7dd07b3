/*
 * Asks for games prizes, carrying the widths wanted for prize and credit images plus the user id
 * from GamesRequest.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesPrizeRequest extends GamesRequest {

    /**
     * Both widths stay 0 until their setters run.
     */
    private int prizeImageWidth;
    private int creditImageWidth;

    public GamesPrizeRequest(Context context) {
        super(context);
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
