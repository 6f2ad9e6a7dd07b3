/*
 * Sends a notifications registration id string along with the common request fields.
 */
package com.solbetor.finder.entities.queries.requests;

public class NotificationsRegistrationRequest extends BaseRequest {
    private String registrationId;

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
