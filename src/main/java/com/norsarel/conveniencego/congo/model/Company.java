/*
 * Serializable company record holding identifying text plus lists of loyalty accounts and payment
 * types, with lookups by numeric id and name lists for display. The find methods return the first
 * entry whose id matches, or null; the index methods return its position, or -1. All of them walk
 * the lists given to the setters, so those lists must be set first or the loops throw
 * NullPointerException. The name lists are built lazily from the account and payment lists and
 * cached in their own fields.
 */
package com.norsarel.conveniencego.congo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Company implements Serializable {

	private static final long serialVersionUID = 4618490034697749813L;

	private String code;
	private String description;
	private String id;
	private List<LoyaltyAccount> loyaltyAccounts;
	private List<String> loyaltyAccountNames;
	private String name;
	private List<Payment> payments;
	private List<String> paymentNames;

	public Company() {
	}

	public Company(String id) {
		this.id = id;
	}

	public Company(String id, String name, String code, String description) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public LoyaltyAccount findLoyaltyAccount(int id) {
		for (LoyaltyAccount loyaltyAccount : loyaltyAccounts) {
			if (loyaltyAccount.getId() == id) {
				return loyaltyAccount;
			}
		}
		return null;
	}

	public List<String> getLoyaltyAccountNames() {
		// Returns null, not an empty list, when there are no accounts, so callers must handle
		// null.
		if (loyaltyAccounts == null || loyaltyAccounts.isEmpty()) {
			return null;
		}
		// Built once and then cached: a later setLoyaltyAccounts does not rebuild it unless
		// setLoyaltyAccountNames(null) clears the cache first. Names keep the order of
		// loyaltyAccounts, so position i lines up with indexOfLoyaltyAccount.
		if (loyaltyAccountNames == null) {
			loyaltyAccountNames = new ArrayList<>();
			for (LoyaltyAccount loyaltyAccount : loyaltyAccounts) {
				loyaltyAccountNames.add(loyaltyAccount.getName());
			}
		}
		return loyaltyAccountNames;
	}

	public int indexOfLoyaltyAccount(int id) {
		// Counts positions as it walks. With account ids [7, 3], id 3 gives 1 and id 9 gives -1.
		int index = 0;
		for (LoyaltyAccount loyaltyAccount : loyaltyAccounts) {
			if (loyaltyAccount.getId() == id) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public List<LoyaltyAccount> getLoyaltyAccounts() {
		return loyaltyAccounts;
	}

	public Payment findPayment(int id) {
		for (Payment payment : payments) {
			if (payment.getId() == id) {
				return payment;
			}
		}
		return null;
	}

	public List<String> getPaymentNames() {
		if (payments == null || payments.isEmpty()) {
			return null;
		}
		// Same caching as the loyalty names: built once in payment order and kept until
		// setPaymentNames replaces it.
		if (paymentNames == null) {
			paymentNames = new ArrayList<>();
			for (Payment payment : payments) {
				paymentNames.add(payment.getName());
			}
		}
		return paymentNames;
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLoyaltyAccountNames(List<String> loyaltyAccountNames) {
		this.loyaltyAccountNames = loyaltyAccountNames;
	}

	public void setLoyaltyAccounts(List<LoyaltyAccount> loyaltyAccounts) {
		this.loyaltyAccounts = loyaltyAccounts;
	}

	public void setPaymentNames(List<String> paymentNames) {
		this.paymentNames = paymentNames;
	}

	public void setPayments(List<Payment> payments) {
		this.payments = payments;
	}

}
