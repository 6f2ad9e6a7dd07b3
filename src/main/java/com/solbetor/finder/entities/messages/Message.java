package com.solbetor.finder.entities.messages;

import java.io.Serializable;

/**
 * A message sent to this device: text only (type 0) or linking to a coupon (1) or deal (2) campaign through
 * its data. Status 3 is opened.
 */
public class Message implements Serializable {
    private int id;
    private int type;
    private int status;
    private String title;
    private String body;
    private String data;
    private String campaignGuid;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getData() {
        return data;
    }

    public String getCampaignGuid() {
        return campaignGuid;
    }
}
