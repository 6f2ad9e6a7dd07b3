/*
 * A stateless marker type; its empty constructor does nothing, so only the type matters.
 */
package com.solbetor.finder.objects.models.events;

public class RefreshDealsEvent {

    public RefreshDealsEvent() {
    }

}
