package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads payment cards from the user profile.
 */
public class PaymentProfileDAO extends CongoProfileGenericDAO implements PaymentDAO {

    public PaymentProfileDAO() {
        super();
    }

    /**
     * @see GenericDAO#save(Object)
     * @param paymentCard payment card to save.
     * @return always null, saving is not supported.
     */
    @Override
    public PaymentCard save(PaymentCard paymentCard) {
        // Writes are not supported; callers can tell by isPersistent returning false.
        return null;
    }

    /**
     * @see GenericDAO#delete(Object)
     * @param paymentCard payment card to delete.
     */
    @Override
    public void delete(PaymentCard paymentCard) {
        //Do Nothing.
    }

    /**
     * @see GenericDAO#update(Object)
     * @param paymentCard payment card to update.
     * @return always null, updating is not supported.
     */
    @Override
    public PaymentCard update(PaymentCard paymentCard) {
        return null;
    }

    /**
     * @see GenericDAO#findAll
     * @return a list of all payment cards of the user profile,
     *         if no cards are found, an empty list is returned.
     */
    @Override
    public List<PaymentCard> findAll() {
        List<PaymentCard> payments = new ArrayList<>();
        // Entries that are not PaymentCard instances are skipped.
        for (ICard p : profile.getPaymentCards()) {
            if (p instanceof PaymentCard) {
                PaymentCard pc = (PaymentCard) p;
                payments.add(pc);
            }
        }
        return payments;
    }

    /**
     * @see GenericDAO#findById(Object)
     * @param id the Id of the payment card that needs to be found.
     * @return a payment card with the given Id if found, null if the card could
     *         not be found.
     */
    @Override
    public PaymentCard findById(Long id) {
        for (ICard p : profile.getPaymentCards()) {
            // Returns the first entry whose alternate id matches, or null when none does.
            if (p.getAlternateId() == id) {
                return (PaymentCard) p;
            }
        }
        return null;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
