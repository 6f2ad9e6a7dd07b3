// Stand-in for the support library's android.support.v4.widget.CompoundButtonCompat: the platform's CompoundButton call.
package android.support.v4.widget;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

public final class CompoundButtonCompat {
    public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
        // Needs API 21, unlike the library, which also handles older buttons.
        button.setButtonTintList(tint);
    }
}
