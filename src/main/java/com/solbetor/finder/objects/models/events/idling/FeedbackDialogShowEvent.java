/*
 * Stores a show-dialog flag given at construction; it reads false only before the constructor
 * assigns it.
 */
package com.solbetor.finder.objects.models.events.idling;

public class FeedbackDialogShowEvent {
    private boolean showDialog = false;

    public FeedbackDialogShowEvent(boolean showDlg) {
        showDialog = showDlg;
    }
}
