/*
 * An AppCompat check box that meets the CymeRel contract but ignores most of it. Its background,
 * colour, border, corner and drawable-holder setters do nothing, and the matching getters return
 * null or new empty lists. The one real styling path is setThumbColors. It reads the first
 * StateColor, fills any zero component from the ColorUtils defaults and installs the pair as a
 * button tint through CompoundButtonCompat.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ColorUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class StyledCheckBox extends AppCompatCheckBox implements CymeRel {

    private String styleId;

    public StyledCheckBox(Context context, String styleId) {
        super(context);
        this.styleId = styleId;
    }

    @Override
    public List<Integer> getNormalColours() {
        // A new empty list on each call, so callers get no colours and anything added to it is
        // lost.
        return Lists.newArrayList();
    }

    @Override
    public List<Integer> getPressColours() {
        return Lists.newArrayList();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setCreatedBackground(Drawable drawable) {

    }

    @Override
    public void setColours(List<Integer> normalColours, List<Integer> pressColours) {

    }

    public StateColor getBackgroundColour() {
        return null;
    }

    @Override
    public void setBackgroundColor(StateColor background) {

    }

    @Override
    public DrawableHolder getDrawableHolder() {
        return null;
    }

    @Override
    public void setDrawableHolder(DrawableHolder drawableHolder) {

    }

    @Override
    public String getStyleId() {
        return styleId;
    }

    @Override
    public List<Drawable> getStackedDrawables() {
        return null;
    }

    @Override
    public List<int[]> getDrawableStateSetList() {
        return null;
    }

    @Override
    public void setBorder(Border border) {

    }

    @Override
    public void setRoundedCorner(RoundedCorner roundedCorner) {

    }

    /**
     * Only the first element is read, and an empty list throws IndexOutOfBoundsException. A zero
     * component counts as unset and is replaced by the default. For example, normal 0 with pressed
     * red gives the default normal colour and red for pressed.
     */
    public void setThumbColors(ArrayList<StateColor> colors) {

        if (colors.get(0).getPressed() == 0 && colors.get(0).getNormal() == 0) {
            CompoundButtonCompat.setButtonTintList(this, createTintList(ColorUtils.getDefaultNormalColour(getContext()), ColorUtils.getDefaultPressedColour(getContext())));
        } else if (colors.get(0).getNormal() == 0) {
            CompoundButtonCompat.setButtonTintList(this, createTintList(ColorUtils.getDefaultNormalColour(getContext()), colors.get(0).getPressed()));
        } else if (colors.get(0).getPressed() == 0) {
            CompoundButtonCompat.setButtonTintList(this, createTintList(colors.get(0).getNormal(), ColorUtils.getDefaultPressedColour(getContext())));
        } else {
            CompoundButtonCompat.setButtonTintList(this, createTintList(colors.get(0).getNormal(), colors.get(0).getPressed()));
        }
    }

    /**
     * Rows are matched in order and the first match wins, so the pressed rows must come before the
     * plain ones. Checked states get normalColour and unchecked states get pressedColour, pressed
     * or not.
     */
    private ColorStateList createTintList(int normalColour, int pressedColour) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked, android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed},
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
        };

        int[] colours = new int[]{
                normalColour,
                pressedColour,
                normalColour,
                pressedColour
        };

        return new ColorStateList(states, colours);
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom) {
    }

    @Override
    public boolean isStyleApplied() {
        return false;
    }

    @Override
    public String getDefaultStyleId() {
        // Unlike the other styled views here, this one reports a non-empty default style id.
        return "CheckBox";
    }

}
