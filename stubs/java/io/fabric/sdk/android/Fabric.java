// Stand-in for io.fabric.sdk.android.Fabric: starting kits (the Crashlytics stand-ins log at once) is logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Returns nothing here, unlike Fabric, whose with returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) Log.i("Fabric", "started " + kit.getClass().getName());
    }
}
