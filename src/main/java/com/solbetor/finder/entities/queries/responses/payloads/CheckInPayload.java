/*
 * Carries the check-in response, which reports the social networks that failed as a list of
 * integer codes.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckInPayload  extends BasePayload 
{
    /**
     * Gson fills this field from the JSON key "ErrorSocialNetworks", so renaming the Java field
     * does not change the wire format.
     */
    @SerializedName("ErrorSocialNetworks")
    private List<Integer> errorSocialMedias;

    public List<Integer> getErrorSocialMedias() 
    {
        return errorSocialMedias;
    }

    public void setErrorSocialMedias( List<Integer> errorSocialMedias ) 
    {
        this.errorSocialMedias = errorSocialMedias;
    }
}
