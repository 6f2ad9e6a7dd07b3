/*
 * Republishes three protected View state-set arrays as public statics, so code outside a View
 * subclass can read them.
 */
package CymeRel;

import android.content.Context;
import android.view.View;

public class ViewConstHolder extends View {

    public static int[] pressedEnabledStateSet = View.PRESSED_ENABLED_STATE_SET;

    public static int[] focusedStateSet = View.FOCUSED_STATE_SET;

    public static int[] selectedStateSet = View.SELECTED_STATE_SET;

    public ViewConstHolder(Context context) {
        super(context);
    }

}
