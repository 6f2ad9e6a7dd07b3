/*
 * Holds three state colours for a switch on top of the shared view style. Its merge lets any
 * non-null colour from another switch replace the local one, and then merges the base fields.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyledSwitchView extends StyledView {
    private StateColor tintColor;
    private StateColor onTintColor;
    private StateColor thumbTintColor;

    public StateColor getTintColor() {
        return tintColor;
    }

    public void setTintColor(StateColor tintColor) {
        this.tintColor = tintColor;
    }

    public StateColor getOnTintColor() {
        return onTintColor;
    }

    public void setOnTintColor(StateColor onTintColor) {
        this.onTintColor = onTintColor;
    }

    public StateColor getThumbTintColor() {
        return thumbTintColor;
    }

    public void setThumbTintColor(StateColor thumbTintColor) {
        this.thumbTintColor = thumbTintColor;
    }

    @Override
    protected StyledView mergeLabels(StyledView object) {
        if (object instanceof StyledSwitchView) {
            StyledSwitchView sw = (StyledSwitchView) object;
            if (sw.getTintColor() != null) {
                this.tintColor = sw.getTintColor();
            }
            if (sw.getOnTintColor() != null) {
                this.onTintColor = sw.getOnTintColor();
            }
            if (sw.getThumbTintColor() != null) {
                this.thumbTintColor = sw.getThumbTintColor();
            }
        }
        // The base fields are merged after the switch colours, and the result is this same object,
        // changed in place.
        return super.mergeLabels(object);
    }

    @Override
    public String toString() {
        return "StyledSwitchView{" +
                "tintColor=" + tintColor +
                ", onTintColor=" + onTintColor +
                ", thumbTintColor=" + thumbTintColor +
                '}';
    }
}
