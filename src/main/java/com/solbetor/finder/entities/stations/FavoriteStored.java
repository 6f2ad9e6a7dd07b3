/*
 * Plain holder that pairs an integer station id with a name, with no logic beyond getters and
 * setters.
 */
package com.solbetor.finder.entities.stations;

public class FavoriteStored {

    private int staionId;
    private String name;

    public int getStaionId() {
        return staionId;
    }

    public void setStaionId(int staionId) {
        this.staionId = staionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
