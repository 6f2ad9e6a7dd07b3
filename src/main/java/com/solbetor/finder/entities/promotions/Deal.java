/*
 * A serializable deal record whose JSON keys for the id, image URL, end date, description,
 * campaign GUID and all-stores flag are mapped by Gson's @SerializedName, while the other fields
 * take the key Gson's naming policy gives them. Plain getters and setters carry every field, and
 * two checks tell whether an end date and terms texts are present.
 */
package com.solbetor.finder.entities.promotions;

import com.google.gson.annotations.SerializedName;
import com.solbetor.finder.utils.ValidationUtils;

import java.io.Serializable;

/** A deal of the promotions list; a coupon is a deal that can be redeemed. */
public class Deal implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized deals be read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("ID")
    private int id;
    private String title;
    private String subtitle;
    @SerializedName("ImageURL")
    private String imageUrl;
    /**
     * Kept as the string the backend sends under EndDateStr; nothing here parses it as a date.
     */
    @SerializedName("EndDateStr")
    private String endDate;
    private String expiresIn;
    private String termsAndConditions;
    @SerializedName("ProductDetailDescription")
    private String description;
    /**
     * Stays 0 when the JSON has no value for it.
     */
    private int storeCount;
    @SerializedName("CampaignGUID")
    private String campaignGuid;
    @SerializedName("IsAllStoresInNetwork")
    private boolean allStores;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getEndDate() {
        return endDate;
    }
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
    /**
     * Decided from the endDate string alone; expiresIn is not consulted.
     */
    public boolean hasExpirationDate() {
        return !ValidationUtils.isNullOrEmpty(endDate);
    }
    public String getExpiresIn() {
        return expiresIn;
    }
    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
    public String getTermsAndConditions() {
        return termsAndConditions;
    }
    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
    /**
     * Decided from the terms string alone, so the terms section can be left out when this is
     * false.
     */
    public boolean hasTermsAndConditions() {
        return !ValidationUtils.isNullOrEmpty(termsAndConditions);
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public int getStoreCount() {
        return storeCount;
    }
    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }
    public String getCampaignGuid() {
        return campaignGuid;
    }
    public void setCampaignGuid(String campaignGuid) {
        this.campaignGuid = campaignGuid;
    }
    public boolean isAllStores() {
        return allStores;
    }
    public void setAllStores(boolean allStores) {
        this.allStores = allStores;
    }
}
