/*
 * Holds process-wide mutable state shared through GBApplication: the last init response, slides,
 * many public flags, timestamps and requests, plus the current MessageCount. Fuel-type, brand,
 * amenity and game lookups search lists inside initResponse's payload. updateMessageCount accepts
 * only newer counts and posts change events on the default EventBus. Badge strings are derived
 * from the held count according to badge-type settings, where 0 hides a badge and 1 or 2 choose
 * what it shows.
 */
package com.solbetor.finder.application;

import android.content.Context;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.TextView;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.GcmController;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.RewardsResponse;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.ValidationUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GlobalVars {
	public InitResponse initResponse;
	public Slides slides;
	public String location;
	public boolean pollingEnabled = false;
	public boolean notificationsEnabled = false;
	public boolean locationAvailable = false;
	public boolean rewardsLoggedIn = false;
	public boolean hasAmenities = false;
	public boolean loyaltyAvailable = false;
	public long lastRefreshTime = -1;
	public RewardsResponse rewardsResponse = null;
	public StationListRequest stationListRequest = null;
	public String deviceId;
	public long lastActiveTime = -1;
	public long lastTimestamp = -1;
	public long birthdateTimestamp = -1;
	public boolean initHandled = false;
	public boolean initFailed = false;
	public boolean terminated = false;
	public boolean exitRequested = false;
	public boolean restartPending = false;
	public boolean clearTimestampOnFinish = false;
	public boolean sessionTimeoutDisabled = false;
	public boolean blockActivityStarts = false;
	public boolean forceCityNameQuery = false;
	public boolean filtersChanged = false;
	public boolean errorOccurred = false;
	public boolean actionPending = false;

	/** The device id the backend gave this device at its first init, or none before it. */
	public String getDeviceId(Context context) {
		// The id is cached after the first non-empty read; while the field is null or empty,
		// preferences are read again on each call.
		if(ValidationUtils.isNullOrEmpty(deviceId)) {
			deviceId = new GBPreferenceManager(context).getDeviceId();
		}
		return deviceId;
	}

	/** The token this device receives push messages under. */
	public String getPushKey(Context context) {
		// Nothing is cached here, and each call builds a new GcmController.
		return new GcmController(context).getRegistrationId();
	}
	
	/**
	 * This starts as a fresh MessageCount rather than null, so getMessageCount returns non-null
	 * unless setMessageCount is given null.
	 */
	private MessageCount messageCount = new MessageCount();

	public void updateMessageCount(MessageCount latestMessageCount, Context context) {
		if(latestMessageCount == null) {
			return;
		}

		// Only a strictly newer timestamp is accepted. For example, with 100 held, an incoming 100
		// is dropped without events, while 120 is stored. Events fire unless the two counts
		// compare equal, and the new count is stored either way.
		if(getMessageCount() == null || latestMessageCount.getTimestampTicks() > messageCount .getTimestampTicks()) {
			// make sure it isn't the same message count we are comparing it to...
			if(!latestMessageCount.equals(this.getMessageCount())) {
				// notify all active activities of the MessageCount change...
				EventBus.getDefault().post(new MessageCountChangedEvent(latestMessageCount, context));
				// Slides that depend on the message count are marked dirty alongside the count
				// change.
				EventBus.getDefault().post(new SlidesDirtyDataEvent(SlideScheduleDependency.Type.MessageCount));
			}

			// finally, set the object we should hold onto...
			setMessageCount(latestMessageCount);
		}
	}

	//region common string objects/functions
	public String getFuelTypeName(int id) {
		return getFuelTypeName(id, true);
	}

	public String getFuelTypeName(int id, boolean preferPrimaryType) {
		// This returns an empty string when there is no init response or its fuel-type filters are
		// null.
		if(initResponse == null || initResponse.getPayload().getFuelTypeFilters() == null) {
			return "";
		}

		List<FeatureFilter> fuelTypes = initResponse.getPayload().getFilterGroups().getFuelTypes().getFilters();
		int size = fuelTypes.size();

		// The match is by feature id. For example, with [A (id 1), B (id 2)], id 1 and
		// preferPrimaryType false return B's name; a one-entry list returns A's name; an unmatched
		// id returns an empty string.
		for(int ndx = 0; ndx < size; ndx++) {
			if(fuelTypes.get(ndx).getFeatureId() == id) {
				// When the first type is not preferred, use the name of the second one if there is one.
				if(ndx == 0 && !preferPrimaryType && size > 1) {
					return fuelTypes.get(1).getDisplayName();
				}

				return fuelTypes.get(ndx).getDisplayName();
			}
		}

		return "";
	}

	public String getBrandName(int id) {
		// This needs initResponse to be set. It does a linear search by brand id where the first
		// match wins and no match gives an empty string.
		List<Brand> bList = ((InitPayload)initResponse.getPayload()).getBrands();
		int size = bList.size();

		for(int ndx = 0; ndx < size; ndx++) {
			Brand b = bList.get(ndx);

			if(b.getBrandId() == id) {
				return b.getDisplayName();
			}
		}

		return "";
	}

	public TextView createDisclaimerView(Spanned disclaimerText, int resourceId, Context context) {
		// Null or empty text yields null instead of a view, so callers must check before adding
		// it.
		if(ValidationUtils.isNullOrEmpty(disclaimerText)) {
			return null;
		}

		StandardTextView disclaimer = new StandardTextView("disclaimer", resourceId, context);
		disclaimer.setDefaultText(disclaimerText);
		// The text is 10 dip, and setPadding adds 10 pixels on the left and right.
		disclaimer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		disclaimer.setPadding(10, 0, 10, 0);

		return disclaimer;
	}
	//endregion

	//region order dependent functions
	public List<Integer> getAmenityFilterIds(Context context) {
		// Collects the feature ids of amenity filters whose display name is checked in
		// preferences, in group order and then filter order. The list is empty when init data or
		// amenity filters are missing.
		List<Integer> ids = new ArrayList<Integer>();
		GBPreferenceManager prefs = new GBPreferenceManager(context);

		if(initResponse != null && initResponse.getPayload().getAmenitySearchFilters() != null) {
			List<FilterGroup> amenityFilterGroups = initResponse.getPayload().getFilterGroups().getAmenities();
			int filterGroupCount = amenityFilterGroups == null ? 0 : amenityFilterGroups.size();

			for(int amenity = 0; amenityFilterGroups != null && amenity < filterGroupCount; amenity++) {
				FilterGroup amenityFilterGroup = amenityFilterGroups.get(amenity);				
				int amenityCount = amenityFilterGroup.getFilters().size();

				for(int amenityType = 0; amenityType < amenityCount; amenityType++) {
					if(prefs.isChecked(amenityFilterGroup.getFilters().get(amenityType).getDisplayName())) {
						ids.add(amenityFilterGroup.getFilters().get(amenityType).getFeatureId());					
					}
				}
			}
		}

		return ids;
	}
	//endregion
	
	public String getSavedLocation(Context context) {
		// When no location string is set, this falls back to the device id stored in preferences.
		String searchLocation = location; 
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		
		if(ValidationUtils.isNullOrEmpty(location)) {
			searchLocation = prefs.getDeviceId();
		}
		
		return searchLocation;
	}
	
	public static boolean hasStoredRewardsBalance(Context context) {
		GBPreferenceManager prefs = new GBPreferenceManager(context);
		
		// A stored discount of 0 counts as a balance. Only a negative discount together with an
		// empty points balance yields false.
		return (prefs.getPerGallonDiscount() >= 0 || !ValidationUtils.isNullOrEmpty(prefs.getPointsBalance()));
	}
	
	public float getPerGallonDiscount(Context context) {
		// -1 is returned whenever rewards are not logged in, whatever preferences hold.
		if(!rewardsLoggedIn) {
			return -1;
		}
		
        GBPreferenceManager prefs = new GBPreferenceManager(context);
		
		return (float)(prefs.getPerGallonDiscount());
	}
	
	/**
	 * The comparison is order-sensitive and by value, so [1,2] and [2,1] differ. Two null lists
	 * are equal, and a single null list is not.
	 */
	public static boolean listsEqual(List<Integer> listA, List<Integer> listB) {
		// true if both are null
		if(listA == null && listB == null) {
			return true;
		}

		// false if only one is null
		if(listA == null && listB != null || listA != null && listB == null) {
			return false;
		}

		if(listA.size() != listB.size()) {
			return false;
		}

		for(int ndx = 0; ndx < listA.size(); ndx++) {
			// intValue compares numbers; == on two Integer objects would compare references, which
			// fails for values outside the boxing cache.
			if(listA.get(ndx).intValue() != listB.get(ndx).intValue()) {
				return false;
			}
		}

		return true;
	}

	public MessageCount getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(MessageCount messageCount) {
		this.messageCount = messageCount;
	}
	
	public String getBadgeCount() {
		int count;
		
		// Badge type 0 hides the count, and a count that is not positive also gives an empty
		// string.
		if(GBApplication.getInstance().getSettings().getMoreBadgesType() == 0) {
			return "";
		}
		
		count = getBadgeCountValue();
		
		if(count > 0) {
			return Integer.toString(count);
		} else {
			return "";
		}
	}
	
	public String getBadgeText() {
		if(GBApplication.getInstance().getSettings().getDealsBadgeType() == 0) {
			return "";
		}
		
		String count = getCouponBadgeText();
		if(!ValidationUtils.isNullOrEmpty(count)) {
			return count;
		}

		return "";
	}
	
	private int getBadgeCountValue() {
		GBApplication app = GBApplication.getInstance();
		
		// Type 1 counts unpolled messages and type 2 counts unopened ones; any other type gives 0.
		if(app.getSettings().getMoreBadgesType() == 1) {
			return app.getGlobalVars().getMessageCount().getUnpolledTotal();
		} else if(app.getSettings().getMoreBadgesType() == 2) {
			return app.getGlobalVars().getMessageCount().getUnopenedTotal();
		}
		
		return 0;
	}
	
	/**
	 * This is empty unless the unpolled coupon count is positive. Type 1 then shows the number, so
	 * 3 gives "3", while type 2 shows the badge symbol from settings instead.
	 */
	private String getCouponBadgeText() {
		if(getCouponCount() > 0) {
			return getCouponText();
		}
		
		return "";
	}
	
	private String getCouponText() {
		GBApplication app = GBApplication.getInstance();
		if(app.getSettings().getDealsBadgeType() == 1) {
			return Integer.toString(app.getGlobalVars().getMessageCount().getUnpolledCoupons()); 
		} else if(app.getSettings().getDealsBadgeType() == 2) {
			if(app.getGlobalVars().getMessageCount().getUnpolledCoupons() > 0) {
				return app.getSettings().getBadgeSymbol();
			}
			
			return "";
		}
		
		return "";				
	}
	
	private int getCouponCount() {
		GBApplication app = GBApplication.getInstance();
		
		if(app.getSettings().getDealsBadgeType() == 1) {
			return app.getGlobalVars().getMessageCount().getUnpolledCoupons(); 
		} else if(app.getSettings().getDealsBadgeType() == 2) {
			return app.getGlobalVars().getMessageCount().getUnpolledCoupons();
		}
		
		return 0;
	}

	public boolean isGameTypeActive(int gameType) {
		// Returns false when any link in the path to the active game types is missing.
		if(initResponse == null || initResponse.getPayload() == null || initResponse.getPayload().getGames() == null || initResponse.getPayload().getGames().getActiveInAppGameTypes() == null) {
			return false;
		}

		List<Integer> activeInAppGametypes = initResponse.getPayload().getGames().getActiveInAppGameTypes();

		for(int ndx = 0; ndx < activeInAppGametypes.size(); ndx++) {
			// Comparing an Integer with an int unboxes it, so the values are compared rather than
			// references.
			if(activeInAppGametypes.get(ndx) == gameType) {
				return true;
			}
		}

		return false;
	}
}
