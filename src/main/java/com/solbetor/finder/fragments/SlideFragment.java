/*
 * Builds a pull-to-refresh list of slides inside a styled root frame and keeps it in step with
 * server replies. onCreateView runs a fixed chain. The initial slide list and controllers come
 * from any payload set beforehand, and that payload's styles are stored and applied to the root.
 * The swipe layout, list view and header are then built, and the adapter is filled on the UI
 * thread. Later updates arrive as query callbacks or EventBus events, are merged into the shared
 * slideList by slide schedule id, and either rebuild the adapter or have it replace specific
 * slides.
 */
package com.solbetor.finder.fragments;

import BradeVik.StyledFrameLayout;
import BradeVik.ViewStyler;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ActivityTrackerController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SlidesGetByScheduleIdRequest;
import com.solbetor.finder.entities.queries.requests.SlidesScreenRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesScreenResponse;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.slides.SlideScreenProperties;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.events.InitSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshAllSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshListOfSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshSlideEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.slides.SlidesByIdListQuery;
import com.solbetor.finder.queries.slides.SlidesScreenQuery;
import com.solbetor.finder.ui.components.MixedListAdapter;
import com.solbetor.finder.ui.components.SFSwipeRefreshLayout;
import com.solbetor.finder.ui.lists.adapters.SlidesListAdapter;
import com.solbetor.finder.ui.parallax.transform.Transformer;
import com.solbetor.finder.ui.slides.SlideView;
import com.solbetor.finder.ui.slides.SlidesLinearLayout;
import com.solbetor.finder.ui.slides.SlidesListView;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own swipe listener, recycle listener and query callback, so pull gestures, recycled
 * rows and query replies all land on this instance.
 */
