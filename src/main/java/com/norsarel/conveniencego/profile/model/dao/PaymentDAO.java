package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

/**
 * Defines the operations of a DAO for payment cards.
 */
public interface PaymentDAO extends GenericDAO<PaymentCard, Long> {

    /**
     * True when writes reach storage; profile-backed DAOs return false and ignore writes.
     */
    public boolean isPersistent();
}
