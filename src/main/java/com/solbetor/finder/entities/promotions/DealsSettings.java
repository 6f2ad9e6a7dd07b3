/*
 * Carries two disclaimer strings for deals, both null until set and reached only through plain
 * getters and setters.
 */
package com.solbetor.finder.entities.promotions;

public class DealsSettings {
    private String disclaimer;
    private String disclaimer2;

    public String getDisclaimer() {
        return disclaimer;
    }
    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }
    public String getDisclaimer2() {
        return disclaimer2;
    }
    public void setDisclaimer2(String disclaimer2) {
        this.disclaimer2 = disclaimer2;
    }

}
