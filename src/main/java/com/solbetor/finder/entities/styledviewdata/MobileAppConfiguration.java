package com.solbetor.finder.entities.styledviewdata;

import java.util.List;

/** A versioned set of strings, styles or settings for one brand. */
public class MobileAppConfiguration {
    private int version;
    private int brandId;
    private List<Data> data;

    public int getVersion() {
        return version;
    }

    public int getBrandId() {
        return brandId;
    }

    public List<Data> getData() {
        return data;
    }
}
