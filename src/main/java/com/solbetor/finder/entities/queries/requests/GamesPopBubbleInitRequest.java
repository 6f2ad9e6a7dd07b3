/*
 * Starts the pop-bubble game by adding a prize image width to the user id from GamesRequest; the
 * width is 0 until set, and the field is also public.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesPopBubbleInitRequest extends GamesRequest {

    public int prizeImageWidth;

    public GamesPopBubbleInitRequest(Context context) {
        super(context);
    }

    public int getPrizeImageWidth() {
        return prizeImageWidth;
    }

    public void setPrizeImageWidth(int prizeImageWidth) {
        this.prizeImageWidth = prizeImageWidth;
    }

}
