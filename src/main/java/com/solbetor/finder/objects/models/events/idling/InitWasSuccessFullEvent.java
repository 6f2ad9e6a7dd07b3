/*
 * Keeps a reference to the InitResponse passed at construction. The field is private, and no
 * setter exists to change it.
 */
package com.solbetor.finder.objects.models.events.idling;

import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;

public class InitWasSuccessFullEvent {
	
	private InitResponse response;

	public InitWasSuccessFullEvent(InitResponse response) {
		this.response = response;
	}
}
