/*
 * Fills its space with a repeated divider tile that is shrunk to a whole number of tiles.
 * configure stores the tile image, divider style and size. setAvailableSize records positive
 * dimensions and rebuilds the tiling. The rebuild makes one StateListDrawable tile through
 * SlidesDividerViewStyler, clamps its dimensions, resizes the view, and installs the tile as a
 * background that repeats along the chosen axis. configure must run before setAvailableSize,
 * because tiling reads the divider and image id. When the divider has no colours, no size or
 * background is applied.
 */
package com.solbetor.finder.ui;

import BradeVik.Stylers.SlidesDividerViewStyler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.PrimitivesUtils;
import com.solbetor.finder.utils.UIUtils;

/**
 * Tile and available dimensions stay 0 until set; the tiling code checks available sizes before it
 * divides by tile sizes.
 */
public class RepeatingBackgroundView extends View {
	private int tileImageId;
	private StyledDivider divider;
	private int dividerSize;
	private boolean horizontal = true;

	private int tileWidth = 0;
	private int tileHeight = 0;
	private int availableWidth = 0;
	private int availableHeight = 0;

	public RepeatingBackgroundView(Context context, boolean horizontal) {
		super(context);

		this.horizontal = horizontal;
		setEnabled(true);
		// Mirrors the parent's drawable state, such as pressed, so the StateListDrawable
		// background shows the state of the enclosing item.
		setDuplicateParentStateEnabled(true);
	}

	public void configure(int tileImageId, StyledDivider divider, int dividerSize) {
		this.tileImageId = tileImageId;
		this.divider = divider;
		this.dividerSize = dividerSize;
	}

	/**
	 * Recomputes tileWidth and tileHeight as a side effect, and the tile methods read them right
	 * after this call.
	 */
	private StateListDrawable createTile(int maxSize) {
		Bitmap tileBitmap = UIUtils.loadBitmap(tileImageId, getContext());
		StateListDrawable tileDrawable = SlidesDividerViewStyler.createDividerDrawable(tileBitmap, divider, horizontal,
				maxSize, getContext());

		tileWidth = tileDrawable.getIntrinsicWidth();
		tileHeight = tileDrawable.getIntrinsicHeight();

		// keep tile dimensions at least 1 pixel
		tileWidth = PrimitivesUtils.max(tileWidth, 1);
		tileHeight = PrimitivesUtils.max(tileHeight, 1);

		// bound to container size
		tileWidth = PrimitivesUtils.min(tileWidth, availableWidth);
		// A tile wider or taller than the container is cut to the container, so at least one tile
		// always fits.
		tileHeight = PrimitivesUtils.min(tileHeight, availableHeight);

		ImageUtils.recycleBitmap(tileBitmap);

		return tileDrawable;
	}

	private void updateTiling() {
		if (horizontal && availableWidth > 0) {
			tileHorizontally();
		}
		else if (availableHeight > 0) {
			tileVertically();
		}
	}

	private void applyBackground(StateListDrawable tileDrawable) {
		setBackgroundDrawable(tileDrawable);
		setTilingEnabled(this, horizontal);
	}

	private void tileHorizontally() {
		if (!hasColours()) {
			return;
		}

		int maxSize = getMaxTileSizeHorizontal();
		StateListDrawable tileDrawable = createTile(maxSize);
		// Integer division drops the partial tile, e.g. availableWidth 250 with tileWidth 40 gives
		// 6 tiles and newWidth 240.
		int numTiles = availableWidth / tileWidth;
		int newWidth = tileWidth * numTiles;
		int newHeight = tileDrawable.getIntrinsicHeight();

		applyMeasuredSize(newWidth, newHeight);
		applyBackground(tileDrawable);
	}

