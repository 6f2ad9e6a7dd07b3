/*
 * Carries a page of coupons and a page of deals, each with its own Paging, plus deal settings and
 * a message count. Besides plain accessors it offers null-safe helpers: hasCoupons and hasDeals
 * report a non-empty list, and size totals both lists.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.promotions.DealsSettings;
import com.solbetor.finder.entities.promotions.Paging;

import java.util.List;

public class PromotionsListPayload extends BasePayload {

    private List<Coupon> coupons;
    /**
     * couponsPage and dealsPage are separate Paging objects, so the two lists page independently
     * and size() ignores both.
     */
    private Paging couponsPage;
    private List<Deal> deals;
    private DealsSettings dealsSettings;
    private Paging dealsPage;
    private MessageCount messageCount;


    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public Paging getCouponsPage() {
        return couponsPage;
    }

    public void setCouponsPage(Paging couponsPage) {
        this.couponsPage = couponsPage;
    }

    public List<Deal> getDeals() {
        return deals;
    }

    public void setDeals(List<Deal> deals) {
        this.deals = deals;
    }

    public DealsSettings getDealsSettings() {
        return dealsSettings;
    }

    public void setDealsSettings(DealsSettings dealsSettings) {
        this.dealsSettings = dealsSettings;
    }

    public Paging getDealsPage() {
        return dealsPage;
    }

    public void setDealsPage(Paging dealsPage) {
        this.dealsPage = dealsPage;
    }

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * True only for a non-null, non-empty list; the null test runs first, so size() is never
     * called on null.
     */
    public boolean hasCoupons() {
        return (coupons != null && coupons.size() > 0);
    }

    public boolean hasDeals() {
        return deals != null && deals.size() > 0;
    }

    /**
     * Treats a null list as zero entries: 3 deals with a null coupons list give 3, and 3 deals
     * plus 2 coupons give 5.
     */
    public int size() {
        int size = 0;

        if (deals != null) {
            size += deals.size();
        }

        if (coupons != null) {
            size += coupons.size();
        }

        return size;
    }
}
