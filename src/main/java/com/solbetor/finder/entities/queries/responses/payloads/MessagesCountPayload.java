/*
 * Carries only a MessageCount on top of BasePayload, stored and returned by reference, and null if
 * the response omits it.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.MessageCount;

public class MessagesCountPayload  extends BasePayload {

    private MessageCount messageCount;

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }
}
