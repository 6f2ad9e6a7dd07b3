/*
 * Holds a list of Integer values under signedOutSocialMediaList; the getter returns the stored
 * list itself, and it is null when the key is absent.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import java.util.List;

public class SocialMediaSignOutPayload extends BasePayload {

    private List<Integer> signedOutSocialMediaList;

    public List<Integer> getSignedOutSocialMediaList() {
        return signedOutSocialMediaList;
    }

    public void setSignedOutSocialMediaList(List<Integer> signedOutSocialMediaList) {
        this.signedOutSocialMediaList = signedOutSocialMediaList;
    }
}
