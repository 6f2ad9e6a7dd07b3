// Stand-in for the support library's android.support.v7.widget.AppCompatAutoCompleteTextView: the platform's AutoCompleteTextView.
package android.support.v7.widget;

import android.content.Context;

public class AppCompatAutoCompleteTextView extends android.widget.AutoCompleteTextView {
    public AppCompatAutoCompleteTextView(Context context) {
        super(context);
    }
}
