package com.solbetor.finder;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.solbetor.finder.application.GBApplication;

/**
 * The app as a device runs it: GBApplication, installed with a signature. Giving the package its signature is
 * the installer's part, which Robolectric leaves out (GBApplication reads it at its start).
 */
public class HostApplication extends GBApplication {
    @Override
    public void onCreate() {
        // GBApplication reads the signature during its own start, so it has to be set before
        // super.onCreate() runs.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("0102030405")};
        super.onCreate();
    }
}