public class SlideFragment extends HomeFragment
        implements
            SwipeRefreshLayout.OnRefreshListener,
            AbsListView.RecyclerListener,
            QueryCallback {

    public static final Transformer parallaxTransformer = null;

    /**
     * Only written by setVisible, where a true value also triggers a screen fetch while the
     * activity is active.
     */
    protected boolean visible = false;
    protected SlidesListView listView;
    protected SlidesLinearLayout headerLayout;
    protected SlidesListAdapter adapter;
    /**
     * Mutable list that the adapter is built from; upsertSlides and removeMissingSlides edit it in
     * place, and applySlides swaps it for a response's list.
     */
    protected List<Slide> slideList;
    /**
     * Must be set through setSlidesPayload before onCreateView to seed the list and styles; when
     * it is null, the list starts empty and the root keeps its default style.
     */
    protected SlidesPayload slidesPayload;
    protected StyledFrameLayout rootLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ActivityTrackerController activityTracker;
    protected ConfigurationsController configurationsController;
    protected GBApplication gbApplication;

    /**
     * Stays -1 until setScreenId is called, and any negative value makes fetchScreenSlides a
     * no-op. Screen replies are applied only when their request carries this same id.
     */
    private int screenId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setting is placed on the host activity, so the sensor no longer rotates that
        // activity while this fragment's screen is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: initControllers fills slideList and creates the controller that
        // applyPayloadStyles needs, the root must exist before it is styled, the list goes inside
        // the swipe layout, and the header is added before populateList sets the adapter.
        setupContainer();
        initControllers();
        createRootLayout();
        applyPayloadStyles();
        createSwipeRefresh();
        createListView();
        configureListView();
        populateList();
        onViewReady();

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds rows in case data changed while paused, then lets the activity's stale data
        // controller run any refresh that was held back.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getStandardActivity().getStaleDataController().flushPendingRefresh();
    }

    /**
     * Subclass hook that runs first in onCreateView; empty here.
     */
    protected void setupContainer() {

    }

    protected void initControllers() {
        gbApplication = GBApplication.getInstance();
        activityTracker = ActivityTrackerController.getInstance();
        configurationsController = new ConfigurationsController();
        // Runs here so slideList is set before any later step in onCreateView reads it.
        loadSlidesFromPayload();
    }

    protected void loadSlidesFromPayload() {
        if (slidesPayload != null && slidesPayload.getSlides() != null) {
            slideList = slidesPayload.getSlides().getSlideData();
            return;
        }

        // Falls back to an empty list when there is no payload or it has no slides, so
        // populateList logs an error instead of failing.
        slideList = new ArrayList<Slide>();
    }

    protected void createRootLayout() {
        rootLayout = new StyledFrameLayout(getActivity());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Styling happens only when a payload with slides is present; otherwise the first response
     * styles the root.
     */
    protected void applyPayloadStyles() {
        if (slidesPayload != null && slidesPayload.getSlides() != null) {
            saveConfigurations(slidesPayload.getSlides().getSlideStyles());
            applyScreenProperties(slidesPayload.getSlides().getSlideScreenProperties());
        }
    }

    private void createSwipeRefresh() {
        // create swipe refresh
        swipeRefreshLayout = new SFSwipeRefreshLayout(getActivity());
        // A pull gesture calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);
        rootLayout.addView(swipeRefreshLayout,
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void createListView() {
        // create this list with swipe refresh
        listView = new SlidesListView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The list is the swipe layout's child so that pulling down from its top starts a refresh.
        swipeRefreshLayout.addView(listView, params);
    }

    /**
     * Called only from populateList's UI-thread runnable, so each successful populate replaces the
     * adapter with a new one over the current slideList.
     */
    protected void createAdapter() {
        // pass on that list of slides to the list view in the adapter
        adapter = new SlidesListAdapter(slideList, isHeaderEnabled(), getStandardActivity());
        adapter.setParent(listView);
    }

    /**
     * Subclasses return true to have the adapter account for a header; the header view itself is
     * always added in configureListView.
     */
    protected boolean isHeaderEnabled() {
        return false;
    }

    /**
     * Turns off selection, focus, dividers, scrollbars and drawing caches so rows behave as static
     * content. It also raises fling velocity by 1.65 times and registers this fragment for recycle
     * callbacks.
     */
    protected void configureListView() {
        listView.addHeaderView(createHeaderView());
        listView.setClickable(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setLongClickable(false);
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(false);
        listView.setAnimationCacheEnabled(false);
        listView.setDrawingCacheEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        listView.setSmoothScrollbarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVelocityScale(1.65f);
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        listView.setRecyclerListener(this);
    }

    protected View createHeaderView() {
        // Kept in headerLayout as well as returned, so the header stays reachable after
        // addHeaderView.
        headerLayout = new SlidesLinearLayout(getActivity());
        return headerLayout;
    }

    /**
     * With an empty list or a detached fragment it only clears the existing adapter and logs an
     * error. Otherwise it builds a new adapter on the UI thread and preloads its views, and 50 ms
     * later scheduleAdapterPreload hides them.
     */
    protected void populateList() {
        if (ListUtils.isNullOrEmpty(slideList) || getActivity() == null) {
            notifyAdapter();
            LogUtils.logError(getClass().getName(), "Couldn't load slides");
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                createAdapter();
                listView.setAdapter(adapter);
                adapter.preloadViews(MixedListAdapter.PreloadViews.NEW);
                scheduleAdapterPreload();
            }

        });

    }

    /**
     * Clears the adapter's slides rather than just notifying it. Does nothing before an adapter
     * exists or after detach.
     */
    private void notifyAdapter() {
        if (adapter == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                adapter.clearSlides();
            }

        });

    }

    /**
     * Full-replace path for whole-list replies. It records template versions, stores the styles
     * and restyles the root, then swaps slideList for the reply's list and rebuilds the adapter,
     * dropping slides the reply lacks.
     */
    protected void applySlides(Slides slides) {
        applyTemplateIds(slides);
        saveConfigurations(slides.getSlideStyles());
        applyScreenProperties(slides.getSlideScreenProperties());
        updateSlides(slides);
    }

    protected void updateSlides(Slides slides) {
        slideList = slides.getSlideData();
        populateList();
    }

    /**
     * Sets the root's style key from the screen properties and applies that style before the
     * padding is set.
     */
    protected void applyScreenProperties(SlideScreenProperties screenProperties) {
        rootLayout.setStyleId(screenProperties.getBackgroundStyleKey());
        ViewStyler.applyStyle(rootLayout);
        rootLayout.setPaddingFromSettings(0, 0, 0, 0);
    }

    /**
     * The version of the first style becomes the cache version for every template id in the reply;
     * for example, a first style of version 7 marks all listed template ids as version 7. Nothing
     * is recorded when no styles came back.
     */
    private void applyTemplateIds(Slides slides) {
        if (slides.getSlideStyles() != null && slides.getSlideStyles().size() > 0) {
            int version = slides.getSlideStyles().get(0).getVersion();
            getStandardActivity().getPreferenceManager().setStyleCacheVersions(slides.getSlideTemplateIds(), version);
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {

    }

    /**
     * Merge path that keeps the current list. When isMergeAndReplace is true, it only upserts and
     * swaps the returned ids in the adapter. When false, it also drops slides the reply no longer
     * lists and rebuilds the adapter.
     */
    protected void handleSlidesResponse(Slides slides, boolean isMergeAndReplace) {
        if (slides == null) {
            return;
        }

        applyScreenProperties(slides.getSlideScreenProperties());
        applyTemplateIds(slides);
        saveConfigurations(slides.getSlideStyles());

        applySlideList(slides.getSlideData(), isMergeAndReplace);
    }

    /**
     * Stores the style configurations, then updates their version under the "SlideStyles" key,
     * each step in its own bulk insert on the application database.
     */
    private void saveConfigurations(List<MobileAppConfiguration> slideStyles) {
        DbWrapper dbWrapper = getStandardActivity().getGBApplication().getDatabase();
        persistSlideConfigs(dbWrapper, slideStyles);
        persistStyles(dbWrapper, slideStyles);
    }

    private void applySlideList(List<Slide> slideData, boolean isMergeAndReplace) {
        // An empty reply leaves both the list and the adapter untouched, even in prune mode.
        if (slideData.size() > 0) {
            if (isMergeAndReplace) {
                mergeSlides(slideData);
            } else {
                mergeAndPrune(slideData);
            }
        }
    }

    private void mergeSlides(List<Slide> slideData) {
        List<Integer> updatedIds = upsertSlides(slideData);
        applyUpdates(updatedIds, false);
    }

    /**
     * Upserting first makes the returned id list cover every slide in the reply, so pruning keeps
     * exactly those slides before the adapter is rebuilt from them.
     */
    private void mergeAndPrune(List<Slide> slideData) {
        List<Integer> currentSlideScheduleIds = upsertSlides(slideData);

        removeMissingSlides(currentSlideScheduleIds);
        applyUpdates(currentSlideScheduleIds, true);
    }

    /**
     * Skips when the requested and returned id lists are equal. Otherwise the ids from
     * ListUtils.symmetricDifference are removed from the adapter on the UI thread; slideList
     * itself is not changed here. The error path passes an empty list as if nothing came back.
     */
    private void removeUnscheduled(ArrayList<Integer> currentSlideScheduleIds,
            SlidesGetByScheduleIdRequest request) {
        if (request == null) {
            return;
        }
        List<Integer> originalIds = request.getSlideScheduleIds();
        if (ListUtils.areCollectionsEqual(originalIds, currentSlideScheduleIds)) {
            return;
        }
        final List<Integer> removedIds = ListUtils.symmetricDifference(originalIds, currentSlideScheduleIds);
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (adapter != null) {
                    adapter.removeSlidesById(removedIds);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Replaces a slide in place when its schedule id is already listed; otherwise it inserts the
     * slide at its index in the reply, clamped to the list end. Example: slideList [A, B] with
     * reply [C, A] inserts C at 0, giving [C, A, B], then A replaces index 1. Null entries are
     * skipped and left out of the returned ids, which follow reply order.
     */
    private List<Integer> upsertSlides(List<Slide> newSlides) {
        List<Integer> currentSlideIdList = new ArrayList<Integer>();
        for (int slideCount = 0; slideCount < newSlides.size(); slideCount++) {
            Slide newSlide = newSlides.get(slideCount);
            if (newSlide == null) {
                // skip null slide objects
                continue;
            }

            int updatingIndex = indexOfSlide(newSlide.getSlideScheduleId());
            if (indexOfSlide(newSlide.getSlideScheduleId()) > -1) {
                slideList.set(updatingIndex, newSlide);
            } else {
                slideList.add(Math.min(slideCount, slideList.size()), newSlide);
            }
            currentSlideIdList.add(newSlide.getSlideScheduleId());
        }
        return currentSlideIdList;
    }

    /**
     * Linear scan that returns the first index whose schedule id matches, or -1 when none does.
     * Every entry of slideList must be non-null.
     */
    private int indexOfSlide(int slideScheduleId) {

        for (int slideCount = 0; slideCount < slideList.size(); slideCount++) {
            if (slideList.get(slideCount).getSlideScheduleId() == slideScheduleId) {
                return slideCount;
            }
        }
        return -1;
    }

    /**
     * Removes in place every slide whose schedule id is not in the given list. The index steps
     * back after each removal so the element that shifted into that slot is still checked.
     * Example: [A, B, C] keeping only C removes A at index 0, rechecks index 0 (now B) and removes
     * it, then keeps C.
     */
    private void removeMissingSlides(List<Integer> currentSlideScheduleIds) {
        if (ListUtils.isNullOrEmpty(slideList)) {
            return;
        }
        for (int slideCount = 0; slideCount < slideList.size(); slideCount++) {
            if (slideList.size() <= 0) {
                break;
            }
            if (currentSlideScheduleIds.contains(slideList.get(slideCount).getSlideScheduleId())) {
                continue;
            }
            slideList.remove(slideCount);

            slideCount--;
        }
    }

    private void persistStyles(DbWrapper dbWrapper, List<MobileAppConfiguration> slideStyles) {
        dbWrapper.beginVersionBulkInsert();
        configurationsController.updateVersion(slideStyles, "SlideStyles");
        dbWrapper.finishBulkInsert();
    }

    private void persistSlideConfigs(DbWrapper dbWrapper, List<MobileAppConfiguration> slideStyles) {
        dbWrapper.beginBulkInsert();
        configurationsController.storeConfigurationList(slideStyles);
        dbWrapper.finishBulkInsert();
    }

    /**
     * Adapter work is posted to the UI thread and skipped once detached. A full refresh or a
     * missing adapter rebuilds through populateList; otherwise the adapter swaps in only the
     * listed ids from slideList.
     */
    private void applyUpdates(final List<Integer> updatedIds, final boolean isFullRefresh) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (isFullRefresh || adapter == null) {
                    populateList();
                } else {
                    adapter.replaceSlides(slideList, updatedIds);
                }
            }
        });
    }

    /**
     * Wraps one id in a list and reuses the by-id query; the reply comes back through this
     * fragment's QueryCallback methods.
     */
    protected void refreshSlide(int slideScheduleId) {
        List<Integer> slideIds = new ArrayList<Integer>();
        slideIds.add(slideScheduleId);
        fetchSlidesByIds(slideIds);
    }

    protected void fetchSlidesByIds(List<Integer> slideIds) {
        // A null or empty id list sends no query.
        if (ListUtils.isNullOrEmpty(slideIds)) {
            return;
        }
        SlidesByIdListQuery slidesByIdQuery = new SlidesByIdListQuery(getActivity(), this);
        slidesByIdQuery.setSlideIds(slideIds);
        slidesByIdQuery.execute();
    }

    private void scrollToSlide(int slideScheduleId) {
        // Does nothing when the slide is not in slideList; the index is the slide's position in
        // slideList.
        int index = indexOfSlide(slideScheduleId);
        if (index < 0 || index <= -1) {
            return;
        }
        listView.smoothScrollToPosition(index);
    }

    /**
     * Dispatches on query id and response type. Both whole-list branches replace the list through
     * applySlides and close the progress dialog. The screen branch first drops replies whose
     * request screen id differs from screenId, which leaves the dialog open. The schedule-id
     * branch merges through handleSlidesResponse, then prunes the adapter by the requested and
     * returned ids.
     */
    @Override
    public void onQueryResult(int queryID, BaseResponse<? extends BasePayload> response) {
        if (response == null) {
            return;
        }
        if ((queryID == 1120) && response instanceof SlidesResponse) {

            applySlides(((SlidesResponse) response).getPayload().getSlides());
            notifyDataLoaded();

        } else if ((queryID == 44440021) && response instanceof SlidesScreenResponse) {
            if (response.getRequest() instanceof SlidesScreenRequest
                    && ((SlidesScreenRequest) response.getRequest()).getScreenId() == screenId) {
                applySlides(((SlidesScreenResponse) response).getPayload().getSlides());
                notifyDataLoaded();
            }

        } else if (queryID == 1450
                && response instanceof SlidesResponse) {
            SlidesGetByScheduleIdRequest originalRequest = (SlidesGetByScheduleIdRequest) response.getRequest();
            Slides slides = ((SlidesResponse) response).getPayload().getSlides();

            handleSlidesResponse(slides, true);
            if (slides != null) {
                removeUnscheduled(slides.getScheduleIdsList(), originalRequest);
            }

        }
    }

    /**
     * The dialog is closed only for the screen query. A server message is shown when present;
     * otherwise whole-list queries with a SlidesResponse get a labeled network toast. For the
     * schedule-id query, removeUnscheduled gets an empty list, as if no slides came back.
     */
    @Override
    public void onQueryError(int queryID, BaseResponse<? extends BasePayload> response) {
        if (queryID == 44440021) {
            notifyDataLoaded();
        }
        if (!ValidationUtils.isEmpty(response.getMessage())) {
            ToastFactory.showToast(getActivity(), response.getMessage());
        } else {
            if (((queryID == 1120) || (queryID == 44440021))
                    && response instanceof SlidesResponse) {

                ToastFactory.showLabeledToast(getActivity(), "internet_error", -1, true);
            }
        }

        if (queryID == 1450
                && response instanceof SlidesResponse) {
            SlidesGetByScheduleIdRequest originalRequest = (SlidesGetByScheduleIdRequest) response.getRequest();

            removeUnscheduled(new ArrayList<Integer>(), originalRequest);

        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    protected int selectedPosition;

    /**
     * Forwards to the host activity, so handling that needs the query object lives there.
     */
    @Override
    public void onQueryResultWithQuery(
            int queryType,
            BaseResponse<? extends BasePayload> response,
            BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        getStandardActivity().onQueryResultWithQuery(queryType, response, query);
    }

    @Override
    public String getScreenName() {
        return "Slide Screen";
    }

    @Override
    public void loadData() {

    }

    @Override
    public boolean handleItemClick(View view) {
        return false;
    }

    @Override
    public void onDataReady() {

    }

    protected void onViewReady() {

    }

    /**
     * Init and refresh-all events both go through setVisible(true), which refetches the screen
     * while the activity is active.
     */
    public void onEvent(InitSlidesEvent event) {
        setVisible(true);
    }

    public void onEvent(RefreshAllSlidesEvent event) {
        setVisible(true);
    }

    /**
     * Refetches only the slides whose dependencies include one of the event's ids.
     */
    public void onEvent(RefreshListOfSlidesEvent event) {
        updateSlideIds(event.getSlideIds());
    }

    /**
     * Flushes held-back refreshes after 200 ms, and only while the activity is active; otherwise
     * onResume flushes them later.
     */
    public void onEvent(SlidesDirtyDataEvent event) {
        if (getStandardActivity().isActive()) {
            getStandardActivity().getHandler().postDelayed(new Runnable() {
                public void run() {
                    getStandardActivity().getStaleDataController().flushPendingRefresh();
                }
            }, 200);
        }
    }

    public void onEvent(final RefreshSlideEvent event) {
        // Events from other activities are ignored. The scroll runs 150 ms later using the slide's
        // index at that moment, without waiting for the refetch to return.
        if (event.getSourceActivity() != getActivity()) {
            return;
        }
        refreshSlide(event.getSlideScheduleId());
        if (event.shouldScrollTo()) {
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    scrollToSlide(event.getSlideScheduleId());
                }
            }, 150);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh menu item runs the same screen fetch as pulling down.
        if (item.getItemId() == R.id.refresh_now) {
            fetchScreenSlides();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress dialog, starts the screen query and clears the adapter right away, so the
     * list stays empty until the reply arrives; onQueryResult or onQueryError dismisses the
     * dialog.
     */
    protected void fetchScreenSlides() {
        if (screenId < 0) {
            return;
        }
        showRefreshingMessage();
        new SlidesScreenQuery(getActivity(), this, screenId).execute();
        if (adapter != null) {
            adapter.clearSlides();
        }
    }

    /**
     * Finds the slides that depend on the changed ids, puts their cached views into a loading
     * state, then refetches them by id.
     */
    protected void updateSlideIds(List<Integer> updatedIds) {
        if (ListUtils.isNullOrEmpty(slideList)) {
            return;
        }
        List<Integer> newSlideScheduleIds = findDependentSlides(updatedIds);
        if (newSlideScheduleIds.size() > 0) {
            refreshVisibleViews(newSlideScheduleIds);
            fetchSlidesByIds(newSlideScheduleIds);
        }
    }

    /**
     * Reads each cached SlideView's schedule id from the string form of its slide_schedule_id_tag
     * and shows a loading indicator on matches. The adapter is notified once, on the UI thread,
     * only if at least one view changed. Requires an adapter, and every SlideView must carry a
     * numeric tag.
     */
    private void refreshVisibleViews(List<Integer> newSlideScheduleIds) {
        boolean viewsUpdated = false;
        List<View> cachedViews = adapter.getCachedViews();
        for (View cachedView : cachedViews) {
            if (!(cachedView instanceof SlideView)) {
                continue;
            }
            SlideView slideView = (SlideView) cachedView;
            if (newSlideScheduleIds.contains(Integer.parseInt(slideView.getTag(R.id.slide_schedule_id_tag).toString()))) {
                slideView.showLoadingIndicator();
                viewsUpdated = true;
            }

        }
        if (viewsUpdated) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Collects, without duplicates, the schedule id of each slide whose dependency list contains
     * any updated id, stopping the inner loop at the first match. Example: S1 with dependencies
     * [3, 9] and S2 with [4], updated [9], gives only S1's id.
     */
    private List<Integer> findDependentSlides(List<Integer> updatedIds) {
        if (ListUtils.isNullOrEmpty(slideList)) {
            return new ArrayList<Integer>();
        }
        List<Integer> slideScheduleIds = new ArrayList<Integer>();
        for (Slide slide : slideList) {
            for (Integer dependencyId : slide.getDependencies()) {
                if (updatedIds.contains(dependencyId)) {
                    ListUtils.addIfAbsent(slideScheduleIds, slide.getSlideScheduleId());
                    break;
                }
            }
        }
        return slideScheduleIds;
    }

    private void scheduleAdapterPreload() {
        // Runs 50 ms after the new adapter is set and preloaded.
        getHandler().postDelayed(new Runnable() {
            public void run() {
                adapter.hideViews();
            }
        }, 50);
    }

    /**
     * Paired with notifyDataLoaded, which dismisses this dialog.
     */
    protected void showRefreshingMessage() {
        getStandardActivity().showProgressDialog("Refreshing...");
    }

    protected void notifyDataLoaded() {
        getStandardActivity().dismissProgressDialog();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; progress is shown by the dialog that fetchScreenSlides
        // opens instead.
        swipeRefreshLayout.setRefreshing(false);
        fetchScreenSlides();
    }

    /**
     * Takes effect only if called before onCreateView, which reads the payload.
     */
    public void setSlidesPayload(SlidesPayload slidesPayload) {
        this.slidesPayload = slidesPayload;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    /**
     * Setting true refetches the screen slides while the host activity is active; false only
     * records the flag.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible && getStandardActivity().isActive()) {
            fetchScreenSlides();
        }
    }
}
