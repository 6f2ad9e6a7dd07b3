/*
 * Lists the app's secondary sections in the order given by the settings; each row opens a section
 * or a web view. onNewExtras builds the container and ListView once. The adapter keeps the
 * sections list, which buildSections clears and refills in place, so later refreshes only need
 * notifyDataSetChanged. Each onResume posts a rebuild of the rows and runs a MessagesCountQuery.
 * The count goes into GlobalVars, and a MessageCountChangedEvent rebuilds the rows again so the
 * messages label shows the new badge. In development or debug builds a footer row starts a
 * ConfigurationsQuery, and query result 10123 closes the screen.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.ViewStyler;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.MoreScreenListOnItemClickListener;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.AppSectionListModel;
import com.solbetor.finder.objects.models.AppSections;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.queries.configurations.ConfigurationsQuery;
import com.solbetor.finder.queries.messages.MessagesCountQuery;
import com.solbetor.finder.ui.lists.adapters.MoreScreenAdapter;
import com.solbetor.finder.ui.lists.views.MoreScreenRowView;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of the app's secondary sections.
 */
public class MoreScreen extends StandardActivity implements
        MoreScreenListOnItemClickListener, QueryCallback {

    //region Fields
    private GlobalVars globals;
    private AppSettings settings;
    private StyledListView listView;
    private StyledLinearLayout moreContainer;
    private Intents intents;
    private MoreScreenAdapter adapter;

    /**
     * The same list instance is handed to the adapter; buildSections returns this very object, so
     * the assignment in addSectionList keeps the adapter and this field in step.
     */
    private List<AppSectionListModel> sections = new ArrayList<>();
	 /**
	  * Kept so that refreshSections rebuilds from the same order; removeUnsupportedSections trims
	  * it in place.
	  */
	 private List<Integer> sectionIds;

    //endregion

    //region Life cycle

    @Override
  protected void onResume() {
    super.onResume();
    // Both calls run on every resume; refreshSections does nothing until addSectionList has
    // created the adapter.
    refreshSections();
    requestMessageCount();
  }

    @Override
    protected void onNewExtras(Bundle extras) {
        addMoreContainer();
        addSectionList();
    }

    @Override
    protected void onInitExtras(Bundle extras) {
        intents = new Intents(this);
        globals = getGBApplication().getGlobalVars();
        settings = getGBApplication().getSettings();
    }

    //endregion

    private void addMoreContainer() {
        // The container has weight 0 inside scrollView, and the list gets weight 1 inside the
        // container.
        moreContainer = UIUtils.addLinearLayoutWithParams(false, "more_super", brandId, scrollView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0), this);
        moreContainer.setWillNotDraw(false);
    }

    private void addSectionList() {

		 sectionIds = settings.getMoreButtonOrder();

        sections = buildSections(sectionIds);
		 // With no configured order, neither the list view nor the adapter is created, so
		 // refreshSections stays a no-op for this screen.
		 if(ListUtils.isNullOrEmpty(sectionIds)) {
			 return;
		 }
        listView = new StyledListView(this);
        adapter = new MoreScreenAdapter(sections, this, this);
        listView.setAdapter(adapter);

        // The refresh row is a footer outside the adapter's data. It is built with this screen as
        // its listener and exists only in development builds or when debug is enabled.
        if (settings.isDevelopmentBuild() || UIUtils.isDebugEnabled()) {
            listView.addFooterView(createRefreshRow());
        }
        moreContainer.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    private View createRefreshRow() {

        MoreScreenRowView moreRow = new MoreScreenRowView(brandId, this, this);
        moreRow.setAction(3, -2000);
        moreRow.setStyleId("MoreScreen.RefreshRow");
        ViewStyler.applyStyleRecursive(moreRow, brandId);
        return moreRow;
    }

    /**
     * Sets the items of the more screen.
     *
     * @return more section items.
     */
    private List<AppSectionListModel> buildSections(List<Integer> sectionIds) {
        // Emptying the shared list first keeps each rebuild from appending duplicate rows.
        clearSections();
        if (hasMessagesSection()) {
            // The messages row comes first whenever 17 is in the configured order, and the loop
            // below skips 17 so the row appears once. Example: the order [3, 17, 1], with all ids
            // supported, gives Messages, then the Favorites key's label, then the Near Me key's
            // label.
            sections.add(new AppSectionListModel(17, getMessagesLabel()));
        }
        removeUnsupportedSections(sectionIds);
        if(ListUtils.isNotEmpty(sectionIds)) {
            for (Integer i : sectionIds) {
                // The label is looked up for every id before the 17 skip; ids without a mapped key
                // are looked up with an empty key.
                String label = UIUtils.getLabelText(getSectionLabelKey(i), new Object[]{null});

                if (i == 17) {
                    continue;
                }
                // Id 9 does not become one row; it becomes one row per matching web view
                // description, each with id 9 and the same label.
                if (i == 9) {
                    addWebViewSections(i, label);
                } else {
                    AppSectionListModel moreSection = new AppSectionListModel(i, label);
                    sections.add(moreSection);
                }
            }
        }
        return sections;
    }

    private void addWebViewSections(int sectionId, String label) {
        // No rows are added when the init response or its web-view list is null, or when no
        // description has the MORE_SCREEN location.
        if(globals.initResponse != null &&
                globals.initResponse.getPayload().getWebViews() != null) {
            for (WebViewDescription d : globals.initResponse.getPayload().getWebViews()) {
                if (d.getDisplayLocation() == WebViewDescription.MORE_SCREEN) {
                    AppSectionListModel moreSection = new AppSectionListModel(sectionId, label);
                    moreSection.setWebViewDescription(d);
                    sections.add(moreSection);
                }
            }
        }
    }

    /**
     * Handles the results of the configuration and message count queries.
     */
    @Override
    public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> response) {
        // 10123 ends the refresh; 8797881 is cast to MessagesCountResponse; every other id goes to
        // the base class.
        switch (queryId) {
            case 10123:
                finishAfterRefresh();
                break;
            case 8797881:
                MessagesCountResponse countResponse = (MessagesCountResponse) response;
                handleMessageCount(countResponse.getPayload());
                break;
            default:
                super.onQueryResult(queryId, response);
        }
    }

    @Override
    public void onEvent(MessageCountChangedEvent event) {
        super.onEvent(event);
        // Rebuilds so that the messages label picks up the badge count now held in GlobalVars.
        refreshSections();
    }

    /**
     * Opens the section that was picked in the list.
     */
    @Override
    public void onIndexConfirmed(int confirmedIndex) {
        // The index goes on with null as the second argument; the section controller decides what
        // opens.
        getAppSectionController().handleAction(confirmedIndex, null);
    }

    //region Over ridden Methods


    @Override
    public void onWebViewItemClick(WebViewDescription description) {
        openWebView(description);
    }

    @Override
    public void onItemClick() {
        // This progress is dismissed in finishAfterRefresh when query 10123 returns.
        showEmptyProgress();
        new ConfigurationsQuery(this, this).execute();
    }

    //endregion

    private void requestMessageCount() {
        MessagesCountQuery messagesCountQuery = new MessagesCountQuery(this, this);
        messagesCountQuery.execute();
    }

    private void handleMessageCount(MessagesCountPayload payload) {
        // A null payload leaves the stored count unchanged.
        if(payload == null) return;

        globals.updateMessageCount(payload.getMessageCount(), this);
    }

    private void refreshSections() {
        if (adapter != null) {
            // The Thread object is never started; the handler only calls its run method, so the
            // rebuild and the notify happen on the handler's thread, in that order.
            getHandler().post(new Thread() {
                @Override
                public void run() {
                    buildSections(sectionIds);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    // Adds the badge count to the messages label in the main more screen.
    private String getMessagesLabel() {
        String numberBadge = globals.getBadgeCount();

        // An empty badge string means no count is shown. Example: label "Messages" with badge "4"
        // gives "Messages (4)".
        if ("".equals(numberBadge)) {
            return settings.getMoreMessagesLabel();
        }

        return settings.getMoreMessagesLabel() + " (" + numberBadge + ")";
    }

    private void openWebView(WebViewDescription description) {
        WebViewRequest standardQuery = null;

        // Only an HTTP method value of 1 attaches a WebViewRequest; any other value builds the
        // model with a null request.
        if (description.getHttpMethod() == 1) {
            standardQuery = new WebViewRequest(this);
        }

        WebViewModel webViewModel = new WebViewModel.Builder(description)
                .setRequest(standardQuery)
                .build();

        intents.startWebView(webViewModel);
    }

    private void finishAfterRefresh() {
        dismissProgressDialog();
        // Both global flags are set true before the screen closes.
        getGBApplication().getGlobalVars().notificationsEnabled = true;
        getGBApplication().getGlobalVars().locationAvailable = true;
        finish();
    }

    private void clearSections() {
        if (!sections.isEmpty()) {
            sections.clear();
        }
    }

    // Whether the messages section is part of the configured sections.
    private boolean hasMessagesSection() {
        boolean activeMessages = false;
		 List<Integer> list = settings.getMoreButtonOrder();
        // Reads the settings' order directly; the result is true if 17 appears anywhere in it,
        // even more than once.
        for (Integer i : list) {
            if (i == 17) {
                activeMessages = true;
            }
        }
        return activeMessages;
    }

    private void removeUnsupportedSections(List<Integer> list) {
        if (ListUtils.isNullOrEmpty(list)) {
            return;
        }
        List<Integer> supportedSections = AppSections.getSupportedSections();
        // remove(i) with an int argument removes by position, not by value. The i-- makes the
        // element that shifted into slot i get checked next. Example: [1, 50, 51, 3], with 50 and
        // 51 not in the supported list, becomes [1, 3].
        for (int i = 0; i < list.size(); i++) {
            if (!supportedSections.contains(list.get(i))) {
                list.remove(i);
                i--;
            }
        }
    }

    private String getSectionLabelKey(int sectionId) {
        String labelKey = "";
        // Ids without a case, including 9 and 17, return the empty key.
        switch (sectionId) {
            case 1:
                labelKey = "More.Label.NearMe";
                break;
            case 2:
                labelKey = "More.Label.Feedback";
                break;
            case 3:
                labelKey = "More.Label.Favorites";
                break;
            case 4:
                labelKey = "More.Label.Games";
                break;
            case 5:
                labelKey = "More.Label.Deals";
                break;
            case 6:
                labelKey = "More.Label.Rewards";
                break;
            case 8:
                labelKey = "More.Label.Checkin";
                break;
            case 13:
                labelKey = "More.Label.Routing";
                break;
            case 16:
                labelKey = "More.Label.RoadsideAssistance";
                break;
				case 19:
					 labelKey = "More.Label.BarcodeScanner";
					 break;
            case 20:
                labelKey = "More.Label.RateThisApp";
                break;
            case 21:
                labelKey = "More.Label.ShareApp";
                break;
        }
        return labelKey;
    }

	 //region Methods used for overriding

	 @Override
	 public String getStyleId() {
		 return "MoreScreen";
	 }

	 //endregion

	 @Override
    public int getAppSectionId() {
        return 11;
    }

    @Override
    protected String getScreenName() {
        return "More";
    }
}
