/*
 * A Scroller whose scrolls always last 500 milliseconds, whatever duration the caller passes.
 */
package com.solbetor.finder.ui;

import android.content.Context;
import android.widget.Scroller;

public class SlowViewScroller extends Scroller
{

    public SlowViewScroller(Context context)
    {
        super(context);
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        // The requested duration is discarded in favour of the fixed 500.
        super.startScroll(startX, startY, dx, dy, 500);
    }
    
    @Override
    public void startScroll(int startX, int startY, int dx, int dy)
    {
        super.startScroll(startX, startY, dx, dy, 500);
    }
}
