package com.solbetor.finder.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.solbetor.finder.utils.support.DebugEspressoUtility;

import java.util.ArrayList;

public final class ToolbarUtils
{
	/**
	 * This method will tint the toolbars icons by enumerating over the child toolbar elements
	 * and checking for image views.
	 * @param toolbar The toolbar to colorize the controls of
	 * @param title The color of the toolbar title
	 * @param navigation The color of the toolbar navigation
	 * @param activity The activity
	 */
	public static void tintToolbar(final Toolbar toolbar, final int title, final int navigation, final Activity activity)
	{
		if(toolbar == null || activity == null) return;

		PorterDuffColorFilter filter = new PorterDuffColorFilter(
				navigation,
				PorterDuff.Mode.MULTIPLY);

		tintToolbarButtons(toolbar, filter);

		toolbar.setTitleTextColor(title);
		toolbar.setSubtitleTextColor(title);

		tintOverflowButton(activity, filter);

	}

	private static void tintToolbarButtons(final Toolbar toolbar, PorterDuffColorFilter filter)
	{
		for(int i = 0; i < toolbar.getChildCount(); i++)
		{
			final View child = toolbar.getChildAt(i);
			/* This assumes that any icons will be buttons */
			if(child instanceof ImageButton)
			{
				final ImageButton button = (ImageButton)child;
				Drawable drawable =  button.getDrawable();
				drawable.setColorFilter(filter);
			}
		}
	}

	private static void tintOverflowButton(final Activity activity, final PorterDuffColorFilter filter)
	{
		final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
		final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				final ArrayList<View> outViews = new ArrayList<View>();
				decorView.findViewsWithText(outViews, overflowDescription,
						View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
				if (outViews.isEmpty()) {
					return;
				}
				AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
				DebugEspressoUtility.setTestTag(overflow, "ToolbarImageView");
				overflow.setColorFilter(filter);
				decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}
}
