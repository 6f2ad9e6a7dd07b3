/*
 * Holds the texts for sharing the app, namely an SMS body and an email subject and body, as plain
 * strings that stay null until set.
 */
package com.solbetor.finder.entities.styledviewdata;

public class ExternalShareObject {
    private String shareAppSmsBody;
    private String shareAppEmailSubject;
    private String shareAppEmailBody;


    public String getShareAppSmsBody() {
        return shareAppSmsBody;
    }

    public void setShareAppSmsBody(String shareAppSmsBody) {
        this.shareAppSmsBody = shareAppSmsBody;
    }

    public String getShareAppEmailSubject() {
        return shareAppEmailSubject;
    }

    public void setShareAppEmailSubject(String shareAppEmailSubject) {
        this.shareAppEmailSubject = shareAppEmailSubject;
    }

    public String getShareAppEmailBody() {
        return shareAppEmailBody;
    }

    public void setShareAppEmailBody(String shareAppEmailBody) {
        this.shareAppEmailBody = shareAppEmailBody;
    }
}
