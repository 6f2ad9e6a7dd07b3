/*
 * Models fuel delivery that is linear over a fixed duration. The delivered fraction grows in
 * proportion to elapsed time and then stays at 1. The amount and quantity are that fraction times
 * totalAmount and times totalAmount / unitPrice. The rounded and unit-converted methods build on
 * these values.
 */
package com.norsarel.conveniencego.demo;

import com.norsarel.conveniencego.util.NumberUtils;

public class FuelComputations {

    private long duration;
    private double unitPrice;
    private double totalAmount;
    private NumberUtils numberUtils;

    private FuelComputations() {
        this.numberUtils = new NumberUtils();
    }

    public FuelComputations(long duration, double unitPrice, double totalAmount) {
        this();
        this.duration = duration;
        this.unitPrice = unitPrice;
        this.totalAmount = totalAmount;
    }

    /**
     * For example, with a duration of 100, totalAmount 40 and unitPrice 4, time 25 gives 0.25 * 40
     * = 10.
     */
    public double amountAt(long time) {
        return this.fractionAt(time) * this.getTotalAmount();
    }

    public double unitPriceAt(long sec) {
        double quantity = this.quantityAt(sec);
        // A zero quantity returns 0 instead of dividing; otherwise fraction * totalAmount /
        // quantity comes back to unitPrice, for example 0.25 * (40 / 2.5) = 4.
        return quantity == 0 ? 0 : this.fractionAt(sec) * (this.getTotalAmount() / quantity);
    }

    public double fractionAt(long sec) {
        // Times past the duration are clamped, so the fraction never exceeds 1; with
        // floating-point division, a zero duration yields NaN or infinity rather than an
        // exception.
        long dur = sec > this.duration ? this.duration : sec;
        return (double) dur / this.duration;
    }

    public double roundedAmountAt(long duration) {
        return this.numberUtils.roundToPlaces(String.valueOf(this.amountAt(duration)), 2);
    }

    public String amountInCents(long duration) {
        // The cast to int truncates; a rounded amount of 10.00 gives "1000".
        return String.valueOf((int)(100 * this.roundedAmountAt(duration)));
    }

    public String unitPriceMilliunits(long duration) {
        // Scales the price rounded to three places into thousandths, so 4.000 gives "4000".
        return String.valueOf((int)(1000 * this.roundedUnitPriceAt(duration)));
    }

    public double roundedUnitPriceAt(long duration) {
        return this.numberUtils.roundToPlaces(String.valueOf(this.unitPriceAt(duration)), 3);
    }

    public double roundedQuantityAt(long sec) {
        return this.numberUtils.roundToPlaces(String.valueOf(this.quantityAt(sec)), 3);
    }

    public String quantityMilliunits(long duration) {
        return String.valueOf((int)(1000 * this.roundedQuantityAt(duration)));
    }

    public double getTotalAmount() {
        return this.totalAmount;
    }

    public double quantityAt(long sec) {
        // For example, a duration of 100, totalAmount 40 and unitPrice 4 give 0.25 * 10 = 2.5 at
        // second 25.
        return this.fractionAt(sec) * (this.totalAmount / this.unitPrice);
    }
}
