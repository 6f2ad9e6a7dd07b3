/*
 * Keeps the device's saved reward cards in one shared instance and keeps three views of them in
 * step: the DAO's stored records, an in-memory list that list adapters show, and the payment card
 * list held by PaymentManager. Card numbers are encrypted with the device ID only while they pass
 * through a persistent DAO; the in-memory copies always hold plain numbers. Cards are checked
 * against the company's loyalty accounts to decide which ones can show a barcode and which ones
 * should be removed or deactivated.
 */
package com.norsarel.conveniencego.profile.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.payatpos.adaptors.CardAdaptor;
import com.norsarel.conveniencego.profile.adaptors.RewardCardAdaptor;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.RewardDAO;
import com.norsarel.conveniencego.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

public class RewardManager {
	
	private Context context;
	private RewardCardAdaptor adaptor;
	private ArrayAdapter<String> labelAdapter;
	private RewardDAO rewardDao;
	/**
	 * Loaded once from the DAO and handed to the RewardCardAdaptor, so adding to or removing from
	 * this list followed by notifyDataSetChanged refreshes the views.
	 */
	private List<RewardCard> rewardCards;
	private List<String> labels;
	private List<ICard> matchedCards;
	private final String tag = "RewardManager";
	
	private static RewardManager instance;
	
	/**
	 * Builds the DAO and loads every card at once, so a failing DAO makes getInstance throw.
	 */
	private RewardManager(Context context) throws Exception {
		this.context = context.getApplicationContext();
		rewardDao = DAOFactory.createRewardDAO(context);
		loadCards();
	}
	
	/**
	 * Keeps only the application context so the singleton does not hold an Activity; any other
	 * Context subclass, such as a Service, is rejected with a RuntimeException.
	 */
	public static synchronized RewardManager getInstance(Context context) throws Exception {
		if (instance == null) {
			if (context instanceof Application) {
				instance = new RewardManager(context);
			} else if (context instanceof Activity) {
				instance = new RewardManager(context.getApplicationContext());
			} else throw new RuntimeException("Context must be Application or Activity");
		}
		return instance;
	}
	
	/**
	 * The next getInstance call builds a new manager and reloads the cards from storage.
	 */
	public static void reset() {
		instance = null;
	}
	
