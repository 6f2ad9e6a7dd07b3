/*
 * Holds the pop-bubble game setup: the terms-and-conditions status and version, the base credits,
 * the prize set and its prizes, and the web view URLs for help and terms. getPrizeForACard links
 * this setup to a later GamesPopBubbleCardPayload by matching prize slots.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.Prize;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GamesPopBubbleInitPayload extends BasePayload
{
    /**
     * These are the values of termsAndConditionsStatus. An unset status stays 0, which matches
     * none of these constants.
     */
    public final static int TERMS_AND_CONDITIONS_STATUS_NO_RECORD_FOUND = 1;
    public final static int TERMS_AND_CONDITIONS_STATUS_AGREED_TO_CURRENT_TERMS = 2;
    public final static int TERMS_AND_CONDITIONS_STATUS_NEW_TERMS_EXIST = 3;

    private int termsAndConditionsStatus;
    private int baseCredits;
    private int termsAndConditionsVersion;
    private String prizeSetId;
    private List<Prize> prizes;
    /**
     * The two URL fields use explicit JSON keys, so Gson maps them by those keys no matter what
     * the Java fields are called.
     */
    @SerializedName("HelpWebViewUrl")
    private String helpWebViewUrl;
    @SerializedName("TermsAndConditionsWebViewUrl")
    private String termsAndConditionsWebViewUrl;

    public int getTermsAndConditionsStatus() {
        return termsAndConditionsStatus;
    }

    public void setTermsAndConditionsStatus(int termsAndConditionsStatus) {
        this.termsAndConditionsStatus = termsAndConditionsStatus;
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

    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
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

    /**
     * Scans prizes in list order and returns the first prize whose slot equals the card's
     * awardedPrizeSlot, or null if none matches. For example, with slots [1, 2, 3] and an awarded
     * slot of 2 it returns the second prize, while an awarded slot of 5 gives null. If two prizes
     * share a slot, the earlier one wins, and the call throws NullPointerException if prizes was
     * never set.
     */
    public Prize getPrizeForACard( GamesPopBubbleCardPayload cardInfo )
    {
        for( int i = 0; i < prizes.size(); i++ )
        {
            Prize prize = prizes.get( i );
            if( prize.getSlot() == cardInfo.getAwardedPrizeSlot() )
            {
                return prize;
            }
        }
        return null;
    }
}
