package com.norsarel.conveniencego.demo;

import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary.ItemType;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary.LineItem;

public class PollManager {

	private static PollManager instance = new PollManager();
	
	public static PollManager getInstance() {
		return instance;
	}
	
	private PollManager() {
	}

	public synchronized LineItem createLineItem(int positionId,
			String desc, double price, double amount, double tax, int sequence,
			ItemType typeName, String code, double rate, int linkedPositionId, boolean deductible) {

		LineItem item = new LineItem();
		item.setDeductible(deductible);
		item.setUnitPrice(price);
		item.setAmount(amount);
		item.setTax(tax);
		item.setTypeName(typeName.name());
		item.setPositionId(positionId);
		item.setSequence(sequence);
		item.setDescription(desc);
		item.setRate(rate);
		item.setLinkedPositionId(linkedPositionId);

		return item;
	}

}
