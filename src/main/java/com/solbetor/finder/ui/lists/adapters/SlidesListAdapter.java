/*
 * Adapter for slide views built on MixedListAdapter, which keeps a list of cached views beside the
 * slides. Only the first N slides are exposed, where N comes from the preload setting. Each
 * request creates a new view. When a view is cached, a slide whose template has no stored style
 * cache version is refreshed. Slides can be replaced or removed by schedule id, which also nulls
 * or removes the matching cached views.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.components.MixedListAdapter;
import com.solbetor.finder.ui.slides.SlideView;

import java.util.ArrayList;
import java.util.List;

public class SlidesListAdapter extends MixedListAdapter<Slide> {
    private boolean animated;
    private StandardActivity standardActivity;
    private int maxSlides = 0;

    public SlidesListAdapter(List<Slide> values, boolean animated, StandardActivity activity) {
        super(values, activity);
        this.animated = animated;
        this.standardActivity = activity;
        // Read before refreshCache runs, so getItemCount already applies the limit by that point.
        maxSlides = activity.getGBApplication().getSettings().getSlidesNumberToPreload();
        refreshCache();
    }

    @Override
    public View createView(int position, View rowView, ViewGroup parent) {
        SlideView sv = new SlideView((Slide) this.getItem(position), standardActivity);

        if (animated) {
            sv.applyInsetPadding();
        }

        sv.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);

        return sv;
    }

    @Override
    public int getItemCount() {
        // Caps the count: with maxSlides 5 and 8 slides this returns 5, and with 3 slides it
        // returns 3.
        if (maxSlides < getItems().size()) {
            return maxSlides;
        }
        return getItems().size();
    }

    @Override
    public void setItems(List<Slide> list) {
        // Cached views belong to the old list, so they are dropped before the new items are set.
        getCachedViews().clear();
        super.setItems(list);
    }

    @Override
    public void cacheView(View v, int pos, boolean previous) {
        super.cacheView(v, pos, previous);
        if (v != null && v instanceof SlideView && standardActivity != null) {
            SlideView slideView = (SlideView) v;

            // The template id tag must be present and numeric, otherwise parseInt throws.
            int templateId = Integer.parseInt(slideView.getTag(R.id.slide_template_id_tag).toString());
            int styleCacheVersion = standardActivity.getPreferenceManager().getStyleCacheVersion(templateId);
            // -1 means no style cache version is stored for this template, so the slide refreshes
            // itself with false.
            if (styleCacheVersion == -1) {
                slideView.refresh(false);
            }
        }
    }

    public void replaceSlides(List<Slide> newList, List<Integer> scheduleIds) {
        List<View> cachedViews = getCachedViews();
        for (int i = 0; i < scheduleIds.size(); i++) {
            int scheduleId = scheduleIds.get(i);
            for (int j = 0; j < cachedViews.size(); j++) {
                SlideView sv = (SlideView) cachedViews.get(j);
                if (sv != null && sv.getTag(R.id.slide_schedule_id_tag) != null && Integer.parseInt(sv.getTag(R.id.slide_schedule_id_tag).toString()) == scheduleId) {
                    // Nulls the slot instead of removing it, so the remaining cached views keep
                    // their positions.
                    cachedViews.set(j, null);
                }
            }
        }
        setCachedViews(cachedViews);
        // Calls the parent directly, bypassing this class's setItems, which would clear every
        // cached view.
        super.setItems(newList);
    }

    public void removeSlidesById(List<Integer> scheduleIds) {
        List<View> viewList = getCachedViews();
        List<Slide> slideList = getItems();
        for (Integer id : scheduleIds) {
            for (int i = 0; i < slideList.size(); i++) {
                if (slideList.get(i).getSlideScheduleId() == id) {
                    // Removes the slide and the cached view at the same index, so both lists must
                    // be aligned by index; i-- re-checks the index that the next element shifts
                    // into.
                    slideList.remove(i);
                    viewList.remove(i);
                    i--;
                }
            }
        }
        setCachedViews(viewList);
        setItems(slideList);
        notifyDataSetChanged();

        if (getParent() != null) {
            // postInvalidate queues a redraw of the parent on the UI thread.
            getParent().postInvalidate();
        }
    }

    public void clearSlides() {
        setCachedViews(new ArrayList<View>());
        setItems(new ArrayList<Slide>());
        notifyDataSetChanged();
    }

}
