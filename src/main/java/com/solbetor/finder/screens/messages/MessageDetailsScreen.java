/*
 * Shows one message as text on top of TextScreen and marks that message read on the server. A
 * message passed in the extras is marked at once, while one reached through the guid extra is
 * marked when onMessageLoaded hands it over. The read query answers through onQueryResult, and its
 * count payload is passed on to the app-wide message count.
 */
package com.solbetor.finder.screens.messages;

import android.os.Bundle;
import android.view.Menu;

import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.queries.requests.MessagesIdsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.queries.messages.MessagesReadQuery;
import com.solbetor.finder.screens.TextScreen;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailsScreen extends TextScreen {
    @Override
    protected void onNewExtras(Bundle extras) {
        // Either extra is enough to show the screen; with neither, or with no extras at all, the
        // activity closes instead of showing empty text.
        if (extras != null && (extras.containsKey("message") || extras.containsKey("guid"))) {
            if (extras.containsKey("message")) {
                markRead((Message) extras.get("message"));
            }
            super.onNewExtras(extras);
            getTextView().setPadding(15, 15, 15, 15);
        } else {
            finish();
        }
    }

    /**
     * The request takes ids as a list, so the single id is wrapped in one; this screen is passed
     * as both context and result listener.
     */
    private void markRead(Message message) {
        MessagesIdsRequest request = new MessagesIdsRequest();
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(message.getId());
        request.setMessageIds(ids);
        new MessagesReadQuery(this, this, request).execute();
    }

    @Override
    public void onQueryResult(int requestId, BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(requestId, response);
        // Response of the mark-as-read query carries the updated message count
        if (requestId == 454587770) {
            updateCount((MessagesCountPayload) response.getPayload());
        }
    }

    private void updateCount(MessagesCountPayload payload) {
        // A response without a payload leaves the shown count unchanged.
        if (payload != null) {
            onMessageCount(payload.getMessageCount());
        }
    }

    @Override
    protected void onMessageCount(MessageCount messageCount) {
        getGBApplication().getGlobalVars().updateMessageCount(messageCount, this);
    }

    @Override
    protected void onMessageLoaded(Message message) {
        markRead(message);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being displayed on this screen.
        return false;
    }

    @Override
    public String getStyleId() {
        return "MessageDetailsScreen";
    }

    @Override
    protected void openSplashAfterDelay() {
    }

    @Override
    protected String getScreenName() {
        return "Message Details";
    }
}
