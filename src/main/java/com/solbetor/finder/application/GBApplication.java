/*
 * Application subclass that builds the app-wide services once per process and serves them through
 * getters, reachable from anywhere via the static getInstance. onCreate creates the HTTP manager,
 * database, settings, global vars, analytics and image cache, in that order. It then starts crash
 * reporting, the payment SDK and a location GoogleApiClient. The API client is not connected
 * there; callers use connectApiClient and disconnectApiClient, and connection outcomes are posted
 * to the default EventBus.
 */
package com.solbetor.finder.application;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.GcmController;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.objects.models.events.GooglePlayServicesConnectionFailedEvent;
import com.solbetor.finder.objects.models.events.LocationClientConnectedEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.solbetor.lovespay.LovesPay;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

public class GBApplication extends Application implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	private SFHttpManager httpManager;
	private DbWrapper database;
	private AppSettings settings;
	private GlobalVars globalVars;
	private Analytics analytics;
	private GoogleApiClient apiClient;
	
	private ImageCache imageCache;
	
	private static GBApplication instance;

	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any class from a secondary dex
        // is loaded; onCreate would be too late.
        MultiDex.install(this);
    }

	@Override
	public void onCreate() {
		super.onCreate();

		// Only the first instance is kept, and getInstance returns null until onCreate has run.
		if(instance == null) {
			instance = this;
		}

		httpManager = SFHttpManager.getInstance();

		// hard initialize database object in case it isn't already
		if(database == null) {
			database = new DbWrapper(this);
		}

		if(settings == null) {
			settings = new AppSettings();
		}

		//let's update our settings with our new pref
		new ConfigurationsController().onPreferencesChanged(new GBPreferenceManager(GBApplication.getInstance()));

		if(globalVars == null) {
			globalVars = new GlobalVars();
		}

		// This is created after settings, because the Analytics constructor reads sampling rates
		// and tracker keys through app.getSettings().
		if(analytics == null) {
			analytics = new Analytics(this);
		}
		
		if(imageCache == null) {
			imageCache = new ImageCache();
		}

		UIUtils.isDebugSigned(this);
		Fabric.with(this, new Crashlytics(), new Answers());
		
		// Analytics is passed as the payment SDK's delegate, so it must already be built at this
		// point.
		LovesPay.initializeWithDelegate(this, analytics);
		
		// The client is built but not connected. Its connected, suspended and failed callbacks
		// come back to this object.
		apiClient = new GoogleApiClient.Builder(getApplicationContext())
			.addApi(LocationServices.API)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
	}

	public static GBApplication getInstance() {
		return instance;
	}

	public static boolean showGcmPrompt(StandardActivity activity, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener) {
		return new GcmController(activity).register(activity, dismissListener, cancelListener);
	}

	public static void unregisterGcm(StandardActivity activity) {
		new GcmController(activity).unregister(activity);		
	}

	/**
	 * The database is recreated lazily whenever the field is null, so callers never get null from
	 * this getter.
	 */
	public DbWrapper getDatabase() {
		ensureDatabase();

		return database;
	}

	private void ensureDatabase() {
		if(database == null) {
			database = new DbWrapper(this);
		}
	}

	public AppSettings getSettings() {
		return settings;
	}

	public GlobalVars getGlobalVars() {
		return globalVars;
	}

	public Analytics getAnalytics() {
		return analytics;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}
	
	public ImageCache getImageCache() {
		return imageCache;
	}
	
	public void connectApiClient() {
		// The call is skipped while the client is already connected or connecting. This means
		// repeated calls, including the one from onConnectionSuspended, start at most one attempt.
		if(apiClient != null && !apiClient.isConnected() && !apiClient.isConnecting()) {
			// IllegalStateException and VerifyError are logged and swallowed, so callers never see
			// them.
			try {
				apiClient.connect();
			} catch(IllegalStateException | VerifyError ex) {
				LogUtils.logException(this.getClass().getSimpleName(), ex);
			}
		}
	}

	public void disconnectApiClient() {
		if(apiClient != null) {
			try {
				apiClient.disconnect();
			} catch(IllegalStateException | VerifyError ex) {
				LogUtils.logException(this.getClass().getSimpleName(), ex);
			}
		}
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// Subscribers on the default EventBus learn here that the location API can be used.
		EventBus.getDefault().post(new LocationClientConnectedEvent());
	}
    
	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnect right away
		connectApiClient();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		EventBus.getDefault().post(new GooglePlayServicesConnectionFailedEvent(result));
	}

	/**
	 * Location updates that reach this listener are ignored.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

}
