/*
 * Lists the user's messages with pull-to-refresh, opens one on tap and deletes checked ones
 * through a multi-choice action mode. Messages come either from the launch intent's "message"
 * extra, read in onInitExtras, or from a list query started in onResume, and needsLoad chooses
 * between the two. onNewExtras builds the view tree of container, swipe layout and list that the
 * later adapter and empty-label code relies on. Query results and errors arrive keyed by request
 * id, each count from a load or delete is pushed to the app-wide count, and count changes raised
 * by other contexts trigger a full reload.
 */
package com.solbetor.finder.screens.messages;

import BradeVik.StyledListView;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.solbetor.finder.GcmNotificationIntentService;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.queries.requests.MessagesIdsRequest;
import com.solbetor.finder.entities.queries.requests.MessagesListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesListResponse;
import com.solbetor.finder.interfaces.IMessagesScreenClickListener;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.queries.messages.MessagesDeleteQuery;
import com.solbetor.finder.queries.messages.MessagesListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.components.SFSwipeRefreshLayout;
import com.solbetor.finder.ui.lists.adapters.MessagesScreenAdapter;
import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.StringFormattingUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessagesScreen extends StandardActivity implements SwipeRefreshLayout.OnRefreshListener, com.solbetor.finder.interfaces.Callback, IMessagesScreenClickListener {
    /**
     * Set while the multi-select action mode is open and cleared when it ends, so reloads and row
     * clicks can close it.
     */
    private ActionMode mActionMode;
    /**
     * Last list payload from the server; written to and read from the instance state bundle.
     */
    private MessagesListPayload payload;
    private SFSwipeRefreshLayout refreshLayout;
    private StyledListView listView;
    private StandardLinearLayout container;
    private StandardTextView emptyView;
    private MessagesScreenAdapter adapter;
    /**
     * Backing list for the adapter; replaced whole by each list payload and trimmed in place on
     * delete.
     */
    private ArrayList<Message> messages;
    /**
     * Ids picked for deletion; kept after the delete query starts so its response can remove them
     * and pick the toast.
     */
    private List<Integer> selectedIds;
    /**
     * Becomes false only when messages arrive in the intent extras; while true, onResume fetches
     * the list from the server.
     */
    private boolean needsLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The payload is restored before the superclass setup runs, so the field is already set
        // during it.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needsLoad is never reset after a load, so a screen opened without message extras
        // refetches the list on every resume.
        if (!needsLoad) {
            return;
        }
        if (!hasConnection()) {
            // With no connection, the list is left as it is and only a toast is shown.
            ToastFactory.showToastOnUiThread(this, "internet_error", getGBApplication().getSettings().getSettingsId());
        } else {
            showEmptyProgress();
            requestMessages();
        }
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        GcmNotificationIntentService.cancelNotification(this);
        // The scroll view is removed only while it is still a child of screenLayout, since the
        // list container takes its place.
        if (scrollView.getParent() == screenLayout) {
            screenLayout.removeView(scrollView);
        }
        setWhiteBackground();
        // Order matters: the refresh layout goes into container and the list into the refresh
        // layout, so each must exist before the next step.
        addContainer();
        addRefreshLayout();
        addListView();
        // Messages passed in with the intent are shown without loading them
        if (!needsLoad) {
            refreshMessageList();
        }
    }

    private void addContainer() {
        this.container = UIUtils.addLinearLayoutWithParams(false, "scrollymore_super", this.brandId, this.screenLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f), this.activity);
        this.container.setWillNotDraw(false);
    }

    @Override
    protected void onInitExtras(Bundle extras) {
        readMessagesFromExtras(extras);
    }

    private void readMessagesFromExtras(Bundle extras) {
        if (extras == null) {
            this.needsLoad = true;
            return;
        }
        // Expects the "message" extra to be an array whose items are Message objects; each is cast
        // and copied into a new list.
        Object[] parcels = (Object[]) getIntent().getExtras().get("message");
        this.messages = new ArrayList<Message>();
        for (Object parcel : parcels) {
            this.messages.add((Message) parcel);
        }
        this.needsLoad = false;
    }

    private void setWhiteBackground() {
        this.screenLayout.setBackgroundColor(Color.WHITE);
        this.screenLayout.setWillNotDraw(false);
    }

    /**
     * Builds a new adapter over messages whenever the list view exists, then adds the empty label
     * when there is nothing to list.
     */
    public void refreshMessageList() {
        if (this.listView != null) {
            createAdapter();
        }
        if (ListUtils.isNullOrEmpty(this.messages)) {
            showEmptyView();
        }
    }

    private void addRefreshLayout() {
        // Guarded so that repeated onNewExtras calls keep a single refresh layout.
        if (this.refreshLayout != null) {
            return;
        }
        this.refreshLayout = new SFSwipeRefreshLayout(this);
        this.refreshLayout.setOnRefreshListener(this);
        this.container.addView(this.refreshLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void addListView() {
        this.listView = new StyledListView(this);
        this.listView.setCacheColorHint(Color.WHITE);
        this.listView.setFadingEdgeLength(10);
        // Multiple-modal choice lets a long press start the action mode handled by
        // MessagesMultiChoiceModeListener.
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.listView.setHeaderDividersEnabled(false);
        this.refreshLayout.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void createAdapter() {
        this.adapter = new MessagesScreenAdapter(this, this.messages, this.listView, this);
        this.listView.setAdapter(this.adapter);
        // A new listener is bound to each new adapter, so its checked ids always belong to the
        // list that is shown.
        this.listView.setMultiChoiceModeListener(new MessagesMultiChoiceModeListener(this.adapter));
    }

    // Shows the "no messages" label as a list header
    private void showEmptyView() {
        // Removing the previous label first keeps repeated calls from stacking several headers.
        this.listView.removeHeaderView(this.emptyView);
        this.emptyView = new StandardTextView("MessageList.Label.NoMessages", GBApplication.getInstance().getSettings().getSettingsId(), this.activity);
        this.emptyView.setGravity(Gravity.CENTER);
        ViewStyler.applyStyle(this.emptyView);
        this.listView.addHeaderView(this.emptyView);
    }

    @Override
    public void onQueryResult(int requestId, BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(requestId, response);
        // 5454: delete query, 8878910: list query
        if (requestId == 5454) {
            onCountDeleted((MessagesCountResponse) response);
        } else if (requestId == 8878910) {
            // Kept in the field so onSaveInstanceState can store it.
            this.payload = ((MessagesListResponse) response).getPayload();
            applyPayload(this.payload);
        }
    }

    @Override
    public void onQueryError(int requestId, BaseResponse<? extends BasePayload> response) {
        super.onQueryError(requestId, response);
        if (requestId == 5454) {
            // A failed delete only shows the toast, while a failed load also closes the screen.
            ToastFactory.showToastOnUiThread(this.activity, response.getMessage(), 1);
        } else if (requestId == 8878910) {
            ToastFactory.showToastOnUiThread(this.activity, response.getMessage(), 1);
            finish();
        }
    }

    private void requestMessages() {
        MessagesListRequest request = new MessagesListRequest();
        request.setRequestType(2);
        new MessagesListQuery(this, this, request).execute();
    }

    private void refreshAdapter() {
        if (this.listView != null && this.adapter != null) {
            // A copy is iterated because the adapter was built over this same list object, so
            // clear and add may change it during the loop.
            ArrayList<Message> messagesTemp = new ArrayList<Message>(this.messages);
            this.adapter.clear();
            Iterator it = messagesTemp.iterator();
            while (it.hasNext()) {
                this.adapter.add((Message) it.next());
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    private void applyPayload(MessagesListPayload payload) {
        // A payload without messages keeps the current list and leaves the global count untouched;
        // a null list becomes empty so later code never sees null.
        if (!(payload == null || payload.getMessages() == null)) {
            this.messages = payload.getMessages();
            getGBApplication().getGlobalVars().updateMessageCount(payload.getMessageCount(), this);
        }
        if (this.messages == null) {
            this.messages = new ArrayList<Message>();
        }
        // refreshMessageList builds a new adapter over messages, then refreshAdapter reloads that
        // adapter from a copy of the same list.
        refreshMessageList();
        refreshAdapter();
    }

    private void onCountDeleted(MessagesCountResponse response) {
        MessagesCountPayload payload = response.getPayload();
        // Acts only when a delete from this screen left ids behind; the selection size picks the
        // toast, so one id gives the singular text and two or more give the plural.
        if (ListUtils.isNotEmpty(this.selectedIds)) {
            onMessageCount(payload.getMessageCount());
            // The rows were already removed when the delete was sent, so this pass finds matches
            // only if the list was refilled in between.
            removeSelectedMessages();
            if (this.selectedIds.size() == 1) {
                ToastFactory.showToastOnUiThread(this.activity, "MessageList.Label.Toast.MessageDeletedSingular", 1);
            } else {
                ToastFactory.showToastOnUiThread(this.activity, "MessageList.Label.Toast.MessagesDeleted", 1);
            }
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only the payload field is restored; the list itself is not rebuilt from it here.
            this.payload = (MessagesListPayload) savedInstanceState.getSerializable("messages_serialized");
        }
    }

    // Removes the selected messages from the list and the adapter
    public void removeSelectedMessages() {
        // On a match, i is stepped back so the element that slid into slot i is checked next;
        // deleting ids 4 and 5 from [4,5,6] removes index 0 twice and keeps 6.
        for (int i = 0; i < this.messages.size(); i++) {
            Message message = this.messages.get(i);
            for (Integer intValue : this.selectedIds) {
                if (message.getId() == intValue.intValue()) {
                    this.messages.remove(i);
                    this.adapter.remove(message);
                    i--;
                }
            }
        }
        this.adapter.notifyDataSetChanged();
        if (ListUtils.isNullOrEmpty(this.messages)) {
            showEmptyView();
        }
    }

    private void deleteSelectedMessages() {
        // Ids are copied out of the adapter's checked set before the action mode clears it.
        this.selectedIds = new ArrayList();
        this.selectedIds.addAll(this.adapter.getCheckedIds());
        if (this.selectedIds != null && this.selectedIds.size() >= 1) {
            MessagesIdsRequest request = new MessagesIdsRequest();
            request.setMessageIds(this.selectedIds);
            new MessagesDeleteQuery(this, this, request).execute();
            // Rows vanish at once, before the delete query answers; onCountDeleted later updates
            // the count and shows the toast.
            removeSelectedMessages();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the last server payload is saved; messages that came from the intent are not part
        // of it.
        outState.putSerializable("messages_serialized", this.payload);
    }

    private void markAndOpen(Message message) {
        message.setStatus(3);
        openMessage(message);
    }

    private void openMessage(Message message) {
        Intents intents = new Intents(this);
        // Link messages open the campaign details by guid for a result; all others go through
        // startMessageDetails with the message.
        if (isLinkMessage(message)) {
            intents.startDealDetailsByGuidForResult(message.getCampaignGuid(), message.getId(), this, getGBApplication().getSettings().getSettingsId());
        } else {
            intents.startMessageDetails(message);
        }
    }

    private void reloadMessages() {
        // Selection is closed first so no checked ids point at rows that are about to be cleared.
        finishActionMode();
        clearList();
        showEmptyProgress();
        requestMessages();
    }

    private void clearList() {
        // Posted to the handler; the adapter may still be null if no list has been shown yet.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (MessagesScreen.this.adapter != null) {
                    MessagesScreen.this.adapter.clear();
                    MessagesScreen.this.adapter.notifyDataSetChanged();
                }
                MessagesScreen.this.listView.removeHeaderView(MessagesScreen.this.emptyView);
            }
        });
    }

    private boolean isLinkMessage(Message message) {
        // A message counts as a link only when its type is 1 or 2 and its data is non-empty; a
        // type-2 message with empty data opens as details instead.
        return (message.getType() == 2 || message.getType() == 1) && !ValidationUtils.isEmpty(message.getData());
    }

    private void finishActionMode() {
        if (this.mActionMode != null) {
            this.mActionMode.finish();
        }
    }

    private void enableSwipeRefresh() {
        if (this.refreshLayout != null) {
            this.refreshLayout.setSwipeToRefreshEnabled(true);
        }
    }

    private void disableSwipeRefresh() {
        if (this.refreshLayout != null) {
            this.refreshLayout.setSwipeToRefreshEnabled(false);
        }
    }

    @Override
    public int getAppSectionId() {
        return 17;
    }

    /**
     * The list reloads only when the event's context is another object; an event carrying this
     * screen leaves the list as it is.
     */
    public void onEventMainThread(MessageCountChangedEvent event) {
        super.onEvent(event);
        if (event.getContext() != this) {
            reloadMessages();
        }
    }

    @Override
    public void onMessageRowClick(MessagesScreenRowView row) {
        finishActionMode();
        markAndOpen(row.getMessage());
        onClick(row);
    }

    @Override
    public void onRefresh() {
        reloadMessages();
        // The swipe spinner is turned off right after the reload starts, not when the list query
        // answers.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public String getStyleId() {
        return "MessageListScreen";
    }

    @Override
    protected void openSplashAfterDelay() {
    }

    @Override
    protected String getScreenName() {
        return "Messages List";
    }

    private class MessagesMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
        private final MessagesScreenAdapter adapter;
        private final String titleFormat;

        public MessagesMultiChoiceModeListener(MessagesScreenAdapter adapter) {
            this.adapter = adapter;
            // The title format is read once, when the listener is created for an adapter.
            this.titleFormat = MessagesScreen.this.getGBApplication().getSettings().getMessageScreenDeleteTitle();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MessagesScreen.this.mActionMode = mode;
            // Swipe refresh stays off while rows are being checked and is turned back on in
            // onDestroyActionMode.
            MessagesScreen.this.disableSwipeRefresh();
            mode.getMenuInflater().inflate(R.menu.menu_locations_action_mode, menu);
            MessagesScreen.this.translateMenuItems(mode.getMenu());
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The title is formatted with the checked count, so three checked rows give a title
            // built with 3; returning false reports that the menu itself was not changed.
            mode.setTitle(StringFormattingUtils.formatMessage(this.titleFormat, Integer.valueOf(MessagesScreen.this.adapter.getCheckedIds().size())));
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_item_delete_locations) {
                MessagesScreen.this.deleteSelectedMessages();
                // Safe to clear here because deleteSelectedMessages has already copied the checked
                // ids out.
                this.adapter.clearChecked();
                MessagesScreen.this.getGBApplication().getAnalytics().trackEvent("Interaction", "Delete Messages");
                mode.finish();
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            MessagesScreen.this.mActionMode = null;
            MessagesScreen.this.enableSwipeRefresh();
            this.adapter.clearChecked();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Invalidating makes onPrepareActionMode run again, which refreshes the count shown in
            // the title.
            mode.invalidate();
        }
    }
}
