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
	private int selectedPosition = -1;
	private int headerPosition = -1;
	private int footerPosition = -1;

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

		DrawerRowModel item = this.resolveModel((DrawerRowModel) this.getItem(position));

		if (view == null) {
			view = new DrawerRowView(this.activity, item);
			view.setTag(item.getTag());
			view.populate(item);
			ViewStyler.applyStyle(view);
		}

		view.updateModel(item);
		view.setTag(item.getTag());

		this.onRowAction(item.getRowType(), position);

		view.setOnClickListener(this.clickListener);

		return view;
	}

	private void onRowAction(int rowType, int position) {
		switch (rowType) {
			case 5:
				this.setSelectedPosition(position + 1);
				break;

			case 11:
				this.setHeaderPosition(position + 1);
				break;

			case 17:
				this.setFooterPosition(position + 1);
				break;

			default:
				break;
		}
	}

	public DrawerRowModel resolveModel(DrawerRowModel item) {
		item.setSubtitle(this.labelFor(item.getRowType()));
		item.setSelected(this.controller.isSectionVisible(item.getRowType()));

		return item;
	}

	public void setRowIcon(int rowType, String rowCaption, StateListDrawable drawable) {
		int index = this.indexOf(rowType, rowCaption);

		if (index > -1) {
			DrawerRowModel model = this.rows.get(index);
			model.setIcon(drawable);
			this.rows.set(index, model);

			if (this.rows != null && index < this.rows.size()) {
				this.rows.set(index, model);
			}

			this.notifyDataSetChanged();
		}
	}

	private int indexOf(int rowType, String rowCaption) {
		for (int i = 0; i < this.rows.size(); i++) {
			DrawerRowModel item = this.rows.get(i);
			if (item.getRowType() == rowType && item.getCaption().equals(rowCaption)) {
				return i;
			}
		}

		return -1;
	}

	private String labelFor(int rowType) {
		switch (rowType) {
			case 11:
				return this.activity.getGBApplication().getGlobalVars().getBadgeCount();

			case 17:
				return this.activity.getGBApplication().getGlobalVars().getBadgeCount();

			case 5:
				return this.activity.getGBApplication().getGlobalVars().getBadgeText();

			default:
				return "";
		}
	}

	public int getSelectedPosition() {
		return this.selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getHeaderPosition() {
		return this.headerPosition;
	}

	public void setHeaderPosition(int headerPosition) {
		this.headerPosition = headerPosition;
	}

	public int getFooterPosition() {
		return this.footerPosition;
	}

	public void setFooterPosition(int footerPosition) {
		this.footerPosition = footerPosition;
	}
}
