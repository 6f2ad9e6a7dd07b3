// Stand-in for the support library's android.support.multidex.MultiDex: the VM loads every dex itself (ART), so there
// is nothing to install, as in the library on such a VM.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
