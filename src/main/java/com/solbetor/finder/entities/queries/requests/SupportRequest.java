package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.entities.unsorted.StatusSections;

/** A technical support request: the user's comment and email, with the device's status sections. */
public class SupportRequest extends BaseRequest {
    private String comment;
    private String emailAddress;
    private StatusSections sections;

    public SupportRequest(Context context) {
        super(context);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setSections(StatusSections sections) {
        this.sections = sections;
    }
}
