/*
 * Carries whether a barcode scan succeeded, set at construction and never changed afterward.
 */
package com.solbetor.finder.objects.models.events;

public class BarcodeScanSuccessEvent {

    private boolean success;

    public BarcodeScanSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
