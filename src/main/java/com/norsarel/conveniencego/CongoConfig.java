package com.norsarel.conveniencego;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings that {@link Congo#register} applies, made by {@link Builder}.
 */
public class CongoConfig {

	private final Context context;
	private final String companyId;
	private final String appId;
	private String host;
	private boolean profileEnabled;
	private int backgroundRes;
	private int headerRes;
	private int startScreenRes;
	// the analytics trackers, release and lab
	private List<String> trackers = new ArrayList<>();
	private List<String> labTrackers = new ArrayList<>();
	private boolean tracking;

	/**
	 * Private, so a config is only ever made through Builder; the three values set here never
	 * change afterwards.
	 */
	private CongoConfig(Context context, String companyId, String appId) {
		this.context = context;
		this.companyId = companyId;
		this.appId = appId;
	}

	public Context getContext() {
		return context;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getAppId() {
		return appId;
	}

	/** The Congo server's address, or null for the SDK's own. */
	public String getHost() {
		return host;
	}

	/** Whether the cards come from a signed-in user's profile rather than the device's database. */
	public boolean isProfileEnabled() {
		return profileEnabled;
	}

	// this app signs no user in, keeps no diagnostic log and asks for a reward card
	public boolean isSignedIn() {
		return false;
	}

	public boolean isDiagnosticLoggingEnabled() {
		return false;
	}

	public boolean isRewardSelectionOptional() {
		return false;
	}

	public String getEnvironment() {
		return null;
	}

	public int getBackgroundRes() {
		return backgroundRes;
	}

	public int getHeaderRes() {
		return headerRes;
	}

	public int getStartScreenRes() {
		return startScreenRes;
	}

	// the images come from the resources above, not from addresses
	public String getBackgroundUrl() {
		return null;
	}

	public String getHeaderUrl() {
		return null;
	}

	public String getStartScreenUrl() {
		return null;
	}

	public boolean isTracking() {
		return tracking;
	}

	public List<String> getTrackers() {
		return trackers;
	}

	public List<String> getLabTrackers() {
		return labTrackers;
	}

	/**
	 * Setters write straight into the one config made here, and build() returns that same instance
	 * each time, so a setter called after build() changes a config already handed out.
	 */
	public static class Builder {
		private final CongoConfig config;

		public Builder(Context context, String companyId, String appId) {
			config = new CongoConfig(context, companyId, appId);
		}

		public Builder setHost(String host) {
			config.host = host;
			return this;
		}

		public Builder setProfileEnabled(boolean enabled) {
			config.profileEnabled = enabled;
			return this;
		}

		public Builder setBackgroundRes(int res) {
			config.backgroundRes = res;
			return this;
		}

		public Builder setHeaderRes(int res) {
			config.headerRes = res;
			return this;
		}

		public Builder setStartScreenRes(int res) {
			config.startScreenRes = res;
			return this;
		}

		/**
		 * Arrays.asList gives a fixed-size list backed by the array: later changes to the array
		 * show in the list, add or remove throws, and a null array throws NullPointerException.
		 */
		public Builder setTrackers(String[] trackers) {
			config.trackers = Arrays.asList(trackers);
			return this;
		}

		public Builder setLabTrackers(String[] trackers) {
			config.labTrackers = Arrays.asList(trackers);
			return this;
		}

		public Builder setTracking(boolean tracking) {
			config.tracking = tracking;
			return this;
		}

		public CongoConfig build() {
			return config;
		}
	}
}
