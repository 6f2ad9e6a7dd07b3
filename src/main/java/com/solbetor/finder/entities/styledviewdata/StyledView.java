/*
 * A serializable style description for a view, filled by Gson from JSON and layered with other
 * instances. merge copies onto this object each field the other style actually sets and returns
 * this object. isEmpty reports whether any of the fields it checks holds a non-default value.
 * equals compares five of the fields through UIUtils.equalsSafe, and toString prints every field.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.UIUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StyledView implements Serializable {

    /**
     * Gson reads this field from the JSON key "BackGroundColor" and the list below from
     * "ArrayOfColors"; fields without the annotation use their own names as keys.
     */
    @SerializedName (value = "BackGroundColor")
    private StateColor backgroundColor;

    @SerializedName (value = "ArrayOfColors")
    private List<StateColor> colours;
    private Padding padding;
    private StyleAlignment viewAlignment;
    private Border border;
    private RoundedCorner roundedCorner;

    /**
     * Zero means unset: merge never copies a height of 0, and isEmpty and equals do not look at
     * height.
     */
    private int height;

    /**
     * Only toString reads this key; merge, isEmpty and equals leave it out.
     */
    private String masterKey;

    public StateColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(StateColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public List<StateColor> getColours() {
        return colours;
    }

    public void setColours(List<StateColor> colours) {
        this.colours = colours;
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    public StyleAlignment getViewAlignment() {
        return viewAlignment;
    }

    public void setViewAlignment(StyleAlignment viewAlignment) {
        this.viewAlignment = viewAlignment;
    }

    public RoundedCorner getRoundedCorner() {
        return roundedCorner;
    }

    public void setRoundedCorner(RoundedCorner roundedCorner) {
        this.roundedCorner = roundedCorner;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * This calls mergeLabels, which changes this object and returns it, so the caller gets back
     * the same instance and not a new one.
     */
    public StyledView merge(StyledView object) {
        return mergeLabels(object);
    }

    /**
     * Each field is overwritten only when the source sets it: non-null for objects, non-zero for
     * height. For example, a source with only padding set replaces the padding and keeps
     * everything else. The source's objects and list are assigned by reference, so both styles
     * then share them.
     */
    protected StyledView mergeLabels(StyledView object) {
        if (object.getBackgroundColor() != null) {
            setBackgroundColor(object.getBackgroundColor());
        }
        if (object.getColours() != null) {
            setColours(object.getColours());
        }
        if (object.getPadding() != null) {
            setPadding(object.getPadding());
        }
        if (object.getViewAlignment() != null) {
            setViewAlignment(object.getViewAlignment());
        }
        if (object.getBorder() != null) {
            setBorder(object.getBorder());
        }
        if (object.getHeight() != 0) {
            setHeight(object.getHeight());
        }
        if (object.getRoundedCorner() != null) {
            setRoundedCorner(object.getRoundedCorner());
        }
        return this;
    }

    /**
     * Returns false at the first field that differs from its default: a non-zero normal or pressed
     * background colour, a non-empty colour list, any padding side above zero, an alignment with
     * horizontal not 0 or vertical not 1, or a border whose isValid is true. Height, rounded
     * corner and masterKey never make a style non-empty.
     */
    public boolean isEmpty() {
        if (backgroundColor != null && (backgroundColor.getNormal() != 0 || backgroundColor.getPressed() != 0)) {
            return false;
        }
        if (colours != null && colours.size() > 0) {
            return false;
        }
        if (padding != null && (padding.getLeft() > 0 || padding.getTop() > 0 || padding.getRight() > 0 || padding.getBottom() > 0)) {
            return false;
        }
        if (viewAlignment != null && (viewAlignment.getHorizontal() != 0)) {
            return false;
        }
        // Vertical 1 is the default here, so an alignment of horizontal 0 and vertical 1 still
        // counts as empty.
        if (viewAlignment != null && (viewAlignment.getVertical() != 1)) {
            return false;
        }
        if (border != null && border.isValid()){
            return false;
        }
        return true;
    }



    /**
     * A null argument gives false. Otherwise the argument is cast to StyledView and only
     * background colour, colours, padding, alignment and border are compared, so two styles that
     * differ only in height, rounded corner or masterKey are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj==null) {
            return false;
        }

        StyledView compare = (StyledView)obj;

        if (!UIUtils.equalsSafe(compare.getBackgroundColor(), getBackgroundColor())) {
            return false;
        }
        if (!UIUtils.equalsSafe(compare.getColours(), colours)) {
            return false;
        }
        if (!UIUtils.equalsSafe(compare.getPadding(), padding)) {
            return false;
        }
        if (!UIUtils.equalsSafe(compare.getViewAlignment(), viewAlignment)) {
            return false;
        }
        if (!UIUtils.equalsSafe(compare.getBorder(), border)) {
            return false;
        }
        return true;
    }

    /**
     * Includes height, rounded corner and masterKey, which equals ignores, so two equal styles can
     * print differently.
     */
    @Override
    public String toString() {
        return "StyledView{" +
                "backgroundColor=" + backgroundColor +
                ", colours=" + colours +
                ", padding=" + padding +
                ", viewAlignment=" + viewAlignment +
                ", border=" + border +
                ", roundedCorner=" + roundedCorner +
                ", height=" + height +
                ", masterKey='" + masterKey + '\'' +
                '}';
    }
}