	private void loadLabels() {
		labels = CongoContext.getInstance().getCompany().getLoyaltyAccountNames();
		if (labels != null) {
			// If the company has no account names, labelAdapter stays null and getLabelAdapter
			// tries again on its next call.
			labelAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels);
		}
	}

	private void loadCards() {
		rewardCards = rewardDao.findAll();
		// Stored numbers are encrypted only when the DAO persists them, so they are decrypted here
		// and kept in plain form from then on.
		if (rewardDao.isPersistent()) {
			for (RewardCard card : rewardCards) {
				card.setCardNumber(CryptoUtil.decryptWithDeviceId(card.getCardNumber()));
			}
		}
		adaptor = new RewardCardAdaptor(context, rewardCards);
	}
	
	/**
	 * A card counts only if its type code resolves to a loyalty account, its identifier ID
	 * resolves within that account, and that identifier can show a barcode for it. Each call
	 * builds a new list in place of the previous one.
	 */
	public List<ICard> getUsableCards(CongoContext congoContext) {
		matchedCards = new ArrayList<ICard>();
		for (RewardCard card : getRewardCards()) {
			LoyaltyAccount account = congoContext.getCompany().findLoyaltyAccount(card.getTypeCode());
			if (account == null) {
				continue;
			}
			LoyaltyIdentifier loy = account.findIdentifierById(card.getLoyaltyIdentifierId());
			if (loy != null && loy.canDisplayBarcodeFor(card)) {
				matchedCards.add(card);
			}
		}
		
		return matchedCards;
	}
	
	public void removeInvalidRewardCards(CongoContext congoContext) {
		List<RewardCard> rewardCards = getRewardCards();
		// Walks backwards because removeCard shrinks this same list, and removing at i leaves the
		// unvisited lower indices where they were.
		for (int i = rewardCards.size() - 1; i >= 0; i--) {
			RewardCard card = rewardCards.get(i);
			LoyaltyAccount account = congoContext.getCompany().findLoyaltyAccount(card.getTypeCode());
			if (account == null) {
				removeCard(card);
				continue;
			}
			LoyaltyIdentifier loy = account.findIdentifierById(card.getLoyaltyIdentifierId());
			if (loy == null) {
				removeCard(card);
				continue;
			}
			if (!loy.matchesCard(card)) {
				removeCard(card);
				continue;
			}
			// Because && binds tighter than ||, an active card whose identifier has behaviour None
			// is deactivated, and so is any card whose co-branding is not supported, active or
			// not.
			if (card.isActive() && loy.getCobrandedBehavior() == RewardCard.CobrandedBehavior.None.getCode() || !loy.isCobrandedSupportedFor(card)) {
				card.setActive(false);
				// Passes the loop index as the adaptor position, which works because the adaptor
				// wraps this same list.
				card = updateCard(i,card);
				adaptor.notifyDataSetChanged();
				PaymentManager mgr = PaymentManager.getInstance(context);
				if (mgr.containsRewardCard(card)) {
					mgr.removeCard(card);
				}
			}
		}
	}
	
	public boolean hasEnabledCards() {
		// A null or empty list yields false.
		if (rewardCards == null || rewardCards.isEmpty()) return false;
		for (int i = 0; i < rewardCards.size(); i++) {
			if (rewardCards.get(i).isActive()) {
				return true;
			}
		}
		
		return false;
	}
	
	public List<RewardCard> getRewardCards() {
		return rewardCards;
	}
	
	public boolean hasUsableCards(CongoContext context) {
		return !getUsableCards(context).isEmpty();
	}
	
	public CardAdaptor createCardAdaptor(CongoContext congoContext) {
		return new CardAdaptor(context,getUsableCards(congoContext));
	}
	
	public RewardCardAdaptor getDetailedAdaptor() {
		// Both getters return the one shared adaptor, so switching its view type changes it for
		// every screen already using it.
		adaptor.setViewType(RewardCardAdaptor.RewardViewType.DETAILED);
		return adaptor;
	}
	
	public RewardCardAdaptor getSimpleAdaptor() {
		adaptor.setViewType(RewardCardAdaptor.RewardViewType.SIMPLE);
		return adaptor;
	}
	
	public ArrayAdapter<String> getLabelAdapter() {
		if (labelAdapter == null) {
			loadLabels();
		}
		return labelAdapter;
	}
	
	public RewardCard getCard(long id) {
		RewardCard card = rewardDao.findById(id);
		if (card != null && rewardDao.isPersistent()) {
			card.setCardNumber(CryptoUtil.decryptWithDeviceId(card.getCardNumber()));
		}
		return card;
	}
	
	public RewardCard addCard(RewardCard card) {
		try {
			PaymentManager mgr = PaymentManager.getInstance(context);
			String cardNumber = card.getCardNumber();
			if (rewardDao.isPersistent()) {
				// Encrypts only for the save and then puts the plain number back, so the in-memory
				// list never holds ciphertext.
				card.setCardNumber(CryptoUtil.encryptWithDeviceId(cardNumber));
			}
			rewardDao.save(card);
			rewardCards.add(card);
			card.setCardNumber(cardNumber);
			adaptor.notifyDataSetChanged();
			// Only active cards go into PaymentManager's list. Any exception, including from
			// PaymentManager.getInstance, makes the method return null.
			if (card.isActive()) {
				mgr.getCards().add(card);
				mgr.getDetailedAdaptor().notifyDataSetChanged();
			}
			
			return card;
		} catch (Exception e) {
			// failures are reported as a null result
		}
		return null;
	}
	
	public RewardCard updateCard(int position, RewardCard card) {
		try {
			// Changes the instance already in the list rather than the passed card, so the adaptor
			// and PaymentManager keep seeing the same object.
			RewardCard updCard = (RewardCard) adaptor.getItem(position);
			final String cardNumber = card.getCardNumber();
			updCard.setCardType(card.getCardType());
			updCard.setTypeCode(card.getTypeCode());
			updCard.setLoyaltyIdentifierId(card.getLoyaltyIdentifierId());
			updCard.setProgramCode(card.getProgramCode());
			if (rewardDao.isPersistent()) {
				updCard.setCardNumber(CryptoUtil.encryptWithDeviceId(cardNumber));
			} else {
				updCard.setCardNumber(cardNumber);
			}
			boolean wasActive = updCard.isActive();
			updCard.setActive(card.isActive());
			rewardDao.update(updCard);
			updCard.setCardNumber(cardNumber);
			adaptor.notifyDataSetChanged();
			
			PaymentManager mgr = PaymentManager.getInstance(context);
			// Only an active-state change touches the payment list. Going from active to inactive
			// removes the RewardCard with the same card ID, and the break stops the loop right
			// after the remove so the modified list is not iterated further.
			if (wasActive && !card.isActive()) {
				for (ICard c : mgr.getCards()) {
					if (c instanceof RewardCard && c.getCardId() == updCard.getCardId()) {
						mgr.getCards().remove(c);
						break;
					}
				}
			} else if (!wasActive && card.isActive()) {
				mgr.getCards().add(updCard);
			}
			mgr.getDetailedAdaptor().notifyDataSetChanged();
			
			return updCard;
		} catch (Exception e) {
			// failures are reported as a null result
		}
		return null;
	}
	
	public void removeCard(RewardCard card) {
		rewardDao.delete(card);
		rewardCards.remove(card);
		adaptor.notifyDataSetChanged();
		// The DAO delete and the list removal are done before this block; only the PaymentManager
		// update is guarded, and its exceptions are dropped.
		try {
			PaymentManager mgr = PaymentManager.getInstance(context);
			if (card.isActive()) {
				for (ICard c : mgr.getCards()) {
					if (c instanceof RewardCard && c.getCardId() == card.getCardId()) {
						mgr.getCards().remove(c);
						mgr.getDetailedAdaptor().notifyDataSetChanged();
						break;
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

}
