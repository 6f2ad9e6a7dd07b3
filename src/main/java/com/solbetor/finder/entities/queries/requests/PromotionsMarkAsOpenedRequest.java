/*
 * Request that names a promotion to mark as opened, using a campaign GUID, a list detail GUID and
 * a coupon id.
 */
package com.solbetor.finder.entities.queries.requests;

import com.google.gson.annotations.SerializedName;

public class PromotionsMarkAsOpenedRequest extends BaseRequest {
    /**
     * Gson writes these fields under the SerializedName keys CampaignGUID, ListDetailGUID and
     * CouponID rather than the Java field names. Renaming the fields therefore leaves the JSON
     * unchanged.
     */
    @SerializedName(value="CampaignGUID")
    private String campaignGuid;
    @SerializedName(value="ListDetailGUID")
    private String listDetailGuid;
    @SerializedName(value="CouponID")
    private int couponId;

    public String getCampaignGuid() {
        return campaignGuid;
    }

    public void setCampaignGuid(String campaignGuid) {
        this.campaignGuid = campaignGuid;
    }

    public String getListDetailGuid() {
        return listDetailGuid;
    }

    public void setListDetailGuid(String listDetailGuid) {
        this.listDetailGuid = listDetailGuid;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
