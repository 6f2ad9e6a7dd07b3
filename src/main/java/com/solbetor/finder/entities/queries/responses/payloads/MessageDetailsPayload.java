/*
 * Pairs a single Message with a MessageCount as one BasePayload response; the two fields are
 * independent nullable references with plain accessors and no checks.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.messages.MessageCount;

public class MessageDetailsPayload extends BasePayload {

    private Message message;
    private MessageCount messageCount;


    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }
}
