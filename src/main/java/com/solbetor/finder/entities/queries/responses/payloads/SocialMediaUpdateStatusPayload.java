/*
 * Carries the social media entries of a status update answer; the list is null if the answer has
 * none.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.unsorted.SocialMedia;

import java.util.List;

public class SocialMediaUpdateStatusPayload extends BasePayload {

    private List<SocialMedia> socialMedias;

    public List<SocialMedia> getSocialMedias() {
        return socialMedias;
    }
}
