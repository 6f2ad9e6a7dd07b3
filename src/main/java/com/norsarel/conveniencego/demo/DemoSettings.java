/*
 * Holds the demo-mode settings. Each setter returns this so that calls can be chained. The full
 * amount and unit price are kept as strings, and beginFueling rounds them itself.
 */
package com.norsarel.conveniencego.demo;

public class DemoSettings {
    private boolean enabled;
    /**
     * beginFueling uses this as the fueling duration and scales it by the preset fraction.
     */
    private int duration;
    private String fullAmount;
    private String unitPrice;
    private boolean diagnosticLogging;

    public DemoSettings setDiagnosticLogging(boolean diagnosticLogging) {
        this.diagnosticLogging = diagnosticLogging;
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public DemoSettings setEnabled(boolean b) {
        this.enabled = b;
        return this;
    }


    public int getDuration() {
        return duration;
    }

    public String getFullAmount() {
        return fullAmount;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public DemoSettings setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public DemoSettings setFullAmount(String fullAmount) {
        this.fullAmount = fullAmount;
        return this;
    }

    public DemoSettings setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
        return this;
    }
}
