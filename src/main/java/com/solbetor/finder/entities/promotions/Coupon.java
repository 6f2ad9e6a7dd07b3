/*
 * Describes a coupon deal that extends Deal with open and click URLs, a UPC code with its type and
 * display time, a lookup code, a remaining-use count and two GUID links. Gson maps the annotated
 * fields to the JSON keys named in SerializedName. Renaming a Java field is therefore harmless,
 * but changing an annotation string breaks the mapping.
 */
package com.solbetor.finder.entities.promotions;

import com.google.gson.annotations.SerializedName;

public class Coupon extends Deal {
    private static final long serialVersionUID = 5902355296802811014L;

    @SerializedName("OpenURL")
    private String openUrl;
    @SerializedName("ClickURL")
    private String clickUrl;
    /**
     * Read from the UPCDisplayTime key; this class does not fix its unit.
     */
    @SerializedName("UPCDisplayTime")
    private int displayTime;
    /**
     * Has no annotation, so its JSON key comes from the field name under whatever Gson naming
     * policy is configured; the same holds for lookupCode.
     */
    private int usesRemaining;
    @SerializedName("UPCCode")
    private String upcCode;
    private String lookupCode;
    /**
     * Starts as "upca"; when Gson builds the object through the no-argument constructor and the
     * JSON lacks UPCTypeName, this default stays.
     */
    @SerializedName("UPCTypeName")
    private String upcType = "upca";
    @SerializedName("ListDetailGUID")
    private String listDetailGuid;
    @SerializedName("PromoLinkGUID")
    private String promoLinkGuid;

    public String getOpenUrl() {
        return openUrl;
    }
    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
    public String getClickUrl() {
        return clickUrl;
    }
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
    public int getDisplayTime() {
        return displayTime;
    }
    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }
    public int getUsesRemaining() {
        return usesRemaining;
    }
    public void setUsesRemaining(int usesRemaining) {
        this.usesRemaining = usesRemaining;
    }
    public String getUpcCode() {
        return upcCode;
    }
    public void setUpcCode(String upcCode) {
        this.upcCode = upcCode;
    }
    public String getLookupCode() {
        return lookupCode;
    }
    public void setLookupCode(String lookupCode) {
        this.lookupCode = lookupCode;
    }
    public String getUpcType() {
        return upcType;
    }
    public void setUpcType(String upcType) {
        this.upcType = upcType;
    }

    public String getListDetailGuid() {
        return listDetailGuid;
    }

    public void setListDetailGuid(String listDetailGuid) {
        this.listDetailGuid = listDetailGuid;
    }

    public String getPromoLinkGuid() {
        return promoLinkGuid;
    }

    public void setPromoLinkGuid(String promoLinkGuid) {
        this.promoLinkGuid = promoLinkGuid;
    }
}
