/*
 * A stateless marker type; only the event's type carries meaning.
 */
package com.solbetor.finder.objects.models.events.idling;

public class BirthDateScreenShownEvent {

	public BirthDateScreenShownEvent() {
		
	}
}
