/*
 * Wraps one Deal and a MessageCount in a BasePayload response, with plain accessors and no checks.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.promotions.Deal;
import com.google.gson.annotations.SerializedName;

public class PromotionDetailsPayload  extends  BasePayload {

    /**
     * The JSON key is Promo, fixed by SerializedName, so renaming the promotion field does not
     * change what fills it.
     */
    @SerializedName(value = "Promo")
    private Deal promotion;
    private MessageCount messageCount;

    public Deal getPromotion() {
        return promotion;
    }

    public void setPromotion(Deal promotion) {
        this.promotion = promotion;
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }
}
