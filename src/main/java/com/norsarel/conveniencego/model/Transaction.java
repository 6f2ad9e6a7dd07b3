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
	
	public static String buildStartTransaction() {
		String conts = "";
		conts += "<StartTransaction>";
		conts += buildLoyaltyXml();
		conts += buildPaymentXml();
		conts += buildCustomerXml();
		conts += "</StartTransaction>";
		return conts;
	}

	private static String buildPaymentXml() {
		CongoContext context = CongoContext.getInstance();  
		String conts = "";
		
		ICard card = context.getSelectedPayment();
		RewardCard rewardCard = context.getSelectedReward();
		
		if(rewardCard != null && rewardCard.isActive())
		{
			LoyaltyIdentifier loyaltyId = context.getCompany().findLoyaltyAccount(rewardCard.getTypeCode()).findIdentifierById(rewardCard.getSecurityCodeLength());
			if(loyaltyId.getSortOrder() == LoyaltyIdentifier.CobrandedBehavior.ForceYes.getValue())
			{
				return "";
			} else if (loyaltyId.getSortOrder() == LoyaltyIdentifier.CobrandedBehavior.Ask.getValue())
			{
				if(card == null || card.getCardNumber().equals(rewardCard.getCardNumber()))
					return "";
			}
		}
		
		if (card == null || context.isCheckingOut()) return "";
	
		// Default to payment method ACH
		conts += "<Payment>";
		conts += "<ACHPayment>";
		conts += "<PaymentAccountNumber>";
		conts += card.getCardNumber();
		conts += "</PaymentAccountNumber>";
		if (card.getCardAlias() != null) {
			conts += "<PaymentSecureID>";
			conts += card.getCardAlias();
			conts += "</PaymentSecureID>";
		}
		conts += "</ACHPayment>";
		conts += "</Payment>";
		return conts;
	}

	private static String buildLoyaltyXml() {
		CongoContext context = CongoContext.getInstance();
		
		String loyaltyEnabled = (String) context.getSettings().get("LoyaltyEnabled");
		if (loyaltyEnabled == null || loyaltyEnabled.equals("NO")){
			return "";
		}
				
		String conts = "";
		
		RewardCard rewardCard = context.getSelectedReward();
		if(rewardCard == null) return conts;
				
		LoyaltyIdentifier loyaltyId = context.getCompany().findLoyaltyAccount(rewardCard.getTypeCode()).findIdentifierById(rewardCard.getSecurityCodeLength());
				
		if (rewardCard == null) return conts;
		
		conts += "<Loyalty>";
		conts += "<LoyaltyCard>";
		conts += "<LoyaltyIDType>";
		conts += rewardCard.getProgramCode();
		conts += "</LoyaltyIDType>";
		conts += "<LoyaltyID>";
		conts += rewardCard.getCardNumber();
		conts += "</LoyaltyID>";
		
		ICard paymentCard = context.getSelectedPayment();
		if(!context.isCheckingOut())
		{
			if(loyaltyId.getSortOrder() == LoyaltyIdentifier.CobrandedBehavior.Ask.getValue() || loyaltyId.getSortOrder() == LoyaltyIdentifier.CobrandedBehavior.DefaultPayment.getValue())
			{
				if(rewardCard.isActive() && (paymentCard == null || paymentCard.getCardNumber().equals(rewardCard.getCardNumber())))
				{
					conts += "<CobrandedBehaviorType>";
					conts += LoyaltyIdentifier.SiteCobrandedBehavior.ForceYes.getValue();
					conts += "</CobrandedBehaviorType>";	
				} else
				{
					conts += "<CobrandedBehaviorType>";
					conts += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
					conts += "</CobrandedBehaviorType>";
				}
			} else if(loyaltyId.getSortOrder() == LoyaltyIdentifier.SiteCobrandedBehavior.ForceYes.getValue())
			{
				conts += "<CobrandedBehaviorType>";
				conts += LoyaltyIdentifier.CobrandedBehavior.ForceYes.getValue();
				conts += "</CobrandedBehaviorType>";
			} else if(loyaltyId.getSortOrder() == LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue()) 
			{
				conts += "<CobrandedBehaviorType>";
				conts += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
				conts += "</CobrandedBehaviorType>";
			} else 
			{
				conts += "<CobrandedBehaviorType>";
				conts += LoyaltyIdentifier.SiteCobrandedBehavior.None.getValue();
				conts += "</CobrandedBehaviorType>";
			}
		} else
		{
			conts += "<CobrandedBehaviorType>";
			conts += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
			conts += "</CobrandedBehaviorType>";
		}
		
		conts += "</LoyaltyCard>";
		conts += "</Loyalty>";

		return conts;
	}
	private static String buildCustomerXml() {
		String conts = "";

		try {
			UserInformation userInfo = UserInformationManager.getInstance(CongoContext.getInstance().getContext()).getInfo();
			if (userInfo != null && userInfo.getName() != null && !userInfo.getName().equals("")) {
				conts += "<Customer><EmailAddress>";
				conts += userInfo.getName();
				conts += "</EmailAddress></Customer>";
			}
		} catch (Exception e) {
			Log.e(logTag, "error", e);
		}
		return conts;
	}
}
