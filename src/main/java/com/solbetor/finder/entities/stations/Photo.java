package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/** A photo of a station; PhotoDeserializer makes its file name a full address. */
public class Photo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
