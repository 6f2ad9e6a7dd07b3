/*
 * Request that lists the social media network ids to sign out of.
 */
package com.solbetor.finder.entities.queries.requests;

import java.util.List;

public class SocialMediaSignoutRequest extends BaseRequest {
    /**
     * The field name starts with a capital letter, so the setter assigns it without this. Any
     * name-based serializer sees it under that capitalized name.
     */
    private List<Integer> SocialMediaNetworks;

    public List<Integer> getSocialMediaNetworks() {
        return SocialMediaNetworks;
    }

    public void setSocialMediaNetworks(List<Integer> socialMediaNetworks) {
        SocialMediaNetworks = socialMediaNetworks;
    }
}
