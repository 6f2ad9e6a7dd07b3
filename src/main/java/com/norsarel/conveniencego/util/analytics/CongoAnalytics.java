/*
 * Sends screen views, events, exceptions and timings to Google Analytics through a singleton
 * holding one default tracker plus cached per-app trackers. Each send builds one hit map and sends
 * it to the default tracker and then to every app tracker id, lab or release, that CongoContext
 * gives for the current site state. Sending happens only while CongoSDKConfig.debug is set, and
 * errors are logged rather than thrown. A shared timers map keyed by CongoTimerName labels holds
 * start timestamps and accumulated intervals: startTimer records a start, endTimer sends the
 * elapsed time, and intervals add up until sendIntervalByName reports the total.
 */
package com.norsarel.conveniencego.util.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.application.CongoSDKConfig;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEvent;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEventCategory;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoTimerName;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CongoAnalytics {

	private static final String TAG = CongoAnalytics.class.getSimpleName();

	private static CongoAnalytics instance;

	private GoogleAnalytics googleAnalytics;

	/**
	 * Default tracker, chosen by getTrackingId at construction and sent to before the app trackers
	 * on every hit.
	 */
	private Tracker tracker;

	/**
	 * Cache of trackers by tracking id, so each id gets one Tracker instance.
	 */
	private Map<String, Tracker> trackers;

	/**
	 * Values keyed by timer label: start timestamps from addTimer, or running sums from
	 * addInterval.
	 */
	private Map<String, Long> timers;

	private CongoLog log = CongoLog.getInstance();

	private Context context;

	/**
	 * Only the first caller's context counts. The constructor throws for contexts that are neither
	 * an Application nor an Activity.
	 */
	public static synchronized CongoAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new CongoAnalytics(context);
		}
		return instance;
	}

	private CongoAnalytics(Context context) {
		if (context instanceof Application) {
			initTrackers(context);
		} else if (context instanceof Activity) {
			initTrackers(context.getApplicationContext());
		} else {
			throw new RuntimeException("Context must be Application or Activity");
		}
		
		// Runs even when initTrackers caught an exception, so timing calls still have a map.
		timers = new HashMap<String, Long>();
	}

	// ///////////////////// ---> Trackers Management <--- ///////////////////////

	private String getTrackingId() {
		log.traceEntry(TAG);

		String tracker = null;
		try {
			// The lab id is used while site ordering is not live, and the release id otherwise.
			if (CongoContext.getInstance().isSiteOrderingNotLive()) {
				log.logWarnDetail(TAG, "Tracking LAB default");
				tracker = "UA-XXXXXXXX-3";
			} else {
				log.logWarnDetail(TAG, "Tracking RELEASE default");
				tracker = "UA-XXXXXXXX-5";
			}
		} finally {
			// Logs the chosen id in the finally block even if the CongoContext lookup throws.
			log.logInfo(TAG, "Tracker = " + tracker);
			log.traceExit(TAG);
		}

		return tracker;
	}

	private List<String> getAppTrackerIds() {
		// A fresh list is built on every send, so changes in CongoContext's ids or live state take
		// effect on the next hit.
		List<String> trackerIds = new ArrayList<String>();
		CongoContext congoContext = CongoContext.getInstance();

		if (congoContext.isSiteOrderingNotLive()) {
			log.logWarnDetail(TAG, "Tracking LAB APP");
			trackerIds.addAll(congoContext.getLabTrackerIds());
		} else {
			log.logWarnDetail(TAG, "Tracking RELEASE APP");
			trackerIds.addAll(congoContext.getTrackerIds());
		}

		return trackerIds;
	}

	private void initTrackers(Context context) {
		// Any failure is only logged, and fields not yet assigned stay null.
		try {
			trackers = new HashMap<String, Tracker>();

			this.context = context;

			googleAnalytics = GoogleAnalytics.getInstance(context);

			tracker = googleAnalytics.newTracker(getTrackingId());

			// The default tracker is registered under its own id, so getTracker returns that same
			// instance for it.
			trackers.put(getTrackingId(), tracker);
		} catch (Exception ex) {
			log.logDebugWithThrowable(TAG, "Error", ex);
		}
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker rv = null;

		// Creates and caches a tracker for an unseen id. The method is synchronized so two callers
		// cannot create two trackers for one id.
		if (!trackers.containsKey(trackingId)) {
			rv = googleAnalytics.newTracker(trackingId);
			trackers.put(trackingId, rv);
		} else {
			rv = trackers.get(trackingId);
		}

		return rv;
	}

	// ///////////////////// ---> Views Management <--- ///////////////////////

	public synchronized void sendView(CongoView view) {
		log.traceEntry(TAG);

		try {
			// only if debugging is enabled
			if (CongoSDKConfig.debug) {
				log.logWarnDetail(TAG, "Sending [" + view.getLabel() + "] view to trackers");

				// One hit map is built and reused for every tracker.
				Map<String, String> params = new HitBuilders.ScreenViewBuilder().build();

				// The screen name is set on each tracker before that tracker sends.
				tracker.setScreenName(view.getLabel());
				tracker.send(params);

				for (String trackingId : getAppTrackerIds()) {
					// This local shadows the field, so it refers to the app tracker, not the
					// default one.
					Tracker tracker = getTracker(trackingId);
					tracker.setScreenName(view.getLabel());
					tracker.send(params);
				}

			}
		} catch (Exception ex) {
			log.logDebugWithThrowable(TAG, "Error", ex);
		} finally {
			log.traceExit(TAG);
		}
	}

	// ///////////////////// ---> Events Management <--- ///////////////////////

	public void sendEvent(CongoEventCategory category, CongoEvent action, String label, long value) {
		log.traceEntry(TAG);

		try {
			// only if debugging is enabled
			if (CongoSDKConfig.debug) {
				log.logWarnDetail(TAG, "Sending [" + category.getLabel() + ", " + action.getLabel()
						+ ", " + label + ", " + value + "] event to trackers");

				// The category, action, label and value all go into one event hit.
				Map<String, String> params = new HitBuilders.EventBuilder()
						.setCategory(category.getLabel()).setLabel(label).setValue(value).setAction(action.getLabel()).build();

				tracker.send(params);

				for (String trackingId : getAppTrackerIds()) {
					Tracker tracker = getTracker(trackingId);
					tracker.send(params);
				}
			}
		} catch (Exception ex) {
			log.logDebugWithThrowable(TAG, "Error", ex);
		} finally {
			log.traceExit(TAG);
		}
	}

	// ///////////////////// ---> Exceptions Management <--- ///////////////////////

	public void sendException(String description, boolean fatal) {
		log.traceEntry(TAG);

		try {
			// only if debugging is enabled
			if (CongoSDKConfig.debug) {
				log.logWarnDetail(TAG, "Sending [" + description + ", " + "isFatal: " + fatal
						+ "] Exception to trackers");

				// Only the description and fatal flag go into the hit.
				Map<String, String> params = new HitBuilders.ExceptionBuilder().setDescription(description)
						.setFatal(fatal).build();

				tracker.send(params);

				for (String trackingId : getAppTrackerIds()) {
					Tracker tracker = getTracker(trackingId);
					tracker.send(params);
				}
			}
		} catch (Exception ex) {
			log.logDebugWithThrowable(TAG, "Error", ex);
		} finally {
			log.traceExit(TAG);
		}
	}

	public void sendExceptionWithCause(String description, Throwable throwable, boolean fatal) {
		log.traceEntry(TAG);

		try {
			// only if debugging is enabled
			if (CongoSDKConfig.debug) {
				log.logWarnDetail(TAG, "Sending [" + description + ", " + "isFatal: " + fatal
						+ "] Exception to trackers");

				Map<String, String> params = new HitBuilders.ExceptionBuilder().setDescription(description)
						.setFatal(fatal).build();

				tracker.send(params);

				for (String trackingId : getAppTrackerIds()) {
					Tracker tracker = getTracker(trackingId);
					tracker.send(params);
				}
			}
		} catch (Exception ex) {
			log.logDebugWithThrowable(TAG, "Error", ex);
		} finally {
			log.traceExit(TAG);
		}
	}

	// ///////////////////// ---> Timing Management <--- ///////////////////////

	/**
	 * Adds a timer to be tracked.
	 */
	public void addTimer(String name, Long id) {
		// Records a start value and overwrites any earlier entry with the same name. It is not
		// gated by the debug flag.
		log.traceEntry(TAG);
		log.logInfo(TAG, "Adding tracker [" + name + "] with value " + id);
		timers.put(name, id);
		log.traceExit(TAG);
	}

	public void startTimer(CongoTimerName name, Long id) {
		addTimer(name.getLabel(), id);
	}

	private void sendTimer(String name, Long id) {
		log.traceEntry(TAG);
		try {
			if (timers.get(name) != null) {
				// Elapsed time is end minus start, so a start of 1000 and an end of 4500 send
				// 3500. The start entry stays in the map after sending.
				Long timerValue = timers.get(name);
				Long partialTime = id - timerValue;
				log.logInfo(TAG, "Sending timer [" + name + "] with value " + partialTime);
				Map<String, String> params = new HitBuilders.TimingBuilder()
						.setCategory(CongoEventCategory.APP_TIMERS.getLabel()).setValue(partialTime).setVariable(name)
						.setLabel(null).build();
				tracker.send(params);
				for (String trackingId : getAppTrackerIds()) {
					Tracker tracker = getTracker(trackingId);
					tracker.send(params);
				}
			} else {
				log.logInfo(TAG, "Timer [" + name + "] not found, so not sending");
			}
		} catch (Exception ex) {
			log.logDebugWithThrowable(TAG, "Error", ex);
		} finally {
			log.traceExit(TAG);
		}
	}

	public void endTimer(CongoTimerName timerName, Long id) {
		log.traceEntry(TAG);
		try {
			// only if debugging is enabled
			if (CongoSDKConfig.debug) {
				// Must run first. The start entry it reads stays in the map, so FUELING_TIME's
				// start can still be read below.
				sendTimer(timerName.getLabel(), id);
				
				if (CongoTimerName.FUELING_TIME == timerName && timers.get(timerName.getLabel()) != null) {
					// Example: a fueling start of 1000 and an end of 9000 give 8000. If 3000 was
					// accumulated under the background timer, 5000 is added as open-app time; with
					// no background entry, the full 8000 is added.
					Long fuelingTime = id - timers.get(CongoTimerName.FUELING_TIME.getLabel());
					if(timers.get(CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE.getLabel())!= null){												
						addIntervalByName(CongoTimerName.TOTAL_OPEN_APP_WHILE_FUELING, fuelingTime-timers.get(CongoTimerName.BACKGROUND_AUTH_COMPLETE_FUEL_COMPLETE.getLabel()));					
					} else {
						addIntervalByName(CongoTimerName.TOTAL_OPEN_APP_WHILE_FUELING, fuelingTime);					
					}
					sendIntervalByName(CongoTimerName.TOTAL_OPEN_APP_WHILE_FUELING);					
				}
				
			}
		} catch (Exception ex) {
			log.logDebugWithThrowable(TAG, "Error", ex);
		} finally {
			log.traceExit(TAG);
		}
	}

	/**
	 * Add an Interval to be tracked
	 */
	private void addInterval(String name, Long id) {
		// The first call stores the value and later calls add to it, so 2000 then 500 leaves 2500.
		// Entries are never cleared here.
		if (timers.get(name) == null) {
			log.logInfo(TAG, "Inserting interval [" + name + "] with value " + id);
			timers.put(name, id);
		} else {
			log.logInfo(TAG, "Adding interval [" + name + "] with value " + id);
			timers.put(name, timers.get(name) + id);
		}
	}

	public void addIntervalByName(CongoTimerName name, Long id) {
		addInterval(name.getLabel(), id);
	}

	private void sendInterval(String name) {
		log.traceEntry(TAG);
		try {
			// only if debugging is enabled
			if (CongoSDKConfig.debug) {
				// The accumulated total is sent without being reset, so later additions build on
				// it.
				if (timers.get(name) != null) {
					Long interval = timers.get(name);
					log.logInfo(TAG, "Sending interval [" + name + "] with value " + interval);
					Map<String, String> params = new HitBuilders.TimingBuilder()
							.setCategory(CongoEventCategory.APP_TIMERS.getLabel()).setValue(interval).setVariable(name).setLabel(null)
							.build();
					tracker.send(params);
					for (String trackingId : getAppTrackerIds()) {
						Tracker tracker = getTracker(trackingId);
						tracker.send(params);
					}
					log.logInfo(TAG, "Sent interval [" + name + "] with value " + interval);
				} else {
					log.logInfo(TAG, "Not sending interval [" + name + "]");
				}
			}
		} catch (Exception ex) {
			log.logDebugWithThrowable(TAG, "Error", ex);
		} finally {
			log.traceExit(TAG);
		}
	}

	public void sendIntervalByName(CongoTimerName timerName) {
		sendInterval(timerName.getLabel());
	}

	// ///////////////////// ---> Activity Management <--- ///////////////////////

	public void reportActivityStart(Activity activity) {
		// Unlike the send methods, this is neither gated by the debug flag nor wrapped in a catch,
		// so exceptions reach the caller.
		log.traceEntry(TAG);

		googleAnalytics.reportActivityStart(activity);

		log.traceExit(TAG);
	}

}
