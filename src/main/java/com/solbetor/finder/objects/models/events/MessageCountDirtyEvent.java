/*
 * A stateless marker type; only the event's type carries meaning.
 */
package com.solbetor.finder.objects.models.events;

public class MessageCountDirtyEvent {

    public MessageCountDirtyEvent() {

    }
}
