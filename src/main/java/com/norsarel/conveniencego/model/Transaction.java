/*
 * Builds the XML body of a start-transaction request from the reward card, payment card and user
 * information held by the shared CongoContext and the user information manager.
 * buildStartTransaction joins a loyalty, a payment and a customer fragment inside a
 * StartTransaction element, and each helper returns an empty string when its part does not apply.
 * The loyalty and payment helpers both read the selected reward card and its loyalty identifier's
 * cobranded behavior. Whether a separate payment element is sent therefore depends on the reward
 * card. While checking out, no payment is sent and the loyalty cobranded type is ForceNo.
 */
package com.norsarel.conveniencego.model;

import android.util.Log;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;

public class Transaction {
	private static final String logTag = "Transaction";
	
	/**
	 * Fragments are appended as loyalty, then payment, then customer. With no reward card, no
	 * payment card and no user name, the result is just the empty StartTransaction open and close
	 * tags.
	 */
	public static String buildStartTransaction() {
		String xml = "";
		xml += "<StartTransaction>";
		xml += buildLoyaltyXml();
		xml += buildPaymentXml();
		xml += buildCustomerXml();
		xml += "</StartTransaction>";
		return xml;
	}

	private static String buildPaymentXml() {
		CongoContext context = CongoContext.getInstance();  
		String xml = "";
		
		ICard card = context.getSelectedPayment();
		RewardCard rewardCard = context.getSelectedReward();
		
		// For an active reward card whose identifier behavior is ForceYes, no payment element is
		// built. The same happens for Ask when no payment card is selected or the payment card
		// number equals the reward card number.
		if(rewardCard != null && rewardCard.isActive())
		{
			LoyaltyIdentifier loyaltyId = context.getCompany().findLoyaltyAccount(rewardCard.getTypeCode()).findIdentifierById(rewardCard.getLoyaltyIdentifierId());
			if(loyaltyId.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.ForceYes.getValue())
			{
				return "";
			} else if (loyaltyId.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.Ask.getValue())
			{
				if(card == null || card.getCardNumber().equals(rewardCard.getCardNumber()))
					return "";
			}
		}
		
		// Reached for an inactive card or any other behavior too, so a selected payment card is
		// still dropped while checking out.
		if (card == null || context.isCheckingOut()) return "";
	
		// Default to payment method ACH
		xml += "<Payment>";
		xml += "<ACHPayment>";
		xml += "<PaymentAccountNumber>";
		xml += card.getCardNumber();
		xml += "</PaymentAccountNumber>";
		// PaymentSecureID is added only when the card has a non-null alias.
		if (card.getCardAlias() != null) {
			xml += "<PaymentSecureID>";
			xml += card.getCardAlias();
			xml += "</PaymentSecureID>";
		}
		xml += "</ACHPayment>";
		xml += "</Payment>";
		return xml;
	}

	private static String buildLoyaltyXml() {
		CongoContext context = CongoContext.getInstance();
		
		// Loyalty is skipped when the setting is missing or exactly "NO"; the comparison is
		// case-sensitive.
		String loyaltyEnabled = context.getSettings().get("LoyaltyEnabled");
		if (loyaltyEnabled == null || loyaltyEnabled.equals("NO")){
			return "";
		}
				
		String xml = "";
		
		RewardCard rewardCard = context.getSelectedReward();
		if(rewardCard == null) return xml;
				
		LoyaltyIdentifier loyaltyId = context.getCompany().findLoyaltyAccount(rewardCard.getTypeCode()).findIdentifierById(rewardCard.getLoyaltyIdentifierId());
				
		if (rewardCard == null) return xml;
		
		xml += "<Loyalty>";
		xml += "<LoyaltyCard>";
		xml += "<LoyaltyIDType>";
		xml += rewardCard.getProgramCode();
		xml += "</LoyaltyIDType>";
		xml += "<LoyaltyID>";
		xml += rewardCard.getCardNumber();
		xml += "</LoyaltyID>";
		
		ICard paymentCard = context.getSelectedPayment();
		if(!context.isCheckingOut())
		{
			if(loyaltyId.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.Ask.getValue() || loyaltyId.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.DefaultPayment.getValue())
			{
				// ForceYes is sent when the active reward card also pays, meaning no payment card
				// is selected or it has the same number. This matches the case where
				// buildPaymentXml leaves payment out.
				if(rewardCard.isActive() && (paymentCard == null || paymentCard.getCardNumber().equals(rewardCard.getCardNumber())))
				{
					xml += "<CobrandedBehaviorType>";
					xml += LoyaltyIdentifier.SiteCobrandedBehavior.ForceYes.getValue();
					xml += "</CobrandedBehaviorType>";	
				} else
				{
					xml += "<CobrandedBehaviorType>";
					xml += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
					xml += "</CobrandedBehaviorType>";
				}
			} else if(loyaltyId.getCobrandedBehavior() == LoyaltyIdentifier.SiteCobrandedBehavior.ForceYes.getValue())
			{
				xml += "<CobrandedBehaviorType>";
				xml += LoyaltyIdentifier.CobrandedBehavior.ForceYes.getValue();
				xml += "</CobrandedBehaviorType>";
			} else if(loyaltyId.getCobrandedBehavior() == LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue()) 
			{
				xml += "<CobrandedBehaviorType>";
				xml += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
				xml += "</CobrandedBehaviorType>";
			} else 
			{
				xml += "<CobrandedBehaviorType>";
				xml += LoyaltyIdentifier.SiteCobrandedBehavior.None.getValue();
				xml += "</CobrandedBehaviorType>";
			}
		} else
		{
			// While checking out, the type is always ForceNo whatever the identifier's behavior.
			xml += "<CobrandedBehaviorType>";
			xml += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
			xml += "</CobrandedBehaviorType>";
		}
		
		xml += "</LoyaltyCard>";
		xml += "</Loyalty>";

		return xml;
	}
	private static String buildCustomerXml() {
		String xml = "";

		// Any exception while reading user information is logged, and the customer fragment stays
		// empty, so the request is still built.
		try {
			UserInformation userInfo = UserInformationManager.getInstance(CongoContext.getInstance().getContext()).getInfo();
			// The user's name is sent as the email address, and only when it is non-null and
			// non-empty.
			if (userInfo != null && userInfo.getName() != null && !userInfo.getName().equals("")) {
				xml += "<Customer><EmailAddress>";
				xml += userInfo.getName();
				xml += "</EmailAddress></Customer>";
			}
		} catch (Exception e) {
			Log.e(logTag, "error", e);
		}
		return xml;
	}
}
