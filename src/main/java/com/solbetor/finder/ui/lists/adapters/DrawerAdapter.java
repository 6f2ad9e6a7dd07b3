/*
 * Feeds the navigation drawer rows to drawer row views. Each time a row is drawn, its badge text
 * and badge visibility are refreshed from global values and the drawer controller. While drawing,
 * it records where the rows of types 5, 11 and 17 sit, and callers read those places back through
 * the position getters. An icon can be swapped later by finding its row by type and icon url.
 */
package com.solbetor.finder.ui.lists.adapters;

import BradeVik.ViewStyler;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.solbetor.finder.controllers.DrawerController;
import com.solbetor.finder.objects.models.drawer.DrawerArrayList;
import com.solbetor.finder.objects.models.drawer.DrawerRowModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.lists.views.DrawerRowView;

public class DrawerAdapter extends BaseAdapter implements ListAdapter {

	private final StandardActivity activity;
	private DrawerArrayList rows;
	private DrawerController controller;
	private final View.OnClickListener clickListener;
	/**
	 * Stays -1 until a row of the matching type has been drawn; after that it holds that row's
	 * adapter position plus one.
	 */
	private int dealsRowPosition = -1;
	private int moreRowPosition = -1;
	private int messagesRowPosition = -1;

	public DrawerAdapter(DrawerController controller, DrawerArrayList initialArray, StandardActivity activity, View.OnClickListener clickListener) {
		this.controller = controller;
		this.rows = initialArray;
		this.activity = activity;
		this.clickListener = clickListener;
	}

	@Override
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

	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerRowView view = (DrawerRowView) convertView;

		// resolveModel changes the stored model itself, so the badge state is current in the list
		// as well as in the view.
		DrawerRowModel item = this.resolveModel((DrawerRowModel) this.getItem(position));

		// A new view is populated and styled once. A recycled view skips this and only takes the
		// updated model below.
		if (view == null) {
			view = new DrawerRowView(this.activity, item);
			view.setTag(item.getTag());
			view.populate(item);
			ViewStyler.applyStyle(view);
		}

		view.updateModel(item);
		// The tag is reset on every bind because a recycled view may have shown another row.
		view.setTag(item.getTag());

		// Example: a type 5 row drawn at position 2 sets dealsRowPosition to 3.
		this.onRowAction(item.getRowType(), position);

		view.setOnClickListener(this.clickListener);

		return view;
	}

	private void onRowAction(int rowType, int position) {
		switch (rowType) {
			case 5:
				this.setDealsRowPosition(position + 1);
				break;

			case 11:
				this.setMoreRowPosition(position + 1);
				break;

			case 17:
				this.setMessagesRowPosition(position + 1);
				break;

			default:
				break;
		}
	}

	public DrawerRowModel resolveModel(DrawerRowModel item) {
		item.setBadgeText(this.labelFor(item.getRowType()));
		// The badge is allowed only while the controller reports the row type's section as
		// visible.
		item.setBadgeAllowed(this.controller.isSectionVisible(item.getRowType()));

		return item;
	}

	public void setRowIcon(int rowType, String rowCaption, StateListDrawable drawable) {
		// Finds the row whose type matches and whose icon url equals rowCaption. When no row
		// matches, nothing changes and no redraw happens.
		int index = this.indexOf(rowType, rowCaption);

		if (index > -1) {
			DrawerRowModel model = this.rows.get(index);
			model.setIcon(drawable);
			this.rows.set(index, model);

			if (this.rows != null && index < this.rows.size()) {
				this.rows.set(index, model);
			}

			// Redrawing makes getView rebind the changed model.
			this.notifyDataSetChanged();
		}
	}

	private int indexOf(int rowType, String rowCaption) {
		// Returns the first matching row, or -1 if none matches. Each row's icon url must be
		// non-null, since equals is called on it.
		for (int i = 0; i < this.rows.size(); i++) {
			DrawerRowModel item = this.rows.get(i);
			if (item.getRowType() == rowType && item.getIconUrl().equals(rowCaption)) {
				return i;
			}
		}

		return -1;
	}

	private String labelFor(int rowType) {
		switch (rowType) {
			case 11:
				// Types 11 and 17 both show the badge count, type 5 shows the badge text, and any
				// other type gets an empty label.
				return this.activity.getGBApplication().getGlobalVars().getBadgeCount();

			case 17:
				return this.activity.getGBApplication().getGlobalVars().getBadgeCount();

			case 5:
				return this.activity.getGBApplication().getGlobalVars().getBadgeText();

			default:
				return "";
		}
	}

	public int getDealsRowPosition() {
		return this.dealsRowPosition;
	}

	public void setDealsRowPosition(int dealsRowPosition) {
		this.dealsRowPosition = dealsRowPosition;
	}

	public int getMoreRowPosition() {
		return this.moreRowPosition;
	}

	public void setMoreRowPosition(int moreRowPosition) {
		this.moreRowPosition = moreRowPosition;
	}

	public int getMessagesRowPosition() {
		return this.messagesRowPosition;
	}

	public void setMessagesRowPosition(int messagesRowPosition) {
		this.messagesRowPosition = messagesRowPosition;
	}
}
