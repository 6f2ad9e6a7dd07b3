package com.solbetor.finder.entities.unsorted;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A social network the backend offers: where it can be used (screen numbers) and whether the user is signed in to it. */
public class SocialMedia implements Serializable {
    private int id;
    private String name;
    @SerializedName("IsLoggedIn")
    private boolean loggedIn;
    @SerializedName("IsAvailable")
    private boolean available;
    private boolean supportsCheckinImage;
    private List<Integer> locations;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean supportsCheckinImage() {
        return supportsCheckinImage;
    }

    public List<Integer> getLocations() {
        return locations;
    }

    public boolean isAvailableInScreen(int screen) {
        return locations != null && locations.contains(screen);
    }
}
