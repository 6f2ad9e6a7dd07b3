/*
 * Holds a list of image URLs and a list of integer credit values, exposed through getters only.
 */
package com.solbetor.finder.entities.games;

import java.io.Serializable;
import java.util.List;

public class Credit implements Serializable {

    private List<String> imageUrls;
    private List<Integer> creditValues;

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public List<Integer> getCreditValues() {
        return creditValues;
    }
}
