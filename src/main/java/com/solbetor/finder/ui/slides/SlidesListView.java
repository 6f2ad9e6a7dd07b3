package com.solbetor.finder.ui.slides;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solbetor.finder.ui.parallax.graphics.ParallaxDrawable;
import com.solbetor.finder.ui.parallax.graphics.ParallaxImageView;
import com.solbetor.finder.ui.parallax.transform.Transformer;
import com.solbetor.finder.ui.parallax.utils.ParallaxHelper;

import java.util.ArrayList;
import java.util.List;

/** The list of slides; parallax views behind it move with its scroll. */
public class SlidesListView extends ListView implements AbsListView.OnScrollListener {
    private final List<Parallax> parallaxViews = new ArrayList<>();

    private static class Parallax {
        ParallaxImageView view;
        ParallaxDrawable drawable;
        Transformer transformer;
        float scrollOffset;
    }

    public SlidesListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    /** Puts the drawable behind the view as a parallax background that follows this list's scroll. */
    public void applyParallax(ParallaxImageView view, Drawable drawable, Transformer transformer, float scrollOffset) {
        if (view == null || drawable == null) {
            return;
        }
        Parallax parallax = null;
        for (Parallax p : parallaxViews) {
            if (p.view == view) parallax = p;
        }
        if (parallax == null) {
            parallax = new Parallax();
            parallaxViews.add(parallax);
        }
        parallax.view = view;
        parallax.drawable = ParallaxHelper.createParallaxDrawable(drawable);
        parallax.transformer = transformer;
        parallax.scrollOffset = scrollOffset;
        ParallaxHelper.setParallaxBackground(view, parallax.drawable);
        updateParallax();
    }

    /** Scrolls by a few pixels, which brings the parallax views up to date. */
    public void nudgeScroll(int dy) {
        scrollListBy(dy);
        updateParallax();
    }

    /** How far the list is scrolled: the rows above the first visible one count as tall as it. */
    private int getListScrollY() {
        View first = getChildAt(0);
        return first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    private void updateParallax() {
        int scrollY = getListScrollY();
        for (Parallax p : parallaxViews) {
            ParallaxHelper.scrollWithTransformer(p.view, 0, scrollY, p.transformer, p.scrollOffset);
            ParallaxHelper.updateDrawableOffset(p.view, p.drawable, 0, scrollY, p.scrollOffset);
            p.view.invalidateParallax();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateParallax();
    }
}
