/*
 * Serializable StyledView for a divider line that adds a thickness and a LineStyle; both take part
 * in merging, equality and deep copying.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.CopyUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;

import java.io.IOException;
import java.io.Serializable;

public class StyledDivider extends StyledView implements Serializable {
    private static final long serialVersionUID = -1076715945318395234L;
    private int thickness;
    private LineStyle lineStyle;

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getThickness() {
        return thickness;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }


    /**
     * Unlike label merging, both fields are overwritten even when the other divider's line style
     * is null or its thickness is 0. The inherited attributes are merged afterwards.
     */
    @Override
    protected StyledView mergeLabels(StyledView other) {
        if (other instanceof StyledDivider) {
            StyledDivider divider = (StyledDivider) other;
            lineStyle = divider.getLineStyle();
            thickness = divider.getThickness();
        }
        return super.mergeLabels(other);
    }

    /**
     * The divider's own fields are compared first, then StyledView.equals checks the inherited
     * attributes.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StyledDivider)) {
            return false;
        }
        StyledDivider styledDivider = (StyledDivider) o;
        if (!UIUtils.equalsSafe(styledDivider.getLineStyle(), lineStyle)) {
            return false;
        }
        if (styledDivider.getThickness() != thickness) {
            return false;
        }
        return super.equals(o);
    }

    /**
     * Copies through CopyUtils.copy. If that throws, the error is logged and this same instance is
     * returned, so a caller that modifies the result also changes the original.
     */
    public StyledDivider deepCopy() {
        try {
            return CopyUtils.copy(this);
        } catch (ClassNotFoundException e) {
            LogUtils.logErrorWithCause(getClass().getSimpleName(), "Couldn't deep copy, shallow copy returned", e);
        } catch (IOException e) {
            LogUtils.logErrorWithCause(getClass().getSimpleName(), "Couldn't deep copy, shallow copy returned", e);
        }
        return this;
    }
}
