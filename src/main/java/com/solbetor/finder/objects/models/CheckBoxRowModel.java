/*
 * Holds the state of one checkbox row: its label, checked flag, list position, scale and the
 * listener to attach to its CompoundButton.
 */
package com.solbetor.finder.objects.models;

import android.content.Context;
import android.widget.CompoundButton;

public class CheckBoxRowModel
{
	/**
	 * Held by strong reference, so keeping this model alive also keeps the Context alive.
	 */
	private Context context;
    private int position;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private float scale;
    private boolean checked;
    private String text;
    
    public CheckBoxRowModel()
    {
    	// -1 marks a position not yet assigned through setPosition.
    	position = -1;
        scale = 0f;
        checked = false;
        // Starting with empty text instead of null lets callers use getText without a null check,
        // unless setText(null) is called.
        text = "";
    }

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener()
	{
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener)
	{
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
}
