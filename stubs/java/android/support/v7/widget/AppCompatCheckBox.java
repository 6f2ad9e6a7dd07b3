// Stand-in for the support library's android.support.v7.widget.AppCompatCheckBox: the platform's CheckBox.
package android.support.v7.widget;

import android.content.Context;

public class AppCompatCheckBox extends android.widget.CheckBox {
    public AppCompatCheckBox(Context context) {
        super(context);
    }
}