	private void tileVertically() {
		if (!hasColours()) {
			return;
		}

		int maxSize = getMaxTileSize();
		StateListDrawable tileDrawable = createTile(maxSize);
		int numTiles = availableHeight / tileHeight;
		int newHeight = tileHeight * numTiles;

		// Width follows the tile and height rounds down to whole tiles, minus the grandparent's
		// vertical padding.
		measureWithPadding(tileDrawable.getIntrinsicWidth(), newHeight);
		applyBackground(tileDrawable);
	}

	private int getMaxTileSizeHorizontal() {
		// Line style value 1 is routed to getSolidLineMaxSize; any other style is bounded by
		// dividerSize and the available width.
		return divider.getLineStyle().getValue() == 1 ? getSolidLineMaxSize() : Math.min(
				dividerSize, availableWidth);
	}

	private int getMaxTileSize() {
		return divider.getLineStyle().getValue() == 1 ? getSolidLineMaxSize() : Math.min(Math
				.min(dividerSize, availableWidth), availableHeight);
	}

	private int getSolidLineMaxSize() {
		return horizontal ? getSolidHorizontalLineMaxSize() : getSolidVerticalLineMaxSize();
	}

	private int getSolidHorizontalLineMaxSize() {
		return availableHeight > 0 ? Math.min(dividerSize, availableHeight) : dividerSize;
	}

	private int getSolidVerticalLineMaxSize() {
		return availableWidth > 0 ? Math.min(dividerSize, availableWidth) : dividerSize;
	}

	private void setTilingEnabled(RepeatingBackgroundView view, boolean horizontal) {
		if (horizontal) {
			UIUtils.repeatBackgroundX(view);
		}
		else {
			UIUtils.repeatBackgroundY(view);
		}
	}

	public void setAvailableSize(int width, int height) {
		setAvailableWidth(width);
		setAvailableHeight(height);

		updateTiling();
	}

	public int getAvailableWidth() {
		return availableWidth;
	}

	/**
	 * Zero or negative widths are ignored, so the previous value is kept and 0 means "never set".
	 */
	public void setAvailableWidth(int width) {
		if (width > 0) {
			availableWidth = width;
		}
	}

	public int getAvailableHeight() {
		return availableHeight;
	}

	public void setAvailableHeight(int height) {
		if (height > 0) {
			availableHeight = height;
		}
	}

	private void applyMeasuredSize(int newWidth, int newHeight) {
		setLayoutSize(newWidth, newHeight);
		setMeasuredDimension(newWidth, newHeight);
	}

	private void measureWithPadding(int newWidth, int newHeight) {
		// The layout height is set to 0 while only the measured height carries the computed value.
		setLayoutSize(newWidth, 0);
		setMeasuredDimension(newWidth, subtractParentPadding(newHeight));
	}

	private void setLayoutSize(int newWidth, int newHeight) {
		setLayoutWidth(newWidth);
		setLayoutHeight(newHeight);
	}

	private void setLayoutWidth(int newWidth) {
		ViewGroup.LayoutParams params = getLayoutParams();

		// Before the view is attached, there are no layout params and only the measured size is
		// applied.
		if (params != null) {
			if (params.width != newWidth) {
				params.width = newWidth;
			}
		}
	}

	private void setLayoutHeight(int newHeight) {
		ViewGroup.LayoutParams params = getLayoutParams();

		if (params != null) {
			if (params.height != newHeight) {
				params.height = newHeight;
			}
		}
	}

	private boolean hasColours() {
		// Guards against a null divider and against a null or empty colour list.
		return divider != null && divider.getColours() != null && divider.getColours().size() > 0;
	}

	/**
	 * Subtracts the vertical padding of the enclosing LinearLayout (the parent's parent) from the given height.
	 */
	private int subtractParentPadding(int newHeight) {
		// Example: newHeight 300 inside a LinearLayout with 10 top and 10 bottom padding returns
		// 280; any other grandparent leaves 300.
		if (getParent() != null && getParent().getParent() != null
				&& getParent().getParent() instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) getParent().getParent();
			return newHeight - layout.getPaddingBottom() - layout.getPaddingTop();
		}

		return newHeight;
	}
}
