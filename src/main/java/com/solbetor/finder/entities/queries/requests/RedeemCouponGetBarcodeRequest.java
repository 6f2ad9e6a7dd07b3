/*
 * Request for a coupon's barcode. It names the coupon through three GUID strings and a coupon id,
 * and carries a width and height for the barcode.
 */
package com.solbetor.finder.entities.queries.requests;

public class RedeemCouponGetBarcodeRequest extends BaseRequest{
    /**
     * All three GUIDs start null, and the class itself requires none of them to be set.
     */
    private String campaignGuid;
    private String listDetailGuid;
    private String campaignLinkGuid;
    private int couponId;
    /**
     * Width and height default to 0 until set, and no range or sign check is made here.
     */
    private int width;
    private int height;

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

    public String getCampaignLinkGuid() {
        return campaignLinkGuid;
    }

    public void setCampaignLinkGuid(String campaignLinkGuid) {
        this.campaignLinkGuid = campaignLinkGuid;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
