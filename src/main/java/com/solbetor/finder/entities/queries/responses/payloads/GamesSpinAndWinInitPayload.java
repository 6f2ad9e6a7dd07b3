/*
 * Holds the spin-and-win game setup: the terms-and-conditions status and version, image URLs for
 * three reels, three prizes and a legend, plus base credits, the prize set id and the help and
 * terms web view URLs. getPrizeUrls gathers the three separate prize URLs into one list on first
 * use and then keeps that list.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import java.util.ArrayList;
import java.util.List;

public class GamesSpinAndWinInitPayload extends BasePayload
{
    /**
     * These are the values of termsAndConditionsStatus, and they are the same numbers used by the
     * pop-bubble setup. An unset status stays 0, which matches none of them.
     */
    public final static int TERMS_AND_CONDITIONS_STATUS_NO_RECORD_FOUND = 1;
    public final static int TERMS_AND_CONDITIONS_STATUS_AGREED_TO_CURRENT_TERMS = 2;
    public final static int TERMS_AND_CONDITIONS_STATUS_NEW_TERMS_EXIST = 3;

    private int termsAndConditionsStatus;
    private String reel1ImageUrl;
    private String reel2ImageUrl;
    private String reel3ImageUrl;
    private String prize1ImageUrl;
    private String prize2ImageUrl;
    private String prize3ImageUrl;
    /**
     * Built by getPrizeUrls unless setPrizeUrls has already supplied a list.
     */
    private List<String> prizeUrls;
    private String legendImageUrl;
    private int baseCredits;
    private int termsAndConditionsVersion;
    private String prizeSetId;
    private String helpWebViewUrl;
    private String termsAndConditionsWebViewUrl;

    public int getTermsAndConditionsStatus() {
        return termsAndConditionsStatus;
    }

    public void setTermsAndConditionsStatus(int termsAndConditionsStatus) {
        this.termsAndConditionsStatus = termsAndConditionsStatus;
    }

    public String getReel1ImageUrl() {
        return reel1ImageUrl;
    }

    public void setReel1ImageUrl(String reel1ImageUrl) {
        this.reel1ImageUrl = reel1ImageUrl;
    }

    public String getReel2ImageUrl() {
        return reel2ImageUrl;
    }

    public void setReel2ImageUrl(String reel2ImageUrl) {
        this.reel2ImageUrl = reel2ImageUrl;
    }

    public String getReel3ImageUrl() {
        return reel3ImageUrl;
    }

    public void setReel3ImageUrl(String reel3ImageUrl) {
        this.reel3ImageUrl = reel3ImageUrl;
    }

    public String getPrize1ImageUrl() {
        return prize1ImageUrl;
    }

    public void setPrize1ImageUrl(String prize1ImageUrl) {
        this.prize1ImageUrl = prize1ImageUrl;
    }

    public String getPrize2ImageUrl() {
        return prize2ImageUrl;
    }

    public void setPrize2ImageUrl(String prize2ImageUrl) {
        this.prize2ImageUrl = prize2ImageUrl;
    }

    public String getPrize3ImageUrl() {
        return prize3ImageUrl;
    }

    public void setPrize3ImageUrl(String prize3ImageUrl) {
        this.prize3ImageUrl = prize3ImageUrl;
    }

    /**
     * Builds the list only while prizeUrls is null, always in the order prize1, prize2, prize3,
     * and keeps null entries. For example, prize URLs "a", null and "c" give [a, null, c]. Later
     * calls return the same list instance, so setPrize1ImageUrl through setPrize3ImageUrl have no
     * effect on it afterwards, and any change a caller makes to the returned list changes the
     * cached one. Calling setPrizeUrls(null) makes the next call rebuild the list from the three
     * fields.
     */
    public List<String> getPrizeUrls()
    {
        if( prizeUrls == null )
        {
            prizeUrls = new ArrayList<>();
            prizeUrls.add(prize1ImageUrl);
            prizeUrls.add(prize2ImageUrl);
            prizeUrls.add(prize3ImageUrl);
        }

        return prizeUrls;
    }

    public void setPrizeUrls(List<String> prizeUrls) {
        this.prizeUrls = prizeUrls;
    }

    public String getLegendImageUrl() {
        return legendImageUrl;
    }

    public void setLegendImageUrl(String legendImageUrl) {
        this.legendImageUrl = legendImageUrl;
    }

    public int getBaseCredits() {
        return baseCredits;
    }

    public void setBaseCredits(int baseCredits) {
        this.baseCredits = baseCredits;
    }

    public int getTermsAndConditionsVersion() {
        return termsAndConditionsVersion;
    }

    public void setTermsAndConditionsVersion(int termsAndConditionsVersion) {
        this.termsAndConditionsVersion = termsAndConditionsVersion;
    }

    public String getPrizeSetId() {
        return prizeSetId;
    }

    public void setPrizeSetId(String prizeSetId) {
        this.prizeSetId = prizeSetId;
    }

    public String getHelpWebViewUrl() {
        return helpWebViewUrl;
    }

    public void setHelpWebViewUrl(String helpWebViewUrl) {
        this.helpWebViewUrl = helpWebViewUrl;
    }

    public String getTermsAndConditionsWebViewUrl() {
        return termsAndConditionsWebViewUrl;
    }

    public void setTermsAndConditionsWebViewUrl(String termsAndConditionsWebViewUrl) {
        this.termsAndConditionsWebViewUrl = termsAndConditionsWebViewUrl;
    }
}
