/*
 * Base list adapter for items whose rows are built by subclasses in createView. Each built view is
 * stamped with the adapter's last update time, and a recycled view is reused only when its stamp
 * is not older than that time. Changing the data bumps the time and schedules a pass on the UI
 * thread that runs getView for every position, so rows are rebuilt against the new data.
 */
package com.solbetor.finder.ui.components;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.solbetor.finder.R;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MixedListAdapter<T> extends BaseAdapter implements ListAdapter {

    private List<T> items;
    /**
     * Milliseconds of the last data change; views stamped earlier count as stale.
     */
    private long lastUpdate;
    private List<View> cachedViews;
    private ViewGroup parent;
    private Activity activity;

    public MixedListAdapter(List<T> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        lastUpdate = System.currentTimeMillis();
        cachedViews = new ArrayList<>();
    }

    protected void refreshCache() {
        fillCache();
    }

    /**
     * The time is bumped before preloading so that every existing view is stale; runOnUiThread
     * runs at once when already on the UI thread, so in that case preloading finishes before
     * observers hear of the change.
     */
    public void notifyDataSetChanged() {
        lastUpdate = System.currentTimeMillis();
        this.preloadViews(MixedListAdapter.PreloadViews.NEW);
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With every position reporting ITEM_VIEW_TYPE_IGNORE, ListView does not recycle these rows;
     * the count is kept at least 1 because ListView rejects a type count below 1.
     */
    @Override
    public int getViewTypeCount() {
        return items == null ? 1 : Math.max(items.size(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);

    public abstract int getItemCount();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // For example, with lastUpdate 1000 a view tagged "900" is dropped and rebuilt, while one
        // tagged "1000" is reused as is.
        if (!isCacheValid(convertView)) {
            view = null;
        }
        if (view == null) {
            // A cached view is returned directly, without a new stamp.
            view = getCachedView(position);
            if(view != null){
                return view;
            }
        }

        if (view == null) {
            // createView still receives the original convertView, even when it was judged stale
            // above.
            view = createView(position, convertView, parent);
        }
        stampView(view);
        cacheView(view, position, false);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
        }
        return view;
    }

    public View getCachedView(int position) {
        return position < cachedViews.size() ? cachedViews.get(position) : null;
    }

    /**
     * With notifyChanges true, a layout request is posted to the UI thread and skipped if the view
     * is already in a layout pass.
     */
    public void cacheView(final View view, int position, boolean notifyChanges) {
        if (view == null) {
            return;
        }
        if (notifyChanges) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!view.isInLayout()) {
                        view.requestLayout();
                    }
                }

            });
        }
        // Only replaces a view already cached at this position.
        if (position < cachedViews.size()) {
            if ((cachedViews.size() - 1) < position) {
                cachedViews.add(view);
            } else {
                cachedViews.set(position, view);
            }
        }

    }

    /**
     * Walks getItemCount positions, while preloadViews walks getCount; the parent passed to
     * getView is whatever setParent stored, which is null until it is called.
     */
    public void fillCache() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getCachedView(i) == null) {
                cacheView(getView(i, null, parent), i, true);
            }
        }
    }

    public enum PreloadViews {ALL, NEW}

    public void preloadViews(final PreloadViews updateMode) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < getCount(); i++) {
                    // ALL rebuilds every position; NEW rebuilds only positions with no cached
                    // view.
                    if (updateMode == PreloadViews.ALL || getCachedView(i) == null) {
                        cacheView(getView(i, null, parent), i, true);
                    }
                }
            }
        });
    }

    /**
     * Stamps come only from stampView as decimal strings; an absent or empty tag counts as stale.
     */
    private boolean isCacheValid(View view) {
        if (view != null) {
            String tag = (String) view.getTag(R.string.last_update);
            if (ValidationUtils.isNullOrEmpty(tag)) {
                return false;
            }
            long lastInfo = Long.parseLong(tag);
            if (lastUpdate <= lastInfo) {
                return true;
            }
        }
        return false;
    }

    private void stampView(View v) {
        v.setTag(R.string.last_update, Long.toString(lastUpdate));
    }

    public List<View> getCachedViews() {
        return cachedViews;
    }

    public void setCachedViews(List<View> cachedViews) {
        this.cachedViews = cachedViews;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ViewGroup getParent() {
        return parent;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * Posts one recursive layout request per cached view to the UI thread.
     */
    public void hideViews() {
        for (int i = 0; i < cachedViews.size(); i++) {
            final View view = cachedViews.get(i);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ViewUtils.requestLayoutRecursive(view);
                }
            });
        }
    }
}
