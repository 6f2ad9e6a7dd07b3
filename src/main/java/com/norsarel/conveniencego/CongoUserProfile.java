package com.norsarel.conveniencego;

import com.norsarel.conveniencego.congo.model.profile.ICard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in user's profile with the cards it holds; it travels in an activity's extras.
 */
public abstract class CongoUserProfile implements Serializable {

    protected String accountId;
    protected boolean guest;
    protected List<ICard> paymentCards = new ArrayList<>();
    protected List<ICard> rewardCards = new ArrayList<>();

    public abstract String getAccountId();

    public abstract boolean isGuest();

    public List<ICard> getPaymentCards() {
        return paymentCards;
    }

    public List<ICard> getRewardCards() {
        return rewardCards;
    }
}
