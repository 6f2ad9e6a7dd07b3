package com.solbetor.finder.ui.lists.views;

import android.content.Context;
import android.widget.GridView;

/** A grid that takes the height of all its rows, so it can sit inside a list row without scrolling. */
public class WrappedGridView extends GridView {

	public WrappedGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
