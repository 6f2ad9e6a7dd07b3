/*
 * Holds the messages and their counts, both filled only by deserialization. The list is typed as
 * ArrayList, a Serializable class, which suits Java serialization of the payload.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.messages.MessageCount;

import java.io.Serializable;
import java.util.ArrayList;

public class MessagesListPayload extends BasePayload implements Serializable {

    private ArrayList<Message> messages;
    private MessageCount messageCount;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }
}
