/*
 * Serves reward cards from the user profile held by the superclass and supports only reads: save
 * and update return null and delete does nothing. Both lookups read the profile's reward card
 * collection anew on each call.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.ArrayList;
import java.util.List;

public class RewardProfileDAO extends CongoProfileGenericDAO implements RewardDAO {

    @Override
    public RewardCard save(RewardCard rewardCard) {
        return null;
    }

    @Override
    public void delete(RewardCard rewardCard) {
        //Do Nothing.
    }

    @Override
    public RewardCard update(RewardCard rewardCard) {
        return null;
    }

    @Override
    public List<RewardCard> findAll() {
        List<RewardCard> rewards = new ArrayList<>();
        for (ICard card : profile.getRewardCards()) {
            // Entries that are not RewardCard instances are skipped, so the list can be shorter
            // than the profile's collection.
            if (card instanceof RewardCard) {
                rewards.add((RewardCard) card);
            }
        }
        return rewards;
    }

    @Override
    public RewardCard findById(Long id) {
        for (ICard card : profile.getRewardCards()) {
            if (card.getAlternateId() == id) {
                return (RewardCard) card;
            }
        }
        return null;
    }

    @Override
    public boolean isPersistent() {
        // False here, true in the database DAO, tells callers which factory branch they got.
        return false;
    }
}
