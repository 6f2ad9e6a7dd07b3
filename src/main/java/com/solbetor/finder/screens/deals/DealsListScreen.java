/*
 * Shows the deals and coupons for one station, or for no station when none is given, as a
 * swipe-to-refresh list. onInitExtras creates the refresh executor and reads the station id and
 * any payload passed in; onNewExtras then shows that payload, starts a PromotionsListQuery and
 * registers on the EventBus. Query results reach handleListResponse, which stores the payload and
 * calls showPayload. showPayload builds the refresh layout, list and adapter on first use, reuses
 * them afterwards, and schedules a reload two minutes later. The payload, refreshFuture and
 * refreshPending are shared by these paths, and a reload that comes due while the screen is hidden
 * runs on the next onResume.
 */
package com.solbetor.finder.screens.deals;

import BradeVik.StyledListView;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.solbetor.finder.GcmNotificationIntentService;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.PromotionsListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionsListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionsListResponse;
import com.solbetor.finder.objects.models.events.InitAppEvent;
import com.solbetor.finder.objects.models.events.RefreshDealsEvent;
import com.solbetor.finder.queries.promotions.PromotionsListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.components.SFSwipeRefreshLayout;
import com.solbetor.finder.ui.lists.adapters.DealsListAdapter;
import com.solbetor.finder.utils.OldConnectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DealsListScreen extends StandardActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{
	private DealsListAdapter dealsAdapter;
	/**
	 * Last payload shown; it is replaced by each successful response and may be seeded from the
	 * "promotions_list" extra.
	 */
	private PromotionsListPayload payload;
	private StyledListView listView;
	private StandardTextView emptyText;
	private SFSwipeRefreshLayout refreshLayout;
    private ScheduledExecutorService refreshExecutor;
    private ScheduledFuture<?> refreshFuture;
    private PromotionsListQuery promotionsQuery;

	
	/**
	 * Stays -1 unless a "station" extra is given; restartScreen and getAppSectionId check it with
	 * > -1, while createListRequest sends it only when > 0.
	 */
	private int stationId = -1;
    /**
     * Set when a reload is due but cannot run now; onResume checks it and calls loadDeals, which
     * clears it.
     */
    private boolean refreshPending = false;
	

	@Override
	protected int getMenuResourceId()
	{
		return R.menu.deals_list;
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Picks up reloads deferred by the timer in scheduleRefresh or asked for by a
		// RefreshDealsEvent.
		if (refreshPending)
		{
			loadDeals();
		}
	}
	
	
	@Override
	public void onDestroy()
	{
		// Stops the pending timer and any running query so that no reload or result arrives after
		// the activity is gone.
		cancelScheduledRefresh();
		
		if (promotionsQuery != null)
		{
			promotionsQuery.cancel();
		}
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onNewExtras(Bundle extras)
	{
		prepareScreen();
		
		// Shows the payload passed in the extras straight away, before the fresh query below
		// replaces it.
		if (payload != null)
		{
			showPayload();
		}
		
		loadDeals();
		
		// Guarded so that repeated onNewExtras calls do not register the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
	}
    

    @Override
    protected void onInitExtras(Bundle extras)
    {
        // A single thread is enough, because cancelScheduledRefresh keeps at most one refresh
        // scheduled at a time.
        refreshExecutor = Executors.newSingleThreadScheduledExecutor();
        readExtras(extras);
    }
    
    
    private void readExtras(Bundle extras)
    {
        if (extras == null)
        {
            return;
        }
        
        if (extras.containsKey("station"))
        {
            stationId = extras.getInt("station");
        }
        if (extras.containsKey("promotions_list"))
        {
        	payload = (PromotionsListPayload) extras.getSerializable("promotions_list");
        }
    }


	private void prepareScreen()
    {	
		GcmNotificationIntentService.cancelNotification(this);
		setWhiteBackground();
    }


	private void setWhiteBackground()
	{
		// Without a screen layout there is nothing to style, so the activity is relaunched with
		// the same station instead.
		if (screenLayout == null)
		{
			restartScreen();
		}
		else
		{
			screenLayout.setWillNotDraw(false);
			screenLayout.setBackgroundColor(Color.WHITE);
		}
	}


	private void showPayload()
	{
		if (screenLayout == null)
		{
			restartScreen();
		}
		else if (payload == null)
		{
			return;
		}
		else
		{
			// Swaps the default scroll view for the swipe-to-refresh list; the three add and bind
			// calls below return early once their views exist.
			screenLayout.removeView(scrollView);
			
			addRefreshLayout();
			addListView();
			bindAdapter();
			
			// The empty-text header is added only when the payload holds neither coupons nor
			// deals.
			if (!payload.hasCoupons() && !payload.hasDeals())
			{
				addEmptyText();
			}
			scheduleRefresh();
		}
	}


	private void addRefreshLayout()
	{
		if (refreshLayout != null)
		{
			return;
		}
		
		refreshLayout = new SFSwipeRefreshLayout(this);
		refreshLayout.setOnRefreshListener(this);
		
		screenLayout.addView(refreshLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
	}


	private void addListView()
	{
		// When the list is reused, the old empty-text header is removed so that showPayload adds
		// it again only if the new payload is empty.
		if (listView != null)
		{
			listView.removeHeaderView(emptyText);
			return;
		}
		
		listView = new StyledListView("List", this);
		listView.setCacheColorHint(Color.WHITE);
		listView.setFadingEdgeLength(10);
		listView.setHeaderDividersEnabled(false);
		
		refreshLayout.addView(listView, new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
	}


	private void bindAdapter()
	{
		// Later payloads go into the existing adapter, so the list view, adapter binding and click
		// listener are set up only once.
		if (dealsAdapter != null)
		{
			dealsAdapter.setPayload(payload);
			return;
		}

		dealsAdapter = new DealsListAdapter(payload, brandId, displayMetrics.density, this);
		listView.setAdapter(dealsAdapter);
		listView.setOnItemClickListener(this);
	}


	private void addEmptyText()
	{
		emptyText = new StandardTextView("DealsList.Label.NoPromotionsAvailable", brandId, this);
		emptyText.setGravity(Gravity.CENTER);
		ViewStyler.applyStyle(emptyText);

		listView.addHeaderView(emptyText);
		emptyText.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
	}
	
	
	@Override
	public String getStyleId()
	{
		return "PromotionScreen";
	}


	@Override
	protected String getScreenName()
	{
		return "Deals List";
	}


	@Override
	public void onQueryResult(int type, BaseResponse<? extends BasePayload> response)
	{
		super.onQueryResult(type, response);
		if (type == PromotionsListQuery.queryId)
		{
			handleListResponse((PromotionsListResponse) response);
		}
	}


	@Override
	public void onQueryError(int type, BaseResponse<? extends BasePayload> response)
	{
		super.onQueryError(type, response);
		if (type == PromotionsListQuery.queryId)
		{
			// A failed list query shows the response message and closes the screen.
			ToastFactory.showToastOnUiThread(this, response.getMessage(), 1);
			finish();
		}
	}


	private void handleListResponse(PromotionsListResponse response)
	{
		payload = response.getPayload();
		if (payload == null)
		{
			// A response without a payload closes the screen, but updateMessageCount below still
			// runs and skips because payload is null.
			finish();
		}
		else
		{
			showPayload();
		}
		
		updateMessageCount();
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int index, long id)
	{
		// The deal is read from the clicked row's tag, so the adapter is expected to tag each row
		// with its Deal; openDeal ignores a null tag.
		openDeal((Deal) v.getTag());
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.drawMap)
		{
			// This activity also handles InitAppEvent in onEventMainThread, so choosing this item
			// reloads the list here as well.
			EventBus.getDefault().post(new InitAppEvent());
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	private void loadDeals()
	{
		if (!OldConnectionUtils.isConnectedSafely(this))
		{
			ToastFactory.showToastOnUiThread(this, "internet_error", getGBApplication().getSettings().getSettingsId());
			finish();
		}
		
		refreshPending = false;
		// Any timer still pending is dropped before loading, because showPayload schedules a new
		// one once this result arrives.
		cancelScheduledRefresh();
		
		showEmptyProgress();
		
		promotionsQuery = new PromotionsListQuery(this, this, createListRequest());
		promotionsQuery.execute();

		// The clear is posted to the handler, so it runs later on the UI thread, after the query
		// has been started.
		clearAdapter();
	}
	
	
	private void clearAdapter()
	{
		if (dealsAdapter != null)
		{
			getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					dealsAdapter.clear();
				}
			});
		}
	}
	
	
	private void scheduleRefresh()
	{
		cancelScheduledRefresh();
		
		// Reload the list after two minutes, or on next resume if the screen is not visible then
		final Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                // The reload runs only if this activity is active and the app is in the
                // foreground; otherwise it is deferred to onResume.
                if (isActive() && preferenceManager.isAppInForeground())
                {
                    loadDeals();
                }
                else
                {
                    refreshPending = true;
                }
            }
        };
		
        // The delay runs on the executor thread, but the work is handed to the UI thread, because
        // loadDeals and showPayload touch views.
        refreshFuture = refreshExecutor.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                runOnUiThread(r);
            }
        }, 2, TimeUnit.MINUTES);
	}
	
	
	private void cancelScheduledRefresh()
    {
        if (isRefreshIdle())
        {
        	return;
        }
        
        // Passing true also interrupts the task if the executor thread is already running it.
        refreshFuture.cancel(true);
    }
	
	
	private void updateMessageCount()
	{
		// The message count is copied to the global state only when it is present and its
		// timestamp ticks are greater than zero.
		if (payload != null && payload.getMessageCount() != null && payload.getMessageCount().getTimestampTicks() > 0)
		{
			getGBApplication().getGlobalVars().setMessageCount(payload.getMessageCount());
		}
	}
	
	
	private PromotionsListRequest createListRequest()
	{
		PromotionsListRequest request = new PromotionsListRequest();
		
		List<Integer> stations = new ArrayList<Integer>();
		// For example, stationId 42 sends [42], while -1 or 0 sends an empty list.
		if (stationId > 0)
		{
			stations.add(stationId);
		}
		
		request.setStationIds(stations);
		request.setPromoType(PromotionsListRequest.BOTH_TYPE);
		
		return request;
	}
	
	
	private boolean openDeal(Deal deal)
	{
		if (deal != null)
		{
			new Intents(this).startDealDetailsForResult(deal, this, brandId);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	private void restartScreen()
	{
		Intents intents = new Intents(this);
		// Relaunches this screen through an intent, keeping the station when one was given, and
		// then finishes the current instance.
		if (stationId > -1)
		{
			intents.startDealsListForStation(stationId);
		}
		else
		{
			intents.startDealsList();
		}

		finish();
	}
	
	
	private void reloadDeals()
	{
        clearAdapter();
        refreshPending = true;
        loadDeals();
	}
	

    private boolean isRefreshIdle()
    {
        // Idle means no timer was ever scheduled, the last one was cancelled, or it has already
        // fired.
        return (refreshFuture == null || refreshFuture.isCancelled() || refreshFuture.isDone());
    }


	/**
	 * Only marks a reload as due; it happens on the next onResume or on an explicit reload.
	 */
	public void onEvent(RefreshDealsEvent e)
	{
		refreshPending = true;
	}
	
	
	public void onEventMainThread(InitAppEvent e)
	{
		reloadDeals();
	}
	
	
	@Override
	public void onRefresh()
	{
        reloadDeals();
        // The swipe spinner is stopped at once, since loadDeals shows its own progress while the
        // query runs.
        refreshLayout.setRefreshing(false);
	}
	
	
	@Override
	public void finish()
	{
		// The query is cancelled before finishing, because finish is also called from error paths
		// while a query may still be running.
		if (promotionsQuery != null)
		{
			promotionsQuery.cancel();
		}
		
		super.finish();
	}
	
	
	@Override
	public int getAppSectionId()
	{
		// A screen opened for a station reports a different app section than the list for no
		// station.
		if (stationId > -1)
		{
			return -2000;
		}
		else
		{
			return 5;
		}
	}


	@Override
	public void onSectionPicked(int newIndex)
	{
		loadDeals();
	}
}
