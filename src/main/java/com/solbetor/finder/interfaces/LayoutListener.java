/*
 * Notified when a layout changes, receiving the view that was affected.
 */
package com.solbetor.finder.interfaces;

import android.view.View;

public interface LayoutListener
{
	void onLayoutChanged(View view);
}
