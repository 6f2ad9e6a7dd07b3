/*
 * Subclass of SwitchCompat whose three constructors pass their arguments unchanged to the
 * superclass, so it can be created in code or from layout XML.
 */
package BradeVik;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class StyledSwitch extends SwitchCompat {
    public StyledSwitch(Context context) {
        super(context);
    }

    public StyledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
