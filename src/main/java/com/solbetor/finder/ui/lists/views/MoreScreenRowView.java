/*
 * One row of the More screen, holding a title, with a tap action set by setAction. onClick
 * dispatches on the stored action code: 1 sends the section id to the listener, 2 sends the
 * web-view description, 3 calls onItemClick. 0, the value before setAction is called, and any
 * other code make a tap do nothing.
 */
package com.solbetor.finder.ui.lists.views;

import android.content.Context;
import android.view.View;

import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.MoreScreenListOnItemClickListener;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;

/**
 * A row of the More screen: its title; a tap opens its section (action 1), its web view (action 2) or, on the
 * refresh row, reloads the configuration (action 3).
 */
public class MoreScreenRowView extends StandardLinearLayout implements View.OnClickListener {
    private final MoreScreenListOnItemClickListener listener;
    private final StandardTextView textView;
    private int action;
    private int sectionId;
    private WebViewDescription webViewDescription;

    public MoreScreenRowView(int brand, MoreScreenListOnItemClickListener listener, Context context) {
        super("", brand, context);
        this.listener = listener;
        textView = new StandardTextView("MoreScreen.RowText", brand, context);
        // The title spans the full row width.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setText(String text) {
        textView.setDefaultText(text);
    }

    public void setAction(int action, int sectionId) {
        // Passing null stops a description from an earlier binding from lingering.
        setAction(action, sectionId, null);
    }

    public void setAction(int action, int sectionId, WebViewDescription webViewDescription) {
        this.action = action;
        this.sectionId = sectionId;
        this.webViewDescription = webViewDescription;
    }

    @Override
    public void onClick(View view) {
        // Only the field that matches the action is used; the others may hold earlier values.
        if (action == 1) {
            listener.onIndexConfirmed(sectionId);
        } else if (action == 2) {
            listener.onWebViewItemClick(webViewDescription);
        } else if (action == 3) {
            listener.onItemClick();
        }
    }
}
