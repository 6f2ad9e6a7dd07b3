// Stand-in for the support library's android.support.design.widget.TextInputLayout: a vertical LinearLayout that
// shows the hint of the text field added to it as a label above the field.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private EditText editText;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof EditText) {
            editText = (EditText) child;
            TextView label = new TextView(getContext());
            label.setText(editText.getHint());
            super.addView(label, -1, generateDefaultLayoutParams());
        }
        super.addView(child, index, params);
    }

    public EditText getEditText() {
        return editText;
    }
}
