/*
 * Request for a list of promotions, filtered by promo type and station ids. It keeps separate
 * paging state for deals and for coupons.
 */
package com.solbetor.finder.entities.queries.requests;

import com.solbetor.finder.entities.promotions.Paging;

import java.util.List;

public class PromotionsListRequest extends BaseRequest {

    /**
     * Allowed values for promoType. The field starts at 0, which matches none of these until
     * setPromoType is called.
     */
    public static final int DEALS_TYPE = 1;
    public static final int COUPONS_TYPE = 2;
    public static final int BOTH_TYPE = 3;

    private int promoType = 0;
    /**
     * Null until set, and the setter stores the caller's list reference as given.
     */
    private List<Integer> stationIds;
    /**
     * Deals and coupons each get their own Paging, so one list can be paged without touching the
     * other. Both are null by default.
     */
    private Paging dealsPaging;
    private Paging couponsPaging;

    public int getPromoType() {
        return promoType;
    }

    public void setPromoType(int promoType) {
        this.promoType = promoType;
    }

    public List<Integer> getStationIds() {
        return stationIds;
    }

    public void setStationIds(List<Integer> stationIds) {
        this.stationIds = stationIds;
    }

    public Paging getDealsPaging() {
        return dealsPaging;
    }

    public void setDealsPaging(Paging dealsPaging) {
        this.dealsPaging = dealsPaging;
    }

    public Paging getCouponsPaging() {
        return couponsPaging;
    }

    public void setCouponsPaging(Paging couponsPaging) {
        this.couponsPaging = couponsPaging;
    }
}
