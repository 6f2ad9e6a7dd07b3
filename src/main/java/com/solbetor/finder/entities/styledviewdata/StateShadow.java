/*
 * Shadow settings for a view in its normal and pressed states: a StateColor, an offset Point for
 * each state and a radius for each state. Radii are stored as the unscaled values passed to the
 * setters. They are multiplied by the screen density from UIUtils.getDensity every time they are
 * read, so reading them needs a Context.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.UIUtils;

public class StateShadow {
    private StateColor color;
    private Point offSetNormal;
    private Point offSetPressed;
    private float radiusNormal;
    private float radiusPressed;

    public StateColor getColor() {
        return color;
    }

    public void setColor(StateColor color) {
        this.color = color;
    }


    public Point getOffSetPressed() {
        return offSetPressed;
    }

    public void setOffSetPressed(Point offSetPressed) {
        this.offSetPressed = offSetPressed;
    }

    public Point getOffSetNormal() {
        return offSetNormal;
    }

    public void setOffSetNormal(Point offSetNormal) {
        this.offSetNormal = offSetNormal;
    }

    public float getRadiusNormal(Context context) {
        // For example, a radius of 4 read with a density of 2.0 returns 8.0.
        return (float) (radiusNormal * UIUtils.getDensity(context));
    }

    public void setRadiusNormal(int radiusNormal) {
        this.radiusNormal = radiusNormal;
    }

    public float getRadiusPressed(Context context) {
        return (float) (radiusPressed * UIUtils.getDensity(context));
    }

    public void setRadiusPressed(int radiusPressed) {
        this.radiusPressed = radiusPressed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StateShadow)) {
            return false;
        }
        StateShadow stateShadow = (StateShadow) o;
        if (!UIUtils.equalsSafe(stateShadow.getColor(), color)) {
            return false;
        }
        if (!UIUtils.equalsSafe(stateShadow.getOffSetNormal(), offSetNormal)) {
            return false;
        }
        if (!UIUtils.equalsSafe(stateShadow.getOffSetPressed(), offSetPressed)) {
            return false;
        }
        // Radii are compared after density scaling, so this needs the GBApplication instance to
        // exist. The float results are compared with an exact !=.
        GBApplication app = GBApplication.getInstance();
        if (stateShadow.getRadiusNormal(app) != getRadiusNormal(app)) {
            return false;
        }
        if (stateShadow.getRadiusPressed(app) != getRadiusPressed(app)) {
            return false;
        }
        return true;
    }
}
