/*
 * Checks that Google Play services are usable. When they are not but the user can fix the problem,
 * it shows the library's error dialog with the caller's optional dismiss and cancel listeners
 * attached.
 */
package com.solbetor.finder.controllers.googleplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public abstract class GooglePlayController {
    protected boolean showGooglePlayDialog(Activity context, DialogInterface.OnDismissListener onDismissListener,
                                           DialogInterface.OnCancelListener onCancelListener) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Returns true both when services are available and when the user can't resolve the error.
        // False means a dialog was built and shown, or an attempt to show it threw.
        if (status != ConnectionResult.SUCCESS && googleApiAvailability.isUserResolvableError(status)) {
            Dialog dialog = googleApiAvailability.getErrorDialog(context, status, 9000);
            if (onDismissListener != null) dialog.setOnDismissListener(onDismissListener);
            if (onCancelListener != null) dialog.setOnCancelListener(onCancelListener);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }
}
