/*
 * Receives clicks on message rows, along with the row view that was clicked.
 */
package com.solbetor.finder.interfaces;

import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;

public interface IMessagesScreenClickListener
{
    void onMessageRowClick(final MessagesScreenRowView messagesScreenRowView);
}
