// Stand-in for the support library's android.support.design.widget.Snackbar: a bar with the text and an action
// button, shown at the bottom of the anchor's window content for the duration.
package android.support.design.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_LONG = 0;
    private final ViewGroup parent;
    private final LinearLayout bar;
    private Button action;

    private Snackbar(View anchor, CharSequence text) {
        View content = anchor.getRootView().findViewById(android.R.id.content);
        parent = (ViewGroup) (content != null ? content : anchor.getRootView());
        bar = new LinearLayout(anchor.getContext());
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(anchor.getContext());
        message.setText(text);
        message.setTextColor(0xFFFFFFFF);
        message.setPadding(24, 24, 24, 24);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The duration argument is ignored in this stub, which always removes the bar after 2750 ms.
     * The support library honours LENGTH_SHORT and LENGTH_INDEFINITE.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action = new Button(bar.getContext());
        action.setText(text);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            parent.removeView(bar);
        });
        bar.addView(action);
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(() -> parent.removeView(bar), 2750);
    }
}
