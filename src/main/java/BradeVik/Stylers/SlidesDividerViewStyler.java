/*
 * Sizes or decorates a slides divider view from a StyledDivider. applyDivider either only sets the
 * divider's thickness in its existing LinearLayout params, or builds a RepeatingBackgroundView,
 * applies common style properties and adds that view as a child. A null style gives size 0. A
 * missing or zero line style, or thickness under 1, gives the plain thickness in pixels. Line
 * style values 1, 2, 3 and 4 pick solid, dotted, dashed and custom drawables, and any other value
 * adds nothing. createDividerDrawable is separate: it scales a supplied bitmap to the divider
 * thickness and wraps it in a state drawable.
 */
package BradeVik.Stylers;

import BradeVik.ViewStyler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.entities.slides.SlideLayoutDirection;
import com.solbetor.finder.entities.styledviewdata.LineStyle;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.ui.RepeatingBackgroundView;
import com.solbetor.finder.ui.slides.SlidesDividerView;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.UIUtils;

public abstract class SlidesDividerViewStyler {
    public static void applyDivider(SlidesDividerView dividerView, StyledDivider dividerStyle){
        if (dividerStyle == null)
            setDividerSize(dividerView, 0);
        else {
            LineStyle lineStyle = dividerStyle.getLineStyle();
            // Converted before the checks, so the plain-size branch also gets the thickness in
            // pixels.
            int dividerSize = UIUtils.dpToPx((double) dividerStyle.getThickness());

            if (lineStyle == null || lineStyle.getValue() == 0 || dividerStyle.getThickness() < 1)
                setDividerSize(dividerView, dividerSize);
            else {
                RepeatingBackgroundView dividerBackground = createRepeatingBackground(dividerView, dividerStyle, dividerSize);

                // Null when the line style has no drawable; the divider is then neither resized
                // nor styled here.
                if (dividerBackground != null) {
                    ViewStyler.applyStyleProperties(dividerView, dividerStyle);

                    LinearLayout.LayoutParams params = createDividerLayoutParams(dividerView, dividerSize);
                    dividerView.addView(dividerBackground, params);
                }
            }
        }
    }

    public static StateListDrawable createDividerDrawable(Bitmap dividerBitmap, StyledDivider dividerStyle, boolean horizontal, int dividerSize, Context context) {
        Bitmap styledBmp = scaleDividerBitmap(dividerBitmap, dividerStyle, horizontal, dividerSize);
        return UIUtils.createStateDrawable(dividerStyle, styledBmp, horizontal, !horizontal, context);
    }

    private static void setDividerSize(SlidesDividerView dividerView, int size){
        // Assumes the view sits in a LinearLayout; if it has no params yet, the size is not
        // applied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)dividerView.getLayoutParams();
        if(layoutParams == null)
            return;

        // For a horizontal layout the divider's thickness is its height; otherwise it is its
        // width.
        if(SlideLayoutDirection.isHorizontal(dividerView.getDirection()))
            layoutParams.height = size;
        else
            layoutParams.width = size;
    }

    private static Bitmap scaleDividerBitmap(Bitmap dividerBitmap, StyledDivider dividerStyle, boolean horizontal, int dividerSize){
        // A solid line is reduced to a bitmap one pixel by the thickness, swapped between
        // horizontal and vertical.
        if(dividerStyle.getLineStyle().getValue() == 1){
            if(horizontal)
                return ImageUtils.scaleToSize(dividerBitmap, 1, dividerSize);
            else
                return ImageUtils.scaleToSize(dividerBitmap, dividerSize, 1);
        } else {
            // Other styles keep their pattern shape, with only the cross dimension scaled to the
            // thickness. When it already matches, the original bitmap is returned.
            if(horizontal) {
                if(dividerBitmap.getHeight() != dividerSize)
                    return UIUtils.scaleBitmapToHeight(dividerBitmap, dividerSize);
                else
                    return dividerBitmap;
            }
            else {
                if(dividerBitmap.getWidth() != dividerSize)
                    return UIUtils.scaleBitmapToWidth(dividerBitmap, dividerSize);
                else
                    return dividerBitmap;
            }
        }
    }

    private static RepeatingBackgroundView createRepeatingBackground(SlidesDividerView dividerView, StyledDivider dividerStyle, int dividerSize){
        int resource = getDividerResource(dividerStyle.getLineStyle(), dividerView.getDirection());
        boolean horizontal = SlideLayoutDirection.isHorizontal(dividerView.getDirection());

        // -1 means no drawable exists for this line style
        if(resource < 0)
            return null;
        else {
            RepeatingBackgroundView dividerBackground = new RepeatingBackgroundView(dividerView.getContext(), horizontal);
            dividerBackground.configure(resource, dividerStyle, dividerSize);
            return dividerBackground;
        }
    }

    private static LinearLayout.LayoutParams createDividerLayoutParams(SlidesDividerView dividerView, int dividerSize){
        // The child fills the divider in both directions unless a dimension is narrowed below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(SlideLayoutDirection.isHorizontal(dividerView.getDirection()))
            params.height = dividerSize;
        else{
            LinearLayout container = (LinearLayout)dividerView.getParent();
            LinearLayout.LayoutParams conParams = (LinearLayout.LayoutParams)container.getLayoutParams();
            if(conParams != null){
                conParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                container.setLayoutParams(conParams);
            }
        }

        return params;
    }

    /**
     * applyDivider never passes value 0 or a null style here; a null lineStyle would fail on
     * getValue.
     */
    private static int getDividerResource(LineStyle lineStyle, int direction){
        if(lineStyle.getValue() == 1)
            return getSolidLineResource(direction);
        else if(lineStyle.getValue() == 3)
            return getDashedLineResource(direction);
        else if(lineStyle.getValue() == 2)
            return getDottedLineResource(direction);
        else if(lineStyle.getValue() == 4)
            return getCustomLineResource(direction);
        else
            return -1;
    }

    private static int getSolidLineResource(int direction){
        // Direction 2 selects the vertical drawable, and every other value selects the horizontal
        // one; the same rule holds in the three methods below.
        if(direction == 2)
            return R.drawable.divider_solid_line_vertical;
        else
            return R.drawable.divider_solid_line_horizontal;
    }

    private static int getDashedLineResource(int direction){
        if(direction == 2)
            return R.drawable.divider_dashed_line_vertical;
        else
            return R.drawable.divider_dashed_line_horizontal;
    }

    private static int getDottedLineResource(int direction){
        if(direction == 2)
            return R.drawable.divider_dotted_line_vertical;
        else
            return R.drawable.divider_dotted_line_horizontal;
    }

    private static int getCustomLineResource(int direction){
        if(direction == 2)
            return R.drawable.divider_custom_line_vertical;
        else
            return R.drawable.divider_custom_line_horizontal;
    }
}
