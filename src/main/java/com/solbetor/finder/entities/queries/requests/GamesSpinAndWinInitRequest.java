/*
 * Starts the spin-and-win game by adding legend and reel image widths to the user id from
 * GamesRequest; both widths are 0 until set.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesSpinAndWinInitRequest extends GamesRequest{

    private int legendImageWidth;
    private int reelImageWidth;

    public GamesSpinAndWinInitRequest(Context context) {
        super(context);
    }

    public int getLegendImageWidth() {
        return legendImageWidth;
    }

    public void setLegendImageWidth(int legendImageWidth) {
        this.legendImageWidth = legendImageWidth;
    }

    public int getReelImageWidth() {
        return reelImageWidth;
    }

    public void setReelImageWidth(int reelImageWidth) {
        this.reelImageWidth = reelImageWidth;
    }

}
