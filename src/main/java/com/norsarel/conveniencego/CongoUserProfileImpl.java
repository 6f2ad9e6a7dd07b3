/*
 * Keeps a user profile's saved payment and reward cards in step with the company configuration
 * held by CongoContext. refresh runs the payment pass and then the reward pass. Each pass first
 * checks the selected card, then rebuilds the saved list, keeping only cards that match a company
 * payment or loyalty account and for which PCIValidator.isValid returns false. Kept cards are
 * updated in place with the company's type, id and name. When the company has no payments or no
 * loyalty accounts, that pass empties the list and clears the selection.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.util.PCIValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation for {@linkplain com.norsarel.conveniencego.CongoUserProfile}
 */
public final class CongoUserProfileImpl extends CongoUserProfile {

    /**
     * Version stamp that Java serialization compares when it reads stored instances of this class
     * back.
     */
    private static final long serialVersionUID = 8360000432168534772L;

    /**
     * last update to payment cards
     */
    private long lastPaymentSyncTime = 0;
    /**
     * last update to reward cards
     */
    private long lastRewardSyncTime = 0;

    /**
     * selected payment card
     */
    private ICard selectedPaymentCard;

    /**
     * selected reward card
     */
    private ICard selectedRewardCard;

    @SuppressWarnings("unused")
    protected CongoUserProfileImpl() {
        super();
    }

    /**
     * It will give the congo UserAccount id.
     *
     * @return the accountId for the logged in user.
     */
    @Override
    public String getAccountId() {
        return accountId;
    }

    /**
     * It will return true if guest logged in to the system else return false
     *
     * @return returns whether current user logged in as guest or using his account
     */
    @Override
    public boolean isGuest() {
        return guest;
    }

    /**
     * Will validate the selected cards and pcis and sync the same with the company
     */
    public void refresh() {
        // Each pass fetches the company itself, so each one reads whatever the context holds at
        // the moment it starts.
        refreshPaymentCards();
        refreshRewardCards();
    }

    /**
     * Will validate the selected payment card and the payment card list and sync the same with the company
     */
    private void refreshPaymentCards() {
        ICard pmt = null, tmpPmt ;
        final Company company = CongoContext.getInstance().getCompany();
        if (company.getPayments() != null) {
            if (selectedPaymentCard != null) {
                for (Payment payment : company.getPayments()) {
                    // The selected card survives only if some company payment matches its number
                    // and PCIValidator.isValid reports false for that number; the first hit ends
                    // the search.
                    if (payment.matchesNumber(selectedPaymentCard.getCardNumber()) &&
                            !PCIValidator.isValid(selectedPaymentCard.getCardNumber())) {
                        pmt = selectedPaymentCard;
                        break;
                    }
                }
                // With no match pmt stays null and the selection is dropped; no other card is
                // chosen in its place.
                if (pmt == null) {
                    selectedPaymentCard = null;
                }
            }
            // Built from scratch so the saved list ends up holding only matched cards, in their
            // original order.
            List<ICard> validPaymentCards = new ArrayList<>();
            for (Iterator<ICard> it = paymentCards.iterator(); it.hasNext(); ) {
                // Every saved payment card must be a PaymentCard, or this cast throws
                // ClassCastException.
                PaymentCard savedPayment = (PaymentCard)it.next();
                // Reset for each card so that a match found for an earlier card cannot keep this
                // one.
                pmt = null;
                for (Payment payment : company.getPayments()) {
                    if (payment.matchesNumber(savedPayment.getCardNumber()) &&
                            !PCIValidator.isValid(savedPayment.getCardNumber())) {
                        tmpPmt = savedPayment;
                        // The first matching payment wins: its type, id and name overwrite the
                        // card's fields, so a card that matches two payments takes the values of
                        // the one listed first.
                        savedPayment.setPaymentTypeId(payment.getPaymentType());
                        savedPayment.setTypeCode(payment.getId());
                        savedPayment.setDisplayName(payment.getName());
                        validPaymentCards.add(savedPayment);
                        pmt = tmpPmt;
                        break;
                    }
                }
                if (pmt == null) {
                    it.remove();
                }
            }
            // The field is swapped for the new list rather than filtered in place.
            paymentCards = validPaymentCards;
        } else {
            // With no payment list nothing can match, so all saved cards and the selection are
            // cleared.
            paymentCards = new ArrayList<>();
            selectedPaymentCard = null;
        }
    }

    /**
     * Will validate the selected reward card and the reward card list and sync the same with the company
     */
    private void refreshRewardCards() {
        ICard pci = null, tmpPci;
        final Company company = CongoContext.getInstance().getCompany();
        if (company.getLoyaltyAccounts() != null) {
            if (selectedRewardCard != null) {
                // Unlike the payment pass this loop does not break, so it checks every loyalty
                // account; the outcome is the same because pci only ever moves from null to the
                // selected card.
                for (LoyaltyAccount loyaltyAccount : company.getLoyaltyAccounts()) {
                    // The cast means the selected reward card must be a RewardCard; its active
                    // flag goes into the identifier lookup along with the number.
                    if (loyaltyAccount.findMatchingIdentifier(selectedRewardCard.getCardNumber(),
                            ((RewardCard)selectedRewardCard).isActive()) != null &&
                            !PCIValidator.isValid(selectedRewardCard.getCardNumber())) {
                        pci = selectedRewardCard;
                    }
                }
                if (pci == null) {
                    selectedRewardCard = null;
                }
            }
            List<ICard> validRewardCards = new ArrayList<>();
            for (Iterator<ICard> it = rewardCards.iterator(); it.hasNext(); ) {
                RewardCard savedReward = (RewardCard)it.next();
                pci = null;
                for (LoyaltyAccount loyaltyAccount : company.getLoyaltyAccounts()) {
                    // A card counts as matched only when the account returns a non-null
                    // identifier, which also supplies the program fields set below.
                    LoyaltyIdentifier identifier = loyaltyAccount.findMatchingIdentifier(
                            savedReward.getCardNumber(),
                            savedReward.isActive());
                    if (identifier != null && !PCIValidator.isValid(savedReward.getCardNumber())) {
                        tmpPci = savedReward;
                        // Account id and name become the type code and display name, and the
                        // identifier's id and name become the loyalty identifier id and program
                        // code.
                        savedReward.setTypeCode(loyaltyAccount.getId());
                        savedReward.setDisplayName(loyaltyAccount.getName());
                        savedReward.setLoyaltyIdentifierId(identifier.getId());
                        savedReward.setProgramCode(identifier.getName());
                        validRewardCards.add(savedReward);
                        pci = tmpPci;
                        break;
                    }
                }
                if (pci == null) {
                    it.remove();
                }
            }
            rewardCards = validRewardCards;
        } else {
            // With no loyalty accounts nothing can match, so all saved reward cards and the
            // selection are cleared.
            rewardCards = new ArrayList<>();
            selectedRewardCard = null;
        }
    }

    public ICard getSelectedPaymentCard() {
        return selectedPaymentCard;
    }

    public ICard getSelectedRewardCard() {
        return selectedRewardCard;
    }
}
