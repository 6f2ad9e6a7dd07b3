/*
 * Carries a MessageCount together with a Context. The constructor stores both through their public
 * setters, so both can still be replaced later. Neither argument is checked, so null values reach
 * whoever reads the event.
 */
package com.solbetor.finder.objects.models.events;

import android.content.Context;

import com.solbetor.finder.entities.messages.MessageCount;

public class MessageCountChangedEvent {

    private MessageCount messageCount;
    private Context context;

    public MessageCountChangedEvent(MessageCount messageCount, Context context) {
        this.setMessageCount(messageCount);
        this.setContext(context);
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
