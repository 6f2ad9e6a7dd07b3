/*
 * Builds press feedback for styled buttons on Lollipop and later. The content is a rounded
 * rectangle in the normal background color, and the ripple uses the pressed color, limited by a
 * mask with the same corner radius. setHotspotOnTouch moves the background hotspot to each touch
 * point, so the ripple starts under the finger.
 */
package com.solbetor.finder.utils.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.ui.components.RoundedCornersDrawable;
import com.solbetor.finder.utils.UIUtils;

import java.util.Arrays;

public final class RippleDrawableUtils {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable createRippleDrawable (StyledView viewData, RoundedCorner cornerData) {
        ColorStateList rippleColor = ColorStateList.valueOf(
                viewData.getBackgroundColor().getPressed());

        RoundedCornersDrawable contentDrawable =
                new RoundedCornersDrawable(viewData.getBackgroundColor().getNormal(), cornerData);

        // The mask keeps the ripple inside the same rounded outline as the content.
        Drawable rippleMask = createColoredRoundRect(viewData.getBackgroundColor().getPressed(), cornerData);

        return new RippleDrawable(rippleColor, contentDrawable, rippleMask);
    }

    /**
     * The listener returns false so the touch still reaches the view's own handling, such as
     * clicks. It replaces any touch listener already set, and a null target is ignored.
     */
    public static void setHotspotOnTouch (final View target) {
        if (target == null) {
            return;
        }

        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onTouch(View v, MotionEvent event) {
                if (target != null && target.getBackground() != null) {
                    target.getBackground().setHotspot(event.getX(), event.getY());
                }

                return false;
            }
        });
    }

    /**
     * Converts the corner radius from dp to pixels and writes it into all eight values, an x and a
     * y for each of four corners. A radius that converts to 12 px fills every slot with 12. No
     * corner data, or a result of 0, leaves all zeros, which is a plain rectangle.
     */
    private static Drawable createColoredRoundRect(int color, RoundedCorner cornerData) {
        int radius = 0;
        if (cornerData != null) {
            radius = UIUtils.dpToPx(
                    (double)cornerData.getRadius());
        }
        float [] radii = new float [8];

        if (radius > 0) {
            Arrays.fill(radii, radius);
        }
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

}
