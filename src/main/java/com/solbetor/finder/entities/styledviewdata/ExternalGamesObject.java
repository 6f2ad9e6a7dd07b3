package com.solbetor.finder.entities.styledviewdata;

/** The games settings of the configuration. */
public class ExternalGamesObject {
    private int loginType;

    public int getLoginType() {
        return loginType;
    }
}
