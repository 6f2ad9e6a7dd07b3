/*
 * Asks for a list of messages; requestType, a bare int, picks which list.
 */
package com.solbetor.finder.entities.queries.requests;

public class MessagesListRequest extends BaseRequest {
    private int requestType;

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
