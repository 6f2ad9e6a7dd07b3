/*
 * Setters only: values are written here and leave the object through serialization, not through
 * getters. No serialVersionUID is declared, so Java computes one from the class shape.
 */
package com.solbetor.finder.entities.queries.requests;

/** Customer feedback: the comment, the department or station it is about, and how to reply. */
public class FeedbackRequest extends BaseRequest {
    private String comment;
    /**
     * departmentId and stationId each stay 0 until set, so a caller who names only one leaves the
     * other at 0.
     */
    private int departmentId;
    private int stationId;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    /**
     * False until set, so a request built by default asks for no reply.
     */
    private boolean replyRequested;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReplyRequested(boolean replyRequested) {
        this.replyRequested = replyRequested;
    }
}
