package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;

/**
 * Defines the operations of a DAO for reward cards.
 */
public interface RewardDAO extends GenericDAO<RewardCard, Long> {

    public boolean isPersistent();
}
