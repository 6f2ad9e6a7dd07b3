package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

/** The font of a label: bold, italic and size in sp (-1 keeps the view's size). */
public class StyleFont implements Serializable {
    private boolean bold;
    private boolean italic;
    private float size = -1;

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public float getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StyleFont)) {
            return false;
        }
        StyleFont f = (StyleFont) o;
        return f.bold == bold && f.italic == italic && f.size == size;
    }
}
