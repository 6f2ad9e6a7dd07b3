/*
 * Derives fuel pricing from a transaction's line items. It finds the first Fuel item, collects the
 * Discount items linked to that item's position, and reports their total and the net per-unit fuel
 * price as formatted strings. Both lookups are cached lazily in transient fields, and setItems
 * does not clear them, so items must be set before any getter runs.
 */
package com.norsarel.conveniencego.congo.model.poll;

import java.util.ArrayList;
import java.util.List;

public class TransactionLineItemSummary {

	private List<LineItem> items;

	/**
	 * Stays null while no Fuel item is found, so a list without one is rescanned on each call.
	 */
	private transient LineItem fuelItem;
	private transient List<LineItem> discountItems;

	public List<LineItem> getDiscountItems() {
		// Built once, and only for a non-empty list; null or empty items make this return null. A
		// Discount matches when its own position and its linked position are both nonzero and the
		// link equals the fuel item's position, e.g. linked 2 with fuel at position 2.
		if (discountItems == null && items != null && !items.isEmpty()) {
			discountItems = new ArrayList<LineItem>();
			for (LineItem item : items) {
				if (ItemType.Discount.name().equals(item.getTypeName())
						&& item.getPositionId() != 0
						&& item.getLinkedPositionId() != 0
						&& item.getLinkedPositionId() == getFuelItem()
								.getPositionId()) {
					discountItems.add(item);
				}
			}
		}
		return discountItems;
	}

	public String getDiscountTotal() {
		// Sums every linked discount, deductible or not, then formats with the default locale's
		// grouping and two decimals: 1234.5 gives "1,234.50", and no discounts give "0.00".
		Double total = 0.0;
		List<LineItem> discounts = getDiscountItems();
		if (discounts != null) {
			for (LineItem item : discounts) {
				total += item.getUnitPrice();
			}
		}
		return String.format("%1$,.2f", total);
	}

	public LineItem getFuelItem() {
		if (fuelItem == null) {
			for (LineItem item : items) {
				if (ItemType.Fuel.name().equals(item.getTypeName())) {
					fuelItem = item;
					break;
				}
			}
		}
		return fuelItem;
	}

	public String getNetUnitPrice() {

		// A Fuel item must exist here. Only deductible discounts are subtracted, e.g. 3.459 minus
		// a deductible 0.100 formats as "3.359" with three decimals.
		Double netAmount = getFuelItem().getUnitPrice();

		for (LineItem item : getDiscountItems()) {
			if (item.isDeductible()) {
				netAmount -= item.getUnitPrice();
			}
		}

		return String.format("%1$,.3f", netAmount);
	}

	public boolean hasDiscount() {

		boolean hasDiscount = false;

		// Returns false for missing items, no fuel item or a fuel position of 0, then applies the
		// same match as getDiscountItems directly, without touching its cache.
		if (items == null || items.isEmpty() || getFuelItem() == null
				|| getFuelItem().getPositionId() == 0) {
			return hasDiscount;
		}

		for (LineItem item : items) {
			if (ItemType.Discount.name().equals(item.getTypeName())
					&& item.getPositionId() != 0
					&& item.getLinkedPositionId() != 0
					&& item.getLinkedPositionId() == getFuelItem()
							.getPositionId()) {
				hasDiscount = true;
				break;
			}
		}

		return hasDiscount;
	}

	@SuppressWarnings("unused")
	public static enum ItemType {
		/**
		 * Items are matched by comparing name() with the item's type name, so the constant
		 * spelling matters and the numeric code is not compared.
		 */
		Unknown(0), Fuel(1), Carwash(2), Merchandise(3), FuelOverrun(4), Tax(5), Discount(
				6), Fee(7);

		private int code;

		ItemType(int code) {
			this.code = code;
		}
	}

	public static class LineItem {

		private int positionId;
		private String description;
		private Double extendedPrice;
		private Double unitPrice;
		private Double quantity;
		private int mobileLineNumber;
		private String typeName;
		private Double originalUnitPrice;
		private Integer linkedPositionId;
		private boolean deductible;

		public String getTypeName() {
			return typeName;
		}

		public int getPositionId() {
			return positionId;
		}

		public String getDescription() {
			return description;
		}

		public Double getOriginalUnitPrice() {
			return originalUnitPrice;
		}

		public Integer getLinkedPositionId() {
			return linkedPositionId;
		}

		public Double getQuantity() {
			return quantity;
		}

		public Double getUnitPrice() {
			return unitPrice;
		}

		public boolean isDeductible() {
			return deductible;
		}

		public void setDeductible(boolean deductible) {
			this.deductible = deductible;
		}

		public void setExtendedPrice(Double extendedPrice) {
			this.extendedPrice = extendedPrice;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public void setPositionId(int positionId) {
			this.positionId = positionId;
		}

		public void setMobileLineNumber(int mobileLineNumber) {
			this.mobileLineNumber = mobileLineNumber;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setOriginalUnitPrice(Double originalUnitPrice) {
			this.originalUnitPrice = originalUnitPrice;
		}

		public void setQuantity(Double quantity) {
			this.quantity = quantity;
		}

		public void setLinkedPositionId(Integer linkedPositionId) {
			this.linkedPositionId = linkedPositionId;
		}

		public void setUnitPrice(Double unitPrice) {
			this.unitPrice = unitPrice;
		}
	}

	public void setItems(List<LineItem> items) {
		this.items = items;
	}

}
