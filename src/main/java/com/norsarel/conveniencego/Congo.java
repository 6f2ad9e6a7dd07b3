/*
 * Public entry point of the SDK. register resets the shared CongoContext, then starts a background
 * thread that copies the CongoConfig into that context and reports the outcome to the caller's
 * RegisterResponse on the main thread. Action maps each SDK screen to an activity class and an
 * intent action, and builds intents from the context that CongoContext holds, so registration
 * normally comes first. getVersion parses a fixed version string and falls back to "1.0.0" on any
 * error.
 */
package com.norsarel.conveniencego;

import android.content.Intent;
import android.os.Handler;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.pap.activities.CongoPAPActivity;
import com.norsarel.conveniencego.pap.activities.PastPurchases;
import com.norsarel.conveniencego.payatpos.activities.PayAtPOSActivity;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.responses.CongoResponseStatus;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;
import com.norsarel.conveniencego.util.Version;

/**
 * CONGO API.
 */
public class Congo {
	private static final String TAG = Congo.class.getName();

	/** Logger. */
	private static CongoLog log = CongoLog.getInstance();

	// No public constructor for SDK.
	private Congo() {
	}

	/**
	 * Class used to receive response from CONGO.
	 *
	 */
	public interface RegisterResponse {

		/**
		 * Handle successful registration request.
		 *
		 * @param resp
		 *            {@link CongoSDKRegistrationResponse}.
		 */
		void onRegistrationSucceeded(CongoSDKRegistrationResponse resp);

		/**
		 * Handle failed registration request.
		 *
		 * @param resp
		 *            {@link CongoSDKRegistrationResponse}
		 */
		void onRegistrationFailed(CongoSDKRegistrationResponse resp);
	}

	/**
	 * Register the CONGO SDK client with the CONGO site.
	 *
	 * @param config
	 *            {@link CongoConfig}
	 * @param lastActivity
	 *            receiver of the asynchronous responses
	 *            {@link RegisterResponse}
	 */
	public static void register(CongoConfig config, RegisterResponse lastActivity) {
		// Make sure we start our internal context fresh...
		initialize();

		log.logWarnDetail(TAG, "Register()");
		log.logWarnDetail(TAG, "company: " + config.getCompanyId());
		log.logWarnDetail(TAG, "appId: " + config.getAppId());
		log.logWarnDetail(TAG, config.toString());

		// Registration runs on a new thread, but callbacks are posted through this Handler on the
		// main looper of the config's context, so listeners can touch UI directly.
		Handler mainHandle = new Handler(config.getContext().getMainLooper());
		new RegisterCongo(config, lastActivity, mainHandle).start();
	}

	/**
	 * Initialize SDK.
	 */
	public static void initialize() {
		log.traceEntry(TAG);

		// Clears the shared singleton state; register calls this before starting its thread so
		// values from an earlier registration are dropped first.
		CongoContext.reset();

		log.traceExit(TAG);
	}

	/**
	 * Retrieve SDK version or "1.0.0" if error.
	 *
	 * @return the SDK version.
	 */
	public static String getVersion() {
		try {
			// Any exception from parsing or formatting is caught below, so the method never throws
			// and returns "1.0.0" instead.
			Version ver = Version.parse("2.3.3.1");
			return ver.getDisplayVersion();
		} catch (Exception e) {
			return "1.0.0";
		}
	}

	/**
	 * Each constant pairs an activity class with the action string set on the intent it creates.
	 */
	public enum Action {
		PAP(CongoPAPActivity.class, "com.norsarel.conveniencego.action.pap.START"),
		PAR(PayAtPOSActivity.class, "com.norsarel.conveniencego.action.par.START"),
		PREVIOUS_PURCHASES(PastPurchases.class, "com.norsarel.conveniencego.action.pastpurchases.START"),
		PROFILE(CongoProfileActivity.class, "com.norsarel.conveniencego.action.profile.START");

		private Class<?> activityClass;
		private String action;

		private Action(Class<?> activityClass, String action) {
			this.activityClass = activityClass;
			this.action = action;
		}

		public Intent createIntent() {
			// Uses the Android context stored in CongoContext, so calling this before registration
			// has initialized that context may leave it unset.
			Intent intent = new Intent(CongoContext.getInstance().getContext(), this.activityClass);
			intent.setAction(this.action);
			return intent;
		}

		public String getAction() {
			return this.action;
		}
	}

	/**
	 * Register application with Congo.
	 *
	 */
	private static class RegisterCongo extends Thread {
		private CongoConfig config;
		private RegisterResponse response;
		private Handler handler;

		public RegisterCongo(CongoConfig config, RegisterResponse response, Handler handler) {
			this.config = config;
			this.response = response;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Order matters here: the config and application context are stored and the registered
			// flag set before applyConfig runs, so registered reads true even while the remaining
			// fields are being filled.
			CongoContext context = CongoContext.getInstance();

			// Setup context fields
			context.setConfig(config);
			context.init(config.getContext().getApplicationContext());
			context.setRegistered(true);

			// The response object is built on this worker thread and only handed to the listener
			// inside the posted Runnable; a null listener means no callback at all.
			if (applyConfig(config)) {
				if (response != null) {
					final CongoSDKRegistrationResponse result = new CongoSDKRegistrationResponse(CongoResponseStatus.CongoResponse.Success);
					handler.post(new Runnable() {
						@Override
						public void run() {
							response.onRegistrationSucceeded(result);
						}
					});
				}
			} else {
				if (response != null) {
					final CongoSDKRegistrationResponse result = new CongoSDKRegistrationResponse(CongoResponseStatus.CongoResponse.SDKNotRegistered);
					handler.post(new Runnable() {
						@Override
						public void run() {
							response.onRegistrationFailed(result);
						}
					});
				}
			}
		}

		/**
		 * Copies company, brand, environment, image and tracker settings from the config into the
		 * shared context, returning whether registration succeeded.
		 */
		private static boolean applyConfig(CongoConfig config) {
			CongoContext context = CongoContext.getInstance();

			// SDK configuration.
			context.setDefaultCompanyId(config.getCompanyId());
			context.setCompany(new Company(config.getCompanyId()));
			context.setBrand(config.getAppId());

			context.setEnvironment(config.getEnvironment());

			// Setup images based on config
			ImagesManager images = context.getImagesManager();
			// The single background resource from the config fills both the unbranded and branded
			// slots, and the header resource likewise fills two slots.
			images.setUnbrandedBackgroundRes(config.getBackgroundRes());
			images.setBrandedBackgroundRes(config.getBackgroundRes());
			images.setUnusedRes(config.getHeaderRes());
			images.setHeaderRes(config.getHeaderRes());
			images.setStartScreenRes(config.getStartScreenRes());

			// Setup images based on config url
			images.setBackgroundUrl(config.getBackgroundUrl());
			images.setHeaderUrl(config.getHeaderUrl());
			images.setStartScreenUrl(config.getStartScreenUrl());

			// Tracker ids are appended with addAll to the context's existing collections, and only
			// when tracking is enabled; otherwise they are left as they are.
			if (config.isTracking()) {
				context.getLabTrackerIds().addAll(config.getLabTrackers());
				context.getTrackerIds().addAll(config.getTrackers());
			}

			return true;
		}
	}
}
