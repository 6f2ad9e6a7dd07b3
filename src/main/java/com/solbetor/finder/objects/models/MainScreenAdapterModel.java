/*
 * Carries the display data of one main-screen item: title, subtitle, an icon given as a Drawable
 * or a resource id, an arbitrary tag, a visibility value and a selected flag.
 */
package com.solbetor.finder.objects.models;

import android.graphics.drawable.Drawable;

public class MainScreenAdapterModel
{
	private String title;
	private String subtitle;

	/**
	 * Both icon and iconResId may be set; this class does not choose between them, and iconResId
	 * stays 0 until set.
	 */
	private Drawable icon;
	private Object tag;
	private int iconResId;
	private int visibility;
	private boolean selected;
	
	public MainScreenAdapterModel()
	{
		// Visibility starts at 0 and selected at false; title, subtitle, icon and tag start null.
		visibility = 0;
		selected = false;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public int getIconResId()
	{
		return iconResId;
	}

	public void setIconResId(int iconResId)
	{
		this.iconResId = iconResId;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public int getVisibility()
	{
		return visibility;
	}

	public void setVisibility(int visibility)
	{
		this.visibility = visibility;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}	
}
