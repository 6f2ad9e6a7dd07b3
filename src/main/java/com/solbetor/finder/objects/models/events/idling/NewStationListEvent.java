/*
 * Keeps a reference to the StationListPayload passed at construction. The field is private, and no
 * setter exists to change it.
 */
package com.solbetor.finder.objects.models.events.idling;

import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;

public class NewStationListEvent {
	
	private StationListPayload payload;

	public NewStationListEvent(StationListPayload payload) {
		this.payload = payload;
	}
}
