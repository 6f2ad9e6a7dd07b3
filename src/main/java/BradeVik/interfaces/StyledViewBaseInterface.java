package BradeVik.interfaces;

import CymeRel.DrawableHolder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;

import java.util.List;

/** What ViewStyler sets on a styled view: colours, backgrounds, layered drawables, border and padding. */
public interface StyledViewBaseInterface extends StyledIdInterface, PaddedCymeRel {
    /** True when the view's style is already in place, so that only its children need styling. */
    boolean isStyleApplied();

    /** The style used when the configuration has none under the view's style id. */
    String getDefaultStyleId();

    View getView();

    void setColours(List<Integer> normalColours, List<Integer> pressColours);

    List<Integer> getNormalColours();

    List<Integer> getPressColours();

    DrawableHolder getDrawableHolder();

    void setDrawableHolder(DrawableHolder drawableHolder);

    List<Drawable> getStackedDrawables();

    List<int[]> getDrawableStateSetList();

    void setCreatedBackground(Drawable drawable);

    void setBackgroundColor(StateColor color);

    void setBorder(Border border);

    void setRoundedCorner(RoundedCorner roundedCorner);
}
