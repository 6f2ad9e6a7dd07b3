/*
 * Turns a company JSON response into a Company. It checks the text, parses the root object and
 * reads the company code, brand and demo mode. It then builds the accepted payments with their
 * validation rules, and the loyalty accounts with their identifier types and nested rules. Every
 * key is read with org.json getters that throw on a missing or mistyped value, and any such
 * failure aborts the whole parse with a CongoException, so no partial Company is returned.
 */
package com.norsarel.conveniencego.congo.parser;

import com.norsarel.conveniencego.congo.error.CongoException;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifierValidationRule;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.PaymentValidationRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CongoParserImpl implements ICongoParser {

	@Override
	public Company parseCompany(final String response) throws CongoException {

		// Rejected up front, so the JSON constructor never sees null or empty text.
		if (response == null || response.equals("")) {
			throw new CongoException("Invalid XML: null or empty");
		}

		JSONObject root = null;
		try {
			root = new JSONObject(response);
		} catch (JSONException e) {
			// Malformed JSON is rethrown as a CongoException carrying the parser's message.
			throw new CongoException("Invalid JSON: " + e.getMessage());
		}

		List<LoyaltyAccount> loyaltyAccounts = null;
		String companyCode = null;
		String brand = null;
		String demoMode = null;
		List<Payment> payments = null;

		if (root != null) {
			try {
				companyCode = root.getString("CompanyCode");
				brand = root.getString("Brand");
				demoMode = root.getString("DemoMode");

				// Both arrays are fetched before any building starts, so a missing array fails the
				// parse before any Payment is created; empty arrays yield empty lists.
				JSONArray acceptedPayments = root.getJSONArray("AcceptedPayments");
				JSONArray loyaltyAccountArray = root.getJSONArray("LoyaltyAccounts");

				payments = new ArrayList<Payment>();
				for (int i = 0; i < acceptedPayments.length(); i++) {
					JSONObject eachItem = acceptedPayments.getJSONObject(i);

					Payment eachPayment = new Payment();
					eachPayment.setId(eachItem.getInt("PaymentId"));
					eachPayment.setPaymentType(eachItem.getInt("PaymentType"));
					eachPayment.setName(eachItem.getString("Name"));
					eachPayment.setSecurityCodeRequired(eachItem.getBoolean("IsSecurityCodeRequired"));
					eachPayment.setSecurityCodeLength(eachItem.getInt("SecurityCodeLength"));

					JSONArray validations = eachItem.getJSONArray("ValidationRules");
					List<PaymentValidationRule> validationList = new ArrayList<PaymentValidationRule>();
					for (int k = 0; k < validations.length(); k++) {
						JSONObject eachValidation = validations.getJSONObject(k);
						PaymentValidationRule eachRule = new PaymentValidationRule();
						// The range end maps to the max prefix, the range start to the min prefix,
						// and the mod-10 flag to setRequired.
						eachRule.setLength(eachValidation.getInt("AccountLength"));
						eachRule.setMaxPrefix(eachValidation.getString("AccountRangeEnd"));
						eachRule.setMinPrefix(eachValidation.getString("AccountRangeStart"));
						eachRule.setCanDisplayBarcode(eachValidation.getBoolean("CanDisplayBarcode"));
						eachRule.setRequired(eachValidation.getBoolean("IsMod10CheckRequired"));
						validationList.add(eachRule);
					}
					eachPayment.setValidationRules(validationList);

					payments.add(eachPayment);
				}

				loyaltyAccounts = new ArrayList<LoyaltyAccount>();
				for (int i = 0; i < loyaltyAccountArray.length(); i++) {
					JSONObject eachItem = loyaltyAccountArray.getJSONObject(i);

					// AccountId and Name become the LoyaltyAccount constructor arguments; its
					// identifiers are attached after all of them are built.
					int index = eachItem.getInt("AccountId");
					String name = eachItem.getString("Name");

					JSONArray identifierTypes = eachItem.getJSONArray("IdentifierTypes");
					List<LoyaltyIdentifier> identifiers = new ArrayList<LoyaltyIdentifier>();
					for (int j = 0; j < identifierTypes.length(); j++) {
						JSONObject eachIdentifier = identifierTypes.getJSONObject(j);
						int loyaltyId = eachIdentifier.getInt("LoyaltyIdentifierId");
						String loyaltyTypeName = eachIdentifier.getString("LoyaltyIDType");
						String label = eachIdentifier.getString("Label");
						int cobrandedBehavior = eachIdentifier.getInt("CobrandedBehavior");
						boolean isMop = eachIdentifier.getBoolean("IsMOP");
						boolean isMopAlways = eachIdentifier.getBoolean("IsAlwaysMOP");
						List<LoyaltyIdentifierValidationRule> validationRules = new ArrayList<LoyaltyIdentifierValidationRule>();
						JSONArray validations = eachIdentifier.getJSONArray("ValidationRules");
						for (int k = 0; k < validations.length(); k++) {
							JSONObject eachValidation = validations.getJSONObject(k);
							int accountLength = eachValidation.getInt("AccountLength");
							String start = eachValidation.getString("AccountRangeStart");
							String end = eachValidation.getString("AccountRangeEnd");
							boolean isModReq = eachValidation.getBoolean("IsMod10CheckRequired");
							boolean cobrandedSupported = eachValidation.getBoolean("IsCobrandedSupported");
							boolean canShowBarcode = eachValidation.getBoolean("CanDisplayBarcode");

							// The constructor order is length, range start, range end, mod-10 flag
							// and cobranded support; the barcode flag is set separately
							// afterwards.
							LoyaltyIdentifierValidationRule vir = new LoyaltyIdentifierValidationRule(accountLength,
									start, end, isModReq, cobrandedSupported);
							vir.setCanDisplayBarcode(canShowBarcode);
							validationRules.add(vir);
						}

						LoyaltyIdentifier eachIdItem;
						eachIdItem = new LoyaltyIdentifier(loyaltyTypeName, label, cobrandedBehavior, isMop, isMopAlways);
						// The identifier's id and rules are set after construction rather than
						// passed in.
						eachIdItem.setId(loyaltyId);
						eachIdItem.setValidationRules(validationRules);

						identifiers.add(eachIdItem);
					}
					LoyaltyAccount eachLoyaltyAccount = new LoyaltyAccount(index, name);
					eachLoyaltyAccount.setIdentifiers(identifiers);
					loyaltyAccounts.add(eachLoyaltyAccount);
				}

			} catch (JSONException e) {
				// Wraps a missing key or wrong type at any nesting level, with the prefix "Invalid
				// company data: ".
				throw new CongoException("Invalid company data: " + e.getMessage());
			}
		}

		// The company code is passed as both of the first two constructor arguments.
		Company c = new Company(companyCode, companyCode, brand, demoMode);
		c.setPayments(payments);
		c.setLoyaltyAccounts(loyaltyAccounts);
		// Runs after the lists are set, storing back through the setters whatever the name getters
		// return for them.
		c.setLoyaltyAccountNames(c.getLoyaltyAccountNames());
		c.setPaymentNames(c.getPaymentNames());
		return c;
	}

}
