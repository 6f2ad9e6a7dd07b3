/*
 * Builds transaction LineItem objects for the demo flow through one shared instance created when
 * the class loads.
 */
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

	/**
	 * Copies the arguments onto a new LineItem and stores the item type as its enum constant name,
	 * so ItemType.Fuel becomes "Fuel"; calls are synchronized on the shared instance.
	 */
	public synchronized LineItem createLineItem(int positionId,
			String desc, double extendedPrice, double unitPrice, double quantity, int mobileLineNumber,
			ItemType typeName, String code, double originalUnitPrice, int linkedPositionId, boolean deductible) {

		LineItem item = new LineItem();
		item.setDeductible(deductible);
		item.setExtendedPrice(extendedPrice);
		item.setUnitPrice(unitPrice);
		item.setQuantity(quantity);
		item.setTypeName(typeName.name());
		item.setPositionId(positionId);
		item.setMobileLineNumber(mobileLineNumber);
		item.setDescription(desc);
		item.setOriginalUnitPrice(originalUnitPrice);
		item.setLinkedPositionId(linkedPositionId);

		return item;
	}

}
