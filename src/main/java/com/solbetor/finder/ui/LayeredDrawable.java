/*
 * A Drawable that stacks resource drawables, each tinted with the colour at the same index using
 * MULTIPLY, and draws them in array order so later layers paint over earlier ones. Layers with no
 * colour, or with colour 0, are removed at construction. Bounds, alpha and visibility are passed
 * on to every remaining layer, and size queries use the first one, falling back to the Drawable
 * defaults when none remain.
 */
package com.solbetor.finder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class LayeredDrawable extends Drawable {

	private Drawable[] layers;

	/**
	 * mutate() gives each layer its own state, so the colour filter set later does not tint other
	 * users of the same resource.
	 */
	private LayeredDrawable(int[] resIds, Context context) {
		layers = new Drawable[resIds.length];
		for(int index = 0; index < layers.length; index++)
			layers[index] = context.getResources().getDrawable(resIds[index]).mutate();
	}

    public LayeredDrawable(int[] resIds, List<Integer> colours, Context context) {
        this(resIds, context);
        compactLayers(colours);
    }

	@Override
	public void draw(Canvas canvas) {
		for(int index = 0; index < layers.length; index++)
			layers[index].draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
		for(int index = 0; index < layers.length; index++)
			layers[index].setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

	/**
	 * Example: three resources with colours [red, 0] drop index 1 (colour 0) and index 2 (no
	 * colour), giving an offset of 2 and a one-layer array.
	 */
	private void compactLayers(List<Integer> colours) {
		int compactOffset = 0;

		// A null colour list is treated as empty, which removes every layer.
		if(colours == null)
			colours = new ArrayList<Integer>();

		compactOffset = applyColourFilters(colours);

		if(compactOffset > 0) {
			Drawable[] compactedArray = new Drawable[layers.length - compactOffset];
			int compactedLayersIndex = 0;
			for(int index = 0; index < layers.length; index++) {
				if(layers[index] != null)
					compactedArray[compactedLayersIndex++] = layers[index];
			}
			layers = compactedArray;
		}

		// With no layers left, the drawable marks itself invisible; the loop in setVisible then
		// has nothing to forward to.
		if(layers.length == 0)
			setVisible(false, false);
	}

	private int applyColourFilters(List<Integer> colours) {
		int compactOffset = 0;
		for(int index = 0; index < layers.length; index++) {
			// A layer with no colour, or colour 0, is nulled here and skipped by the copy in
			// compactLayers.
			if(index >= colours.size() || colours.get(index) == 0) {
				compactOffset++;
				layers[index] = null;
			} else
				layers[index].setColorFilter(colours.get(index).intValue(), PorterDuff.Mode.MULTIPLY);

		}
		return compactOffset;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		for(int index = 0; index < this.layers.length; index++)
			layers[index].setBounds(left, top, right, bottom);
	}

	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
		for(int index = 0; index < this.layers.length; index++)
			layers[index].setBounds(bounds);
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		for(int index = 0; index < layers.length; index++)
			layers[index].setVisible(visible, restart);
		// The superclass result is returned, which reports whether this drawable's own visibility
		// changed.
		return super.setVisible(visible, restart);
	}

	@Override
	public int getIntrinsicHeight() {
		if(layers.length == 0)
			return super.getIntrinsicHeight();
		return layers[0].getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		if(layers.length == 0)
			return super.getIntrinsicWidth();
		return layers[0].getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		if(layers.length == 0)
			return super.getMinimumHeight();
		return layers[0].getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		if(layers.length == 0)
			return super.getMinimumWidth();
		return layers[0].getMinimumWidth();
	}

	@Override
	public int getOpacity() {
		// Always translucent, whatever the layers contain.
		return PixelFormat.TRANSLUCENT;
	}
}
