/*
 * Data holder for a display name, a numeric brand id and a filterable flag.
 */
package com.solbetor.finder.entities.unsorted;

import com.google.gson.annotations.SerializedName;

public class Brand {
    private String displayName;
    private int brandId ;
    /**
     * Gson maps this field to the JSON name IsFilterable.
     */
    @SerializedName(value = "IsFilterable")
    private boolean filterable;

    /**
     * Objects built here start filterable. There is no no-argument constructor, so if Gson builds
     * the object this code is skipped and the flag is false unless IsFilterable is present.
     */
    public Brand(String displayName, int brandId) {
        this.displayName = displayName;
        this.brandId = brandId;
        filterable = true;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }
}
