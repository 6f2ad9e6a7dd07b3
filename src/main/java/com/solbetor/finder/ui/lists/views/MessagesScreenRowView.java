/*
 * Builds one row of the messages list in code and fills it again on each bind. bind keeps the
 * message and its list position and reads the check state from a map keyed by message id. Clicks
 * take one of two paths in onClick: the check box reports its new state for that position to the
 * adapter, and any other click on the row goes to the screen's listener with the row itself, whose
 * getMessage gives the message.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledCheckBox;
import BradeVik.StyledLinearLayout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.interfaces.IMessagesScreenClickListener;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.adapters.MessagesScreenAdapter;
import com.solbetor.finder.utils.UIUtils;

import java.util.Map;

/**
 * A row of the messages list: a check box that selects the message for deleting, its title (bold until
 * opened) and the start of its text. A tap on the row opens the message.
 */
public class MessagesScreenRowView extends StyledLinearLayout implements View.OnClickListener {

    private final MessagesScreenAdapter adapter;
    private final IMessagesScreenClickListener listener;
    private final StyledCheckBox checkBox;
    private final StandardTextView titleView;
    private final StandardTextView bodyView;
    private Message message;
    private int position;

    public MessagesScreenRowView(Context context, MessagesScreenAdapter adapter, IMessagesScreenClickListener listener) {
        super("MessageListRow", context);
        this.adapter = adapter;
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new StyledCheckBox(context, "MessageListRowCheckBox");
        // Shares the row's handler; onClick tells them apart by the view.
        checkBox.setOnClickListener(this);
        addView(checkBox);
        // Width 0 with weight 1 lets the text column take the width the check box leaves.
        LinearLayout texts = UIUtils.addLinearLayoutWithParams(false, "MessageListRowText", brand, this,
                new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f), context);
        titleView = UIUtils.addText("", "MessageListRowTitle", brand, texts, context);
        bodyView = UIUtils.addText("", "MessageListRowBody", brand, texts, context);
        bodyView.setMaxLines(2);
        setOnClickListener(this);
    }

    public void bind(Message message, Map<Integer, Boolean> checkedStates, int position) {
        this.message = message;
        // Each bind overwrites the position, so adapter calls use the position of the latest
        // message.
        this.position = position;
        titleView.setText(message.getTitle());
        // Status 3 shows the title in normal weight; any other status shows it bold.
        titleView.setTypeface(null, message.getStatus() == 3 ? Typeface.NORMAL : Typeface.BOLD);
        bodyView.setText(message.getBody());
        // A missing or null entry reads as unchecked, because Boolean.TRUE.equals(null) is false.
        checkBox.setChecked(Boolean.TRUE.equals(checkedStates.get(message.getId())));
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public void onClick(View view) {
        if (view == checkBox) {
            // The box has already toggled when the click arrives, so isChecked is the new state:
            // checked records it, unchecked removes the entry.
            if (checkBox.isChecked()) {
                adapter.setChecked(position, true);
            } else {
                adapter.removeChecked(position);
            }
        } else {
            // The listener gets the row, not the message.
            listener.onMessageRowClick(this);
        }
    }
}
