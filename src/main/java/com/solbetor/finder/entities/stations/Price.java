package com.solbetor.finder.entities.stations;

import com.solbetor.finder.entities.filters.FeatureFilter;

import java.io.Serializable;
import java.util.List;

/**
 * One fuel price of a station: the fuel, the price type it is posted under (cash, credit...) and its value.
 */
public class Price implements Serializable {
    private static final long serialVersionUID = 1L;

    private int fuelType;
    private String fuelName;
    private int priceType;
    private String priceTypeName;
    private double price;
    private boolean inCentsPerLiter;
    private String superScriptAmount;
    private String lastUpdated;
    private List<Blend> blends;

    public int getFuelType() {
        return fuelType;
    }

    public String getFuelName() {
        return fuelName;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPriceTypeName() {
        return priceTypeName;
    }

    /** The price type as a filter, for the tabs of the price screen. */
    public FeatureFilter getFilter() {
        return new FeatureFilter(priceTypeName, priceType);
    }

    public double getPrice() {
        return price;
    }

    public boolean isInCentsPerLiter() {
        return inCentsPerLiter;
    }

    public String getSuperScriptAmount() {
        return superScriptAmount;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public List<Blend> getBlends() {
        return blends;
    }
}
