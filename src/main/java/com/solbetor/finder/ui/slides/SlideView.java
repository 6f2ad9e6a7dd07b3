/*
 * Builds the on-screen view for one Slide. The constructor tags itself with the slide's schedule
 * and template ids and fills an inner SlidesLinearLayout from the slide's root layout through
 * SlideViewFactory. refresh swaps that content for a progress bar and posts a RefreshSlideEvent on
 * the default EventBus, at most once per instance.
 */
package com.solbetor.finder.ui.slides;

import BradeVik.ViewStyler;

import android.widget.LinearLayout;

import com.solbetor.finder.controllers.factories.TapCommandFactory;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.solbetor.finder.entities.slides.SlideLayoutDirection;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.interfaces.Refreshable;
import com.solbetor.finder.objects.models.events.RefreshSlideEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.components.ColoredProgressBar;
import com.solbetor.finder.utils.UIUtils;

import de.greenrobot.event.EventBus;

public class SlideView extends SlidesLinearLayout implements Refreshable {
    private Slide slide;
    private StandardActivity activity;
    private SlidesLinearLayout slidesContainer;
    /**
     * This flag is set by the first refresh and never cleared here, so later refresh calls do
     * nothing, whether forced or not.
     */
    private boolean refreshed = false;

    public SlideView(Slide slide, StandardActivity activity) {
        super(activity);
        this.slide = slide;
        this.activity = activity;
        setId(2131296696);
        setTag(2131296693, slide.getSlideScheduleId());
        setTag(2131296695, slide.getTemplateId());
        buildLayout(slide.getRootLayout());
        setPersistentDrawingCache(PERSISTENT_ALL_CACHES);
    }

    public void applyInsetPadding() {
        Inset inset = activity.getGBApplication().getSettings().getSlidesPadding();
        if (inset != null) {
            // The left, right and bottom insets come from the app settings in dp and are converted
            // to pixels. Top padding is always zero, and nothing changes when no inset is
            // configured.
            setPadding(UIUtils.dpToPx((double) inset.getLeft()), 0, UIUtils.dpToPx((double) inset.getRight()), UIUtils.dpToPx((double) activity.getGBApplication().getSettings().getSlidesPaddingBottom()));
        }
    }

    private void buildLayout(SlideLayout layout) {
        slidesContainer = new SlidesLinearLayout(getContext());

        // The container gets the layout's tap command, style key and orientation before any of its
        // cells are added.
        TapCommandFactory.attachTapCommand(slidesContainer, layout.getTapCommandUri());
        slidesContainer.setStyleId(layout.getStyleKey());
        slidesContainer.setBrand(-1);
        slidesContainer.setOrientation(SlideLayoutDirection.getOrientation(layout.getDirection()));

        SlideViewFactory.addCells(layout.getCells(), slidesContainer, activity);
        ViewStyler.applyStyleAtIndex(slidesContainer, -1);
        addView(slidesContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void refresh(boolean force) {
        if (!refreshed) {
            refreshed = true;
            showLoadingIndicator();
            // The event carries the schedule id and the force flag; the handling happens wherever
            // the event is received.
            EventBus.getDefault().post(new RefreshSlideEvent(slide.getSlideScheduleId(), force, getContext()));
        }
    }

    public void showLoadingIndicator() {
        // This is posted to the activity's handler, so the cells are cleared and the progress bar
        // is added later on that handler's thread, not during this call.
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                slidesContainer.removeAllViews();
                ColoredProgressBar pb = new ColoredProgressBar(getContext());
                pb.setColor(activity.getGBApplication().getSettings().getGlobalActivityIndicatorColor());
                slidesContainer.addView(pb);
            }
        });
    }


}
