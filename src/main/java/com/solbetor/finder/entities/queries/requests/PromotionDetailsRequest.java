/*
 * Request that identifies one promotion by both a campaign GUID string and a numeric promo id.
 * Neither value is checked, so promoId stays 0 and campaignGuid stays null unless set.
 */
package com.solbetor.finder.entities.queries.requests;

public class PromotionDetailsRequest extends BaseRequest {
    private String campaignGuid;
    private int promoId;

    public String getCampaignGuid() {
        return campaignGuid;
    }

    public void setCampaignGuid(String campaignGuid) {
        this.campaignGuid = campaignGuid;
    }

    public int getPromoId() {
        return promoId;
    }

    public void setPromoId(int promoId) {
        this.promoId = promoId;
    }
}
