/*
 * A StandardButton whose only difference is that it reports "PopupButton" as its default style id.
 */
package com.solbetor.finder.ui;

import android.content.Context;
import android.util.AttributeSet;

public class PopupButton extends StandardButton {

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public String getDefaultStyleId() { 
		return "PopupButton";
	}
}
