/*
 * Shows a list of bitmaps, one ImageView per position, with the position used as item id.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class WrappedGridViewListAdapter extends BaseAdapter {

    private List<Bitmap> bitmaps;
    private final Context context;

    @Override
    public Object getItem(int position) {
        return getBitmap(position);
    }

    public WrappedGridViewListAdapter(List<Bitmap> objects, Context context) {
        bitmaps = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ImageView view = (ImageView) rowView;
        // If create new
        if (view == null) {
            view = new ImageView(this.context);
            // New views wrap their content, so each cell takes the bitmap's size; adjustViewBounds
            // keeps the aspect ratio when the size is constrained.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(layoutParams);
            view.setAdjustViewBounds(true);
        } // if it's not recycled, initialize some attributes

        // Runs for new and recycled views alike, so a recycled view always shows the bitmap for
        // its current position.
        view.setImageBitmap(bitmaps.get(position));
        return view;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    public Bitmap getBitmap(int position) {
        return bitmaps.get(position);
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        // Replaces the list reference only; nothing here calls notifyDataSetChanged, so the view
        // updates only when the caller triggers a refresh.
        this.bitmaps = bitmaps;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
