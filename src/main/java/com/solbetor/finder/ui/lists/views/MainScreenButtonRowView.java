/*
 * Builds one horizontal row of home-screen buttons and updates them in place. Buttons are added
 * once and share the width equally; bindRow then fills them from a row model. The setters find
 * buttons by view id or by the web-view description in their tag, so badges and icons can change
 * after loading without rebinding.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledLinearLayout;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.models.MainScreenRowModel;
import com.solbetor.finder.ui.lists.adapters.MainScreenAdapter;

/**
 * One row of the home grid: its buttons side by side, each with its badge.
 */
public class MainScreenButtonRowView extends StyledLinearLayout {
	private final MainScreenAdapter adapter;

	public MainScreenButtonRowView(String styleId, Context context, MainScreenAdapter adapter) {
		super(styleId, context);
		this.adapter = adapter;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void addButton(MainScreenButton button, boolean lastRow) {
		// Width 0 with weight 1 gives each button an equal share: four buttons in 400 px get 100
		// px each.
		addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void bindRow(MainScreenRowModel row, View.OnClickListener listener) {
		for (int i = 0; i < getChildCount(); i++) {
			MainScreenButton button = getButton(i);
			if (i < row.getItemCount()) {
				button.bindAndStyle(row.getItem(i), listener);
			} else {
				// INVISIBLE, not GONE, keeps the button's share, so two items in a three-button
				// row leave an empty third place.
				button.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** Puts the badge text on the button of that app section. */
	public void setBadge(int sectionId, String text) {
		for (int i = 0; i < getChildCount(); i++) {
			// The view id is compared with the section id, and every matching button is updated.
			if (getButton(i).getId() == sectionId) {
				getButton(i).setBadgeNumber(text);
			}
		}
	}

	/** Gives the web-view button whose icon comes from that address its loaded icon. */
	public void setButtonIcon(String iconUrl, StateListDrawable icon) {
		for (int i = 0; i < getChildCount(); i++) {
			Object tag = getButton(i).getTag();
			// Only buttons tagged with a WebViewDescription are checked, by their normal icon URL;
			// several may match.
			if (tag instanceof WebViewDescription && ((WebViewDescription) tag).getIconImageUrls().getNormal().equals(iconUrl)) {
				getButton(i).setIconImageView(icon);
			}
		}
	}

	public void setFontSize(int fontSize) {
		for (int i = 0; i < getChildCount(); i++) {
			getButton(i).setFontSize(fontSize);
		}
	}

	public void refreshButtons() {
		for (int i = 0; i < getChildCount(); i++) {
			// The minimum width is worked out again, as after a font size change, before
			// redrawing.
			getButton(i).updateMinimumWidth();
			getButton(i).invalidate();
		}
	}

	private MainScreenButton getButton(int index) {
		// Every child must be a MainScreenButton, or this cast throws.
		return (MainScreenButton) getChildAt(index);
	}
}
