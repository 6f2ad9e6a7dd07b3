package com.solbetor.finder.utils.rooting;

import android.os.Build;

import java.io.File;

/** Tells whether the device is rooted, for the requests' "rooted" flag. */
public class RootingUtils {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    /** True when the system was signed with test keys or an su binary is installed. */
    public boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
