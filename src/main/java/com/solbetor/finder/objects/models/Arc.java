/*
 * Holds the bounds, start and sweep angles and center flag of an arc, in the same shape as the
 * arguments of Canvas.drawArc.
 */
package com.solbetor.finder.objects.models;

import android.graphics.RectF;

public class Arc
{
	private RectF bounds;
	private float startAngle;
	private float sweepAngle;
	private boolean useCenter;

	/**
	 * Leaves bounds null and both angles at 0, so setBounds must be called before the bounds are
	 * used.
	 */
	public Arc()
	{
	}

	public Arc(RectF bounds, float startAngle, float sweepAngle, boolean useCenter)
	{
		setBounds(bounds);
		setStartAngle(startAngle);
		setSweepAngle(sweepAngle);
		setUseCenter(useCenter);
	}

	public RectF getBounds() {
		return bounds;
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	public void setUseCenter(boolean useCenter) {
		this.useCenter = useCenter;
	}
}
