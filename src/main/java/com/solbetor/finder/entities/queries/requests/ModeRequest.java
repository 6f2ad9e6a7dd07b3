/*
 * Request payload that carries a single mode identifier, modeId, on top of BaseRequest.
 */
package com.solbetor.finder.entities.queries.requests;

public class ModeRequest extends BaseRequest {
    private int modeId;

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }
}
