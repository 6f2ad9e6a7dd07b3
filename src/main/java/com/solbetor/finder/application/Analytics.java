/*
 * Sends screen views and events to Google Analytics through up to two trackers. Each tracker is
 * created only when its setting enables it and its id is not blank. The constructor reads the
 * enable flags and sampling rates from AppSettings; if neither rate is positive, it turns off
 * periodic dispatch and creates no trackers. The last screen name given to trackScreen or
 * setScreenName is stamped on every later event hit, and a null tracker is skipped without error.
 */
package com.solbetor.finder.application;

import android.view.View;

import com.solbetor.OpenStoreAnalyticsDelegate;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class Analytics implements OpenStoreAnalyticsDelegate {
	private GoogleAnalytics googleAnalytics;
	
	private Tracker primaryTracker;
	private Tracker secondaryTracker;
	private AppSettings settings;
	
	/**
	 * These flags are static, so each new Analytics overwrites them for every instance. The
	 * constructor sets both from settings and clears both when analytics is disabled.
	 */
	private static boolean primaryEnabled = true;
	private static boolean secondaryEnabled = true;
	
	private String screenName = "";
	
	public Analytics(GBApplication app) {
		googleAnalytics = GoogleAnalytics.getInstance(app);
		settings = app.getSettings();
				
		primaryEnabled = app.getSettings().areAnalyticsClientEventsEnabled();
		secondaryEnabled = app.getSettings().areAnalyticsGlobalEventsEnabled();
		
		if(!isEnabled()){
			// A negative dispatch period turns off periodic dispatch, so no hits are sent on a
			// timer.
			googleAnalytics.setLocalDispatchPeriod(-1);
			primaryEnabled = false;
			secondaryEnabled = false;
			return;
		}
		
		googleAnalytics.setLocalDispatchPeriod(10);
		initTrackers();
		
		onInitialized();
	}
		
	private void initTrackers(){
		initPrimaryTracker(settings);
		initSecondaryTracker(settings);
	}
		
	private void initPrimaryTracker(AppSettings settings){
		if(!settings.areAnalyticsClientEventsEnabled()) return;
		
		String id = settings.getGoogleAnalyticsObject().getGoogleAnalyticsProfileId();
		if(!ValidationUtils.isNullOrBlank(id)){
			primaryTracker = googleAnalytics.newTracker(id);
			primaryTracker.enableExceptionReporting(true);
			primaryTracker.setSampleRate(settings.getAnalyticsClientSamplingRate());
		}
	}
	
	private void initSecondaryTracker(AppSettings settings){
		if(!settings.areAnalyticsGlobalEventsEnabled()) return;
		
		// The secondary tracker uses a separate global key and its own sampling rate, not the
		// primary profile id.
		String id = settings.getAnalyticsGlobalKey();
		if(!ValidationUtils.isNullOrBlank(id)){
			secondaryTracker = googleAnalytics.newTracker(id);
			secondaryTracker.enableExceptionReporting(true);
			secondaryTracker.setSampleRate(settings.getAnalyticsGlobalSamplingRate());
		}
	}
	
	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}	

	/**
	 * Unlike setScreenName, this also sends a screen view to each tracker that exists. The stored
	 * name is reused by later events.
	 */
	public void trackScreen(String screenName) {
		this.screenName = screenName;
		
		sendScreenView(primaryTracker, screenName);
		sendScreenView(secondaryTracker, screenName);	
	}
	
	private void sendScreenView(Tracker tracker, String screenName) {
		if(tracker != null) {
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}		
	}
		
	/**
	 * The shorter overloads all funnel into the four-argument form, with a missing label passed as
	 * null and a missing value as 0.
	 */
	public void trackEvent(String category, String action, String label) {
		trackEvent(category, action, label, 0);
	}
	
	public void trackEvent(String category, String action) {
		trackEvent(category, action, null, 0);
	}
	
	public void trackEvent(String category, String action, String label, long value) {
		sendEvent(category, action, label, value);
	}
	
	private void sendEvent(String category, String action, String label, long value) {
		// The primary tracker gets the full event, the secondary one only category and action.
		Map<String, String> custHit = new HitBuilders.EventBuilder()
		.setCategory(category)
		.setAction(action)
		.setLabel(label)
		.setValue(value)
		.build();
		
		Map<String, String> baseHit = new HitBuilders.EventBuilder()
		.setCategory(category)
		.setAction(action)
		.setValue(0)
		.build();
			
		sendHit(primaryTracker, custHit);
		sendHit(secondaryTracker, baseHit);
	}

	private void sendHit(Tracker tracker, Map<String, String> hit) {
		// Besides the null check, this consults the static flag that belongs to whichever field
		// the tracker is. A tracker matching neither field counts as disabled.
		if(tracker == null || !isTrackerEnabled(tracker)) return;
		
		tracker.setScreenName(screenName);
		tracker.send(hit);
	}
	
	private boolean isTrackerEnabled(Tracker tracker) {
		if(tracker == primaryTracker) return primaryEnabled;
		if(tracker == secondaryTracker) return secondaryEnabled;
		return false;
	}
	
	// Tracks a click on a view whose tag was set through setViewTag
	public void trackViewClick(View view, String category) {
		if(!isEnabled()) return;
		
		// The tag under this resource key becomes the event action and view.toString() becomes the
		// label. A missing or empty tag sends nothing.
		String tag = (String)view.getTag(2131296257);		
		
		if(!ValidationUtils.isNullOrEmpty(tag)) trackEvent(category, tag, view.toString());
	}

	public static void setViewTag(View view, String parent, String tagContent) {
		// The stored tag is parent followed by tagContent. A null view is ignored.
		if(view != null) view.setTag(2131296257, parent + tagContent);		
	}
	
	/**
	 * This depends only on the sampling rates, not on the enable flags. For example, a client rate
	 * of 0 and a global rate of 5 counts as enabled.
	 */
	private boolean isEnabled() {
		return settings.getAnalyticsClientSamplingRate() > 0 || settings.getAnalyticsGlobalSamplingRate() > 0;
	}
	
	/**
	 * This is empty and is reached only at the end of a constructor run that went on to create
	 * trackers.
	 */
	private void onInitialized(){}
}
