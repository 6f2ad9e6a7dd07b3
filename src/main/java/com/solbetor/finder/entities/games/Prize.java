/*
 * Serializable description of a prize: name, image and promo URLs, a slot number, string values
 * such as credit bets, giveaway count, retail price and end date, award message texts, and a
 * decoded image. It has only getters and setters, and no value is parsed or checked here.
 */
package com.solbetor.finder.entities.games;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Prize implements Serializable {

    private String name;
    /**
     * Numeric-looking values such as this count, the bet credits and the retail price are stored
     * as strings, so any arithmetic needs parsing by the caller.
     */
    private String maxGiveawayCount;
    private String prizeImageUrl;
    private String promoImageUrl;
    private int slot;
    private String bet1Credits;
    private String bet2Credits;
    private String awardMessageTitle;
    private String awardMessage;
    private String retailPrice;
    /**
     * The end date stays a raw string; nothing here parses or checks its format.
     */
    private String endDateString;
    /**
     * transient, so Java serialization skips it: a Prize read back from a stream has a null image
     * and needs setPrizeImage again, while prizeImageUrl survives.
     */
    private transient Bitmap prizeImage;

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getPromoImageUrl() {
        return promoImageUrl;
    }

    public void setPromoImageUrl(String promoImageUrl) {
        this.promoImageUrl = promoImageUrl;
    }

    public String getPrizeImageUrl() {
        return prizeImageUrl;
    }

    public void setPrizeImageUrl(String prizeImageUrl) {
        this.prizeImageUrl = prizeImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getMaxGiveawayCount() {
        return maxGiveawayCount;
    }

    public void setMaxGiveawayCount(String maxGiveawayCount) {
        this.maxGiveawayCount = maxGiveawayCount;
    }

    public String getBet1Credits() {
        return bet1Credits;
    }

    public void setBet1Credits(String bet1Credits) {
        this.bet1Credits = bet1Credits;
    }

    public String getBet2Credits() {
        return bet2Credits;
    }

    public void setBet2Credits(String bet2Credits) {
        this.bet2Credits = bet2Credits;
    }

    public String getAwardMessageTitle() {
        return awardMessageTitle;
    }

    public void setAwardMessageTitle(String awardMessageTitle) {
        this.awardMessageTitle = awardMessageTitle;
    }

    public String getAwardMessage() {
        return awardMessage;
    }

    public void setAwardMessage(String awardMessage) {
        this.awardMessage = awardMessage;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public Bitmap getPrizeImage() {
        return prizeImage;
    }

    public void setPrizeImage(Bitmap prizeImage) {
        this.prizeImage = prizeImage;
    }

}
