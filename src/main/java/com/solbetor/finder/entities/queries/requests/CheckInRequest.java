/*
 * A check-in at a station, with an optional comment, an image and a list of social network ids to
 * share to.
 */
package com.solbetor.finder.entities.queries.requests;

import java.util.List;

public class CheckInRequest extends BaseRequest {

    private String comment;
    private ImageObject image;
    private int stationID;
    /**
     * Null until set; the caller's list is stored as given, so later changes to that list show in
     * the request.
     */
    private List<Integer> socialMediaNetworks;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStationID() {
        return stationID;
    }

    public void setStationID(int stationID) {
        this.stationID = stationID;
    }

    public List<Integer> getSocialMediaNetworks() {
        return socialMediaNetworks;
    }

    public void setSocialMediaNetworks(List<Integer> socialMediaNetworks) {
        this.socialMediaNetworks = socialMediaNetworks;
    }

    /**
     * Wraps the raw content in a new ImageObject on each call, replacing any earlier image; this
     * class has no getter for it.
     */
    public void setImage(String imageContent) {
        image = new ImageObject();
        image.setContent(imageContent);
    }

}
