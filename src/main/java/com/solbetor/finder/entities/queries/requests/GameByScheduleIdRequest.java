/*
 * A games init request narrowed to one game schedule id, which has no getter here.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GameByScheduleIdRequest extends GamesInitRequest {

    private static final long serialVersionUID = 6812421545070375831L;
    private int scheduleId;

    /**
     * super(context) runs first, so the context must be an Activity, as GamesInitRequest requires.
     */
    public GameByScheduleIdRequest(int scheduleId, Context context) {
        super(context);
        this.scheduleId = scheduleId;
    }

}
