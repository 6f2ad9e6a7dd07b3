package com.solbetor.finder.entities.queries.requests;

import java.io.Serializable;

/** The photo a check-in sends: its content as Base64 text. */
public class ImageObject implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
