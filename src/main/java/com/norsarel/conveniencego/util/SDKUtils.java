/*
 * Static helpers that screens call to apply images and to handle a few pieces of state. The layout
 * helpers look up optional views by fixed ids and fill them from ImagesManager, skipping quietly
 * when a view or image is missing. The other helpers remove payment keys from the preference file
 * named by CongoContext, check email syntax, and put a saved user profile back into CongoContext
 * after recreation.
 */
package com.norsarel.conveniencego.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import com.norsarel.conveniencego.CongoUserProfile;
import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;

import java.util.regex.Matcher;

public class SDKUtils {

	/**
	 * A no-op hook that setBackgroundLayout calls before it touches any views.
	 */
	public static void prepareActivity(Activity activity) {
		// Intentionally empty.
	}

	public static void setBackgroundLayout(Activity activity) {

		prepareActivity(activity);

		View layout = activity.findViewById(R.id.congo_background_layout);

		if (null != layout) {
			ImagesManager imagesManager = ImagesManager.getInstance(activity);

			Drawable backgroundDrawable = imagesManager.loadBackgroundDrawable();
			// Falls back from the branded image to the unbranded one, and then to plain black when
			// neither loads.
			if (null == backgroundDrawable) {
				backgroundDrawable = imagesManager.loadUnbrandedBackgroundDrawable();
			}
			if (null != backgroundDrawable) {
				layout.setBackgroundDrawable(backgroundDrawable);
			} else {
				layout.setBackgroundColor(Color.BLACK);
			}
		}

	}

	public static void setHeaderLayout(Activity activity) {

		View layout = activity.findViewById(R.id.congo_header_layout);

		if (null != layout) {
			ImagesManager imagesManager = ImagesManager.getInstance(activity);

			Drawable headerDrawable = imagesManager.loadHeaderDrawable();
			if (null != headerDrawable) {
				// The header fills the screen width and keeps the image's aspect ratio. For
				// example, 1080 px wide with a 540×100 image gives 1080*100/540 = 200 px tall.
				int width = activity.getResources().getDisplayMetrics().widthPixels;
				int height = width * headerDrawable.getIntrinsicHeight()
						/ headerDrawable.getIntrinsicWidth();

				layout.getLayoutParams().width = width;
				layout.getLayoutParams().height = height;
				layout.setBackgroundDrawable(headerDrawable);
			}
		}

	}

	public static void setImageById(Activity activity, int imageViewId) {
		// Whatever the id, the view gets the start-screen image. Nothing changes if the id finds
		// no view or no image loads.
		ImageView imageView = (ImageView) activity.findViewById(imageViewId);
		ImagesManager imagesManager = ImagesManager.getInstance(activity);

		Drawable background = imagesManager.loadStartScreenDrawable();
		if (null != background && null != imageView) {
			imageView.setImageDrawable(background);
		}
	}

	/**
	 * Removes the currently stored payment preferences from the SharedPrefs
	 */
	public static void clearPaymentPrefs(Context context) {
		// This is the file named by CongoContext, not the DEMO_PREFS file used by
		// PreferencesUtils. Each present key is removed with its own synchronous commit.
		SharedPreferences prefs = context.getSharedPreferences(
				CongoContext.getInstance().getPreferenceName(), Context.MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains("payment_method")) {
				prefs.edit().remove("payment_method").commit();
			}
			if (prefs.contains("ach_account_number")) {
				prefs.edit().remove("ach_account_number").commit();
			}
			if (prefs.contains("payment_type")) {
				prefs.edit().remove("payment_type").commit();
			}
		}
	}

	/**
	 * @param email
	 * @return whether the given string is a valid e-mail address
	 */
	public static boolean isValidEmail(String email) {
		// The null check returns false before Patterns.EMAIL_ADDRESS.matcher is called with null.
		if (email == null)
			return false;

		Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(email);
		return emailMatcher.matches();
	}

	public static boolean restoreProfile(Bundle savedInstanceState) {
		CongoContext congoContext = CongoContext.getInstance();

		// The result is true when profiles are disabled or a profile was restored. It is false
		// only when profiles are enabled and the bundle lacks the "Congo Profile" entry.
		if (congoContext.getConfig().isProfileEnabled()) {
			if (null != savedInstanceState
					&& savedInstanceState.containsKey("Congo Profile")) {

				// The stored object must be a CongoUserProfileImpl, or the cast throws
				// ClassCastException.
				CongoUserProfile profile = (CongoUserProfile) savedInstanceState
						.get("Congo Profile");
				congoContext.setUserProfile((CongoUserProfileImpl) profile);
				// The payment and reward managers are reset only after the restored profile is in
				// place.
				PaymentManager.reset();
				RewardManager.reset();
			} else {
				return false;
			}
		}

		return true;
	}

}
