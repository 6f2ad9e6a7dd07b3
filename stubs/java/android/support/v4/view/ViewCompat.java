// Stand-in for the support library's android.support.v4.view.ViewCompat: the platform's View call.
package android.support.v4.view;

import android.content.res.ColorStateList;
import android.view.View;

public class ViewCompat {
    public static void setBackgroundTintList(View view, ColorStateList tint) {
        // Needs API 21, unlike the library, which also handles older views.
        view.setBackgroundTintList(tint);
    }
}
