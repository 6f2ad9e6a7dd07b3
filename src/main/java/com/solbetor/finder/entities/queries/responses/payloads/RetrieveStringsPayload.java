/*
 * Holds the MobileAppConfiguration list read under the strings key, returned by reference and null
 * when the key is absent.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;

import java.util.List;

public class RetrieveStringsPayload extends BasePayload {

    private List<MobileAppConfiguration> strings;

    public List<MobileAppConfiguration> getStrings() {
        return strings;
    }

    public void setStrings(List<MobileAppConfiguration> strings) {
        this.strings = strings;
    }
}
