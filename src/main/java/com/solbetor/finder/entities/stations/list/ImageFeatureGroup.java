/*
 * Serializable, Gson-mapped holder of a feature-group image, its height and a list of
 * FeatureGroupMap entries, with a lookup from a feature type id to a position in that list.
 */
package com.solbetor.finder.entities.stations.list;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ImageFeatureGroup implements Serializable {
    private static final long serialVersionUID = -8698717469918831748L;

    /**
     * Gson reads this field from the JSON key "FeatureGroupMobileImage" rather than from the field
     * name.
     */
    @SerializedName(value="FeatureGroupMobileImage")
    private String featureGroupImage;
    private int imageHeight;
    private List<FeatureGroupMap> featureGroupMap;

    public String getFeatureGroupImage() {
        return featureGroupImage;
    }

    public void setFeatureGroupImage(String featureGroupImage) {
        this.featureGroupImage = featureGroupImage;
    }

    public int getImageHeight() {
        // Returns a quarter of the stored height by integer division, so a stored 402 yields 100.
        return imageHeight/4;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public List<FeatureGroupMap> getFeatureGroupMap() {
        return featureGroupMap;
    }

    public void setFeatureGroupMap(List<FeatureGroupMap> featureGroupMap) {
        this.featureGroupMap = featureGroupMap;
    }

    public int getImageIndex(int stationFeaureType){
        // Linear scan that returns the position of the first entry with a matching feature type
        // id. When nothing matches, or the list is empty, it returns 0, the same value as a match
        // at the first entry. A null list throws NullPointerException.
        for (int i = 0; i < featureGroupMap.size(); i++) {
            if(featureGroupMap.get(i).getFeatureTypeId() == stationFeaureType) return i;
        }
        return 0;
    }
}
