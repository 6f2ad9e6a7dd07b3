package com.solbetor.finder.entities.unsorted;

import java.io.Serializable;

/** The addresses of a web view's icon, as shown normally and while pressed. */
public class IconImageUrls implements Serializable {
    private String normal;
    private String pressed;

    public String getNormal() {
        return normal;
    }

    public String getPressed() {
        return pressed;
    }
}
