/*
 * Lays out the main screen as rows of buttons built from row models given to setRows, and getCount
 * is 0 until then. getView builds a new row with its buttons or rebinds a recycled one, then
 * updates badges and font size on every call. While binding badges, it remembers which rows hold
 * the buttons with icon ids 5 and 11; when nothing is remembered, the getters scan the models
 * instead. A row's height is forced to the minimum height whenever that height is at least the
 * computed offset, which computeOffset derives as a size plus the offset.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.objects.models.MainScreenRowModel;
import com.solbetor.finder.ui.lists.views.MainScreenButton;
import com.solbetor.finder.ui.lists.views.MainScreenButtonRowView;
import com.solbetor.finder.utils.LogUtils;

import java.util.ArrayList;

@SuppressWarnings("javadoc")
public class MainScreenAdapter extends BaseAdapter implements ListAdapter {

	private final Activity activity;
	private final View.OnClickListener clickListener;
	private GBApplication app;
	private ArrayList<MainScreenRowModel> rows;

	/**
	 * Added to the size given to computeOffset. Changing it has no effect until computeOffset is
	 * called again.
	 */
	private int offset = 0;
	private int extraHeight = 0;
	private int minHeight = 0;
	private int computedOffset = 0;
	/**
	 * Stays -1 until bindButtons meets a button with icon id 5; the store index works the same way
	 * for icon id 11.
	 */
	private int fuelRowIndex = -1;
	private int storeRowIndex = -1;

	public MainScreenAdapter(Activity activity, View.OnClickListener clickListener) {
		super();

		this.activity = activity;
		this.clickListener = clickListener;

		this.init();
	}

	private void init() {
		this.app = GBApplication.getInstance();
		// With the offset still 0, the computed offset starts at 0, so any non-negative minimum
		// height applies until computeOffset is called with a size.
		this.computeOffset(0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MainScreenButtonRowView view = (MainScreenButtonRowView) convertView;

		if (view == null) {
			view = this.createRow(position);
		} else {
			this.bindRow(view, position);
		}

		this.bindButtons(view, this.rows.get(position), position);
		this.applyFontSize(view);

		return view;
	}

	private MainScreenButtonRowView createRow(int position) {
		MainScreenButtonRowView view;
		view = new MainScreenButtonRowView("", this.activity, this);

		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT, 1));

		// add the buttons
		for (int i = 0; i < this.rows.get(position).getItemCount(); i++) {
			try {
				MainScreenButton button = this.createButton(position, i);
				view.addButton(button, this.isLastRow(position));
			} catch (ArrayIndexOutOfBoundsException ex) {
				// A missing button model is logged and skipped, so the row is built from the
				// buttons that exist.
				LogUtils.logDebug("MainScreenAdapter", "Button does not exist in model");
			}
		}

		this.updateRow(view, position);
		return view;
	}

	private MainScreenButton createButton(int position, int item) throws ArrayIndexOutOfBoundsException {
		MainScreenButton button = new MainScreenButton(this.rows.get(position).getItem(item).getTitle(), this.activity);
		button.bindAndStyle(this.rows.get(position).getItem(item), this.clickListener);

		button.setVisibility(this.rows.get(position).getItem(item).getVisibility());

		return button;
	}

	private void bindRow(MainScreenButtonRowView view, int position) {
		view.bindRow(this.rows.get(position), this.clickListener);
		this.updateRow(view, position);
	}

	private void updateRow(MainScreenButtonRowView view, int position) {
		// Positions from getView are never negative, so every create or rebind requests a layout.
		if (position > -1) {
			this.notifyChanged(view, position);
		}

		// Example: minHeight 300 with offset 40 and computeOffset(200) gives a computed offset of
		// 240, so the row height becomes 300. A minHeight of 200 would leave the height unchanged.
		if (this.getMinHeight() >= this.computedOffset) {
			view.getLayoutParams().height = this.getMinHeight();
		}
	}

	private void notifyChanged(MainScreenButtonRowView view, int position) {
		view.requestLayout();
	}

	public void setButtonIcon(int row, int buttonIndex, StateListDrawable drawable) {
		// Only the button index is bounds-checked; the row index must already be valid.
		MainScreenRowModel rowModel = this.rows.get(row);

		// this isn't there. break
		if (buttonIndex >= rowModel.getItems().size()) {
			return;
		}

		// otherwise, update the button
		MainScreenAdapterModel buttonModel = rowModel.getItem(buttonIndex);
		buttonModel.setIcon(drawable);

		// write it back to the model
		rowModel.setItem(buttonIndex, buttonModel);
		this.rows.set(row, rowModel);

		// Redrawing makes getView rebind the rows from the changed model.
		this.notifyDataSetChanged();
	}

	public void setRows(ArrayList<MainScreenRowModel> main_screen_rows) {
		this.rows = main_screen_rows;
		this.notifyDataSetChanged();
	}

	private void bindButtons(MainScreenButtonRowView view, MainScreenRowModel model, int rowIndex) {
		for (int i = 0; i < model.getItemCount(); i++) {

			// this is to identify the correct row
			// relative to the server position
			int icon = model.getItem(i).getIconResId();

			// Each index is taken from whichever row last bound such a button. Other icons get an
			// empty badge so that a recycled row does not keep an old one.
			if (icon == 5) {
				this.setFuelRowIndex(rowIndex);
				view.setBadge(5, this.app.getGlobalVars().getBadgeText());
			} else if (icon == 11) {
				this.setStoreRowIndex(rowIndex);
				view.setBadge(11, this.app.getGlobalVars().getBadgeCount());
			} else {
				view.setBadge(icon, "");
			}
		}
	}

	private void applyFontSize(MainScreenButtonRowView view) {
		// 16 in portrait and 14 otherwise, applied and refreshed on every bind.
		if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			view.setFontSize(16);
		} else {
			view.setFontSize(14);
		}

		view.refreshButtons();
	}

	public int getCount() {
		if (this.rows == null) {
			return 0;
		}

		return this.rows.size();
	}

	public Object getItem(int position) {
		return this.rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getFuelRowIndex() {
		return this.findRow(this.fuelRowIndex, 5);
	}

	public void setFuelRowIndex(int fuel_row_index) {
		this.fuelRowIndex = fuel_row_index;
	}

	public int getStoreRowIndex() {
		return this.findRow(this.storeRowIndex, 11);
	}

	public void setStoreRowIndex(int store_row_index) {
		this.storeRowIndex = store_row_index;
	}

	private int findRow(int storedIndex, int rowType) {
		// this is currently cached. if it's not there we need to find it
		if (storedIndex != -1) {
			return storedIndex;
		}

		// Reached only when nothing is remembered. The scan result is returned but not stored, so
		// each such call scans again.
		if (this.rows != null) {

			// search each row
			for (int i = 0; i < this.rows.size(); i++) {
				// Example: if row 0 holds icon ids 2 and 4 and row 1 holds 11, findRow(-1, 11)
				// returns 1.
				MainScreenRowModel model = this.rows.get(i);

				// and its buttons
				for (int j = 0; j < model.getItemCount(); j++) {
					MainScreenAdapterModel button = model.getItem(j);

					// and return the row index if the iconResId matches
					if (button.getIconResId() == rowType) {
						return i;
					}
				}
			}

		}

		// wasn't in the model if we're here. defaulting to -1
		return -1;
	}

	public int findRowByIconUrl(String url) {
		if (this.rows != null) {

			// search each row
			for (int i = 0; i < this.rows.size(); i++) {
				MainScreenRowModel model = this.rows.get(i);

				// and its buttons
				for (int j = 0; j < model.getItemCount(); j++) {
					MainScreenAdapterModel button = model.getItem(j);

					// only buttons with a web view description carry an icon url
					if (button.getIconResId() == 9) {

						// grab the description
						WebViewDescription desc = (WebViewDescription) button.getTag();

						if (desc != null) {
							// The tag must be a WebViewDescription with non-null icon image urls
							// and a non-null normal url for this comparison; the first matching
							// row is returned.
							if (desc.getIconImageUrls().getNormal().equals(url)) {
								// if its a match return it
								return i;
							}
						}
					}
				}
			}
		}

		// nothing found, return -1
		return -1;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getMinHeight() {
		return this.minHeight;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public void setExtraHeight(int extraHeight) {
		this.extraHeight = extraHeight;
	}

	public int getComputedOffset() {
		return this.computedOffset;
	}

	private boolean isLastRow(int position) {
		return position == this.getCount() - 1;
	}

	public void computeOffset(int size) {
		// Example: with offset 40, computeOffset(200) sets 240 and triggers a redraw, so updateRow
		// compares the minimum height against the new value.
		this.computedOffset = size + this.offset;
		this.notifyDataSetChanged();
	}
}
