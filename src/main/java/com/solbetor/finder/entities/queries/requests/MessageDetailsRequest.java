/*
 * Asks for one message's details, naming its campaign by a GUID string.
 */
package com.solbetor.finder.entities.queries.requests;

public class MessageDetailsRequest extends BaseRequest {
    private String campaignGuid;

    public void setCampaignGuid(String campaignGuid) {
        this.campaignGuid = campaignGuid;
    }
}
