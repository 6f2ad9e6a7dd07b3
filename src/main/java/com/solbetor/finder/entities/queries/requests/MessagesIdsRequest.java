/*
 * Sends a list of message ids; the setter keeps the list passed to it and does not copy it.
 */
package com.solbetor.finder.entities.queries.requests;

import java.util.List;

public class MessagesIdsRequest extends BaseRequest {
    private List<Integer> messageIds;

    public void setMessageIds(List<Integer> messageIds) {
        this.messageIds = messageIds;
    }
}
