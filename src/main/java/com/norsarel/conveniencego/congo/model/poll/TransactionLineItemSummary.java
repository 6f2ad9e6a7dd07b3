package com.norsarel.conveniencego.congo.model.poll;

import java.util.ArrayList;
import java.util.List;

public class TransactionLineItemSummary {

	private List<LineItem> items;

	private transient LineItem fuelItem;
	private transient List<LineItem> discountItems;

	public List<LineItem> getDiscountItems() {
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
		Double total = 0.0;
		List<LineItem> discounts = getDiscountItems();
		if (discounts != null) {
			for (LineItem item : discounts) {
				total += item.getAmount();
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

	public String getNetFuelAmount() {

		Double netAmount = getFuelItem().getAmount();

		for (LineItem item : getDiscountItems()) {
			if (item.isDeductible()) {
				netAmount -= item.getAmount();
			}
		}

		return String.format("%1$,.3f", netAmount);
	}

	public boolean hasDiscount() {

		boolean hasDiscount = false;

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
		private Double unitPrice;
		private Double amount;
		private Double tax;
		private int sequence;
		private String typeName;
		private Double rate;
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

		public Double getRate() {
			return rate;
		}

		public Integer getLinkedPositionId() {
			return linkedPositionId;
		}

		public Double getTax() {
			return tax;
		}

		public Double getAmount() {
			return amount;
		}

		public boolean isDeductible() {
			return deductible;
		}

		public void setDeductible(boolean deductible) {
			this.deductible = deductible;
		}

		public void setUnitPrice(Double unitPrice) {
			this.unitPrice = unitPrice;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public void setPositionId(int positionId) {
			this.positionId = positionId;
		}

		public void setSequence(int sequence) {
			this.sequence = sequence;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setRate(Double rate) {
			this.rate = rate;
		}

		public void setTax(Double tax) {
			this.tax = tax;
		}

		public void setLinkedPositionId(Integer linkedPositionId) {
			this.linkedPositionId = linkedPositionId;
		}

		public void setAmount(Double amount) {
			this.amount = amount;
		}
	}

	public void setItems(List<LineItem> items) {
		this.items = items;
	}

}
