/*
 * Keeps one process-wide, in-memory list of the user's cards, built from stored payment cards plus
 * active reward cards, and hands it to list views through a shared PaymentCardAdaptor. Card
 * numbers are decrypted with the device id when read from a persistent DAO and encrypted only for
 * the moment of a save or update, so cached cards hold plain numbers. getUsableCards filters the
 * list against the current company's payment types and loyalty identifiers, and RewardManager
 * edits the same list through getCards. Calling reset drops the instance so the next getInstance
 * reloads everything.
 */
package com.norsarel.conveniencego.profile.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.payatpos.adaptors.CardAdaptor;
import com.norsarel.conveniencego.profile.adaptors.PaymentCardAdaptor;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.PaymentDAO;
import com.norsarel.conveniencego.profile.model.dao.RewardDAO;
import com.norsarel.conveniencego.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentManager {
	
	/**
	 * Captured once at construction and used later by removeCard for the selected payment and by
	 * getCardAdaptor.
	 */
	private CongoContext congoContext;
	private Context context;
	private PaymentCardAdaptor adaptor;
	private ArrayAdapter<String> labelAdapter;
	private PaymentDAO paymentDao;
	private RewardDAO rewardDao;
	/**
	 * Mixed PaymentCard and RewardCard objects; getCards returns this very list, so edits made
	 * through it, as RewardManager makes, change what this manager sees.
	 */
	private List<ICard> cards;
	private List<String> labels;
	/**
	 * Replaced by a new list on every getUsableCards call.
	 */
	private List<ICard> usableCards;
	
	private static PaymentManager instance;
	
	/**
	 * Cards are loaded eagerly, so both DAOs must be readable when the first getInstance runs.
	 */
	private PaymentManager(Context context) {
		this.context = context.getApplicationContext();
		this.congoContext = CongoContext.getInstance();
		paymentDao = DAOFactory.createPaymentDAO(context);
		rewardDao = DAOFactory.createRewardDAO(context);
		loadCards();
	}

	/**
	 * Only the first call's context matters; later calls return the existing instance whatever
	 * they pass. A context that is neither an Application nor an Activity throws before any
	 * instance is made.
	 */
	public static synchronized PaymentManager getInstance(Context context) {
		if (instance == null) {
			if (context instanceof Application) {
				instance = new PaymentManager(context);
			} else if (context instanceof Activity) {
				instance = new PaymentManager(context.getApplicationContext());
			} else throw new RuntimeException("Context must be Application or Activity");
		}
		return instance;
	}
	
	/**
	 * The next getInstance builds a fresh manager and rereads both DAOs.
	 */
	public static void reset() {
		instance = null;
	}
	
	/**
	 * If the company has no payment names, labelAdapter stays null and getLabelAdapter tries again
	 * on its next call.
	 */
	private void loadLabels() {
		labels = CongoContext.getInstance().getCompany().getPaymentNames();
		if (labels != null) {
			labelAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels);
		}
	}
	
	public boolean hasCards() {
		return !getUsableCards(congoContext).isEmpty();
	}
	
	/**
	 * Every stored payment card is loaded but a reward card only when active; for example two
	 * payment cards and three reward cards, one of them active, give a list of three.
	 */
	private void loadCards() {
		cards = new ArrayList<ICard>();
		List<PaymentCard> paymentCards = paymentDao.findAll();
		for (PaymentCard card : paymentCards) {
			if (paymentDao.isPersistent()) {
				card.setCardNumber(CryptoUtil.decryptWithDeviceId(card.getCardNumber()));
			}
			cards.add(card);
		}
		List<RewardCard> rewardCards = rewardDao.findAll();
		for (RewardCard card : rewardCards) {
			if (card.isActive()) {
				if (paymentDao.isPersistent()) {
					card.setCardNumber(CryptoUtil.decryptWithDeviceId(card.getCardNumber()));
				}
				cards.add(card);
			}
		}
		adaptor = new PaymentCardAdaptor(context, cards);
	}
	
	/**
	 * A payment card counts when the company finds a Payment for its type code and that Payment
	 * can show a barcode for it; a reward card needs a loyalty account for its type code, then an
	 * identifier with its id, then that identifier's barcode check. Any missing link drops the
	 * card, and other ICard types are never included.
	 */
	public List<ICard> getUsableCards(CongoContext congoContext) {
		usableCards = new ArrayList<ICard>();
		for (ICard card : getCards()) {
			if (card instanceof PaymentCard) {
				Payment payment = congoContext.getCompany().findPayment(((PaymentCard) card).getTypeCode());
				if (payment != null && payment.canDisplayBarcodeFor(card)) {
					usableCards.add(card);
				}
			} else if (card instanceof RewardCard) {
				Company company = congoContext.getCompany();
				RewardCard rewardCard = (RewardCard) card;
				LoyaltyAccount account = company.findLoyaltyAccount(rewardCard.getTypeCode());
				LoyaltyIdentifier loy = account == null ? null : account.findIdentifierById(rewardCard.getLoyaltyIdentifierId());
				if (loy != null && loy.canDisplayBarcodeFor(rewardCard)) {
					usableCards.add(card);
				}
			}
		}
		
		return usableCards;
	}

	/**
	 * Works from the stored cards, not the cache, so each number is decrypted before use. A card
	 * whose payment type is gone or can no longer show a barcode is deleted from storage, and
	 * every cached card with the same number is dropped.
	 */
	public void removeInvalidPaymentCards(CongoContext congoContext) {
		List<PaymentCard> paymentCards = paymentDao.findAll();
		for (int i = 0; i < paymentCards.size(); i++) {
			PaymentCard card = paymentCards.get(i);
			Payment payment = congoContext.getCompany().findPayment(card.getTypeCode());
			card.setCardNumber(CryptoUtil.decryptWithDeviceId(card.getCardNumber()));
			if (payment == null || !payment.canDisplayBarcodeFor(card)) {
				paymentDao.delete(card);
				// Walking backwards lets remove(j) run without shifting elements still to be
				// checked; a cached reward card sharing the number is removed as well.
				for (int j = getCards().size() - 1; j >= 0; j--) {
					ICard c = getCards().get(j);
					if (c.getCardNumber().equals(card.getCardNumber())) {
						getCards().remove(j);
					}
				}
				adaptor.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Matches on card number alone, whatever the cached card's type: a reward card numbered 1234
	 * is found even if only a payment card numbered 1234 is cached.
	 */
	public boolean containsRewardCard(RewardCard rewardCard) {
		for (ICard card : getCards()) {
			if (card instanceof PaymentCard) {
				if (rewardCard.getCardNumber().equals(card.getCardNumber())) {
					return true;
				}
			} else if (card instanceof RewardCard) {
				if (card.getCardNumber().equals(rewardCard.getCardNumber())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Changes only the cached list and the saved selection, not storage or the adaptor, and
	 * removes just the first card with that number.
	 */
	public void removeCard(ICard card) {
		List<ICard> cards = getCards();
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).getCardNumber().equals(card.getCardNumber())) {
				cards.remove(i);
				break;
			}
		}
		// If the removed card was the selected payment, the selection is cleared and then moved to
		// whatever card is now first, so it stays null only when the list is empty.
		ICard selPay = congoContext.getSelectedPayment();
		if (selPay != null && selPay.getCardNumber().equals(card.getCardNumber())) {
			congoContext.saveSelectedPayment(null);
			cards = getCards();
			if (cards != null && !cards.isEmpty()) {
				congoContext.saveSelectedPayment(cards.get(0));
			}
		}
	}
	
	public CardAdaptor getCardAdaptor() {
		return new CardAdaptor(context,getUsableCards(congoContext));
	}
	
	/**
	 * Both getters return the same adaptor and only switch its view type, so the last call decides
	 * how every holder renders it.
	 */
	public PaymentCardAdaptor getDetailedAdaptor() {
		adaptor.setViewType(PaymentCardAdaptor.PaymentViewType.DETAILED);
		return adaptor;
	}
	
	public PaymentCardAdaptor getSimpleAdaptor() {
		adaptor.setViewType(PaymentCardAdaptor.PaymentViewType.SIMPLE);
		return adaptor;
	}
	
	public ArrayAdapter<String> getLabelAdapter() {
		if (labelAdapter == null) {
			loadLabels();
		}
		return labelAdapter;
	}
	
	public List<ICard> getCards() {
		return cards;
	}
	
	/**
	 * Reads straight from the payment DAO rather than the cache, decrypting only for a persistent
	 * DAO; an unknown id yields null.
	 */
	public PaymentCard getCard(long id) {
		PaymentCard card = paymentDao.findById(id);
		if (card != null && paymentDao.isPersistent()) {
			card.setCardNumber(CryptoUtil.decryptWithDeviceId(card.getCardNumber()));
		}
		return card;
	}
	
	/**
	 * The number is encrypted just for the save and then put back, so the card added to the cache
	 * and returned carries the plain number.
	 */
	public PaymentCard addCard(PaymentCard card) {
		String cardNumber = card.getCardNumber();
		if (paymentDao.isPersistent()) {
			card.setCardNumber(CryptoUtil.encryptWithDeviceId(cardNumber));
		} else {
			card.setCardNumber(cardNumber);
		}
		paymentDao.save(card);
		cards.add(card);
		card.setCardNumber(cardNumber);
		adaptor.notifyDataSetChanged();
		
		return card;
	}
	
	/**
	 * position indexes the adaptor, whose item there must be a PaymentCard or the cast throws;
	 * that cached object is edited in place, stored with an encrypted number, then given back its
	 * plain number.
	 */
	public PaymentCard updateCard(int position, PaymentCard card) {
		PaymentCard updCard = (PaymentCard) adaptor.getItem(position);
		if (paymentDao.isPersistent()) {
			updCard.setCardNumber(CryptoUtil.encryptWithDeviceId(card.getCardNumber()));
		} else {
			updCard.setCardNumber(card.getCardNumber());
		}
		updCard.setDisplayName(card.getDisplayName());
		updCard.setCardType(card.getCardType());
		updCard.setTypeCode(card.getTypeCode());
		updCard.setPaymentTypeId(card.getPaymentTypeId());
		paymentDao.update(updCard);
		updCard.setCardNumber(card.getCardNumber());
		adaptor.notifyDataSetChanged();
		
		return updCard;
	}
	
	/**
	 * Deletes the adaptor's item at position from storage, then removes the same position from the
	 * cached list.
	 */
	public void removeCardAt(int position) {
		PaymentCard card = (PaymentCard) adaptor.getItem(position);
		paymentDao.delete(card);
		cards.remove(position);
		adaptor.notifyDataSetChanged();
	}

}
