/*
 * Holds only a list of active in-app game type codes, read through a getter.
 */
package com.solbetor.finder.entities.games;

import java.util.List;

public class InitGamesSettings {

    private List<Integer> activeInAppGameTypes;

    public List<Integer> getActiveInAppGameTypes() {
        return activeInAppGameTypes;
    }
}
