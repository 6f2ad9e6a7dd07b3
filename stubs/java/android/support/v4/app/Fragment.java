// Stand-in for the support library's android.support.v4.app.Fragment: the platform's Fragment.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;

public class Fragment extends android.app.Fragment {
    public static Fragment instantiate(Context context, String className, Bundle args) {
        return (Fragment) android.app.Fragment.instantiate(context, className, args);
    }
}
