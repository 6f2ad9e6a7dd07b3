/*
 * Holds a snapshot of message counts: unpolled totals by kind, an unopened total, and a tick
 * timestamp of when the snapshot was taken. Callers fill it through setters and compare snapshots
 * with equals, which looks only at the six counts. So two snapshots taken at different ticks but
 * holding the same numbers are equal.
 */
package com.solbetor.finder.entities.messages;

import java.io.Serializable;

public class MessageCount implements Serializable {
    private static final long serialVersionUID = -43812052772539705L;
    /**
     * Recorded with the counts but left out of equals, so it never affects whether two snapshots
     * match.
     */
    private long timestampTicks;

    private int unpolledTotal;
    private int unpolledCoupons;
    private int unpolledDealAlerts;
    private int unpolledCouponsAndDealAlerts;
    private int unpolledTextOnly;
    private int unopenedTotal;

    public MessageCount() {
    }

    public int getUnpolledTotal() {
        return unpolledTotal;
    }

    public void setUnpolledTotal(int unpolledTotal) {
        this.unpolledTotal = unpolledTotal;
    }

    public int getUnpolledCoupons() {
        return unpolledCoupons;
    }

    public void setUnpolledCoupons(int unpolledCoupons) {
        this.unpolledCoupons = unpolledCoupons;
    }

    public int getUnpolledDealAlerts() {
        return unpolledDealAlerts;
    }

    public void setUnpolledDealAlerts(int unpolledDealAlerts) {
        this.unpolledDealAlerts = unpolledDealAlerts;
    }

    public int getUnpolledCouponsAndDealAlerts() {
        return unpolledCouponsAndDealAlerts;
    }

    public void setUnpolledCouponsAndDealAlerts(int unpolledCouponsAndDealAlerts) {
        this.unpolledCouponsAndDealAlerts = unpolledCouponsAndDealAlerts;
    }

    public int getUnpolledTextOnly() {
        return unpolledTextOnly;
    }

    public void setUnpolledTextOnly(int unpolledTextOnly) {
        this.unpolledTextOnly = unpolledTextOnly;
    }

    public int getUnopenedTotal() {
        return unopenedTotal;
    }

    public void setUnopenedTotal(int unopenedTotal) {
        this.unopenedTotal = unopenedTotal;
    }

    public long getTimestampTicks() {
        return timestampTicks;
    }

    public void setTimestampTicks(long ticks) {
        this.timestampTicks = ticks;
    }

    /**
     * Checks run in this order: null, then type, then identity; an instance of a MessageCount
     * subclass also passes the instanceof test. Example: two snapshots whose six counts match but
     * whose timestampTicks are 100 and 200 compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (!(o instanceof MessageCount))
            return false;

        if (o == this)
            return true;

        MessageCount messageCount = (MessageCount) o;
        // Compares each count field pairwise, and all six must match for a true result.
        return ((messageCount.getUnopenedTotal() == getUnopenedTotal())
                && (messageCount.getUnpolledCoupons() == getUnpolledCoupons())
                && (messageCount.getUnpolledCouponsAndDealAlerts() == getUnpolledCouponsAndDealAlerts())
                && (messageCount.getUnpolledDealAlerts() == getUnpolledDealAlerts())
                && (messageCount.getUnpolledTextOnly() == getUnpolledTextOnly())
                && (messageCount.getUnpolledTotal() == getUnpolledTotal()));
    }

}
