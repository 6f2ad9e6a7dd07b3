/*
 * Slides request for a single screen. It adds a screen id, which is 0 until set, to the
 * SlidesHomeRequest fields.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class SlidesScreenRequest extends SlidesHomeRequest {
    private static final long serialVersionUID = -1516856587795463773L;

    private int screenId;

    public SlidesScreenRequest(Context context) {
        super(context);
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }
}
