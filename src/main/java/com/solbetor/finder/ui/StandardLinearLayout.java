/*
 * A styled linear layout that mirrors its own state onto its direct children. Gaining or losing
 * focus sets each child's selected state to match. When a click listener is set and propagation is
 * on, touch-down presses the layout and each child, and outside or cancel events release them. It
 * also adds setters that change one padding side while keeping the other three.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledLinearLayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class StandardLinearLayout extends StyledLinearLayout
{
    
    /**
     * When false, touches no longer set or clear the pressed state of the layout or its children
     * here.
     */
    private boolean propagateState = true;
    
    public StandardLinearLayout(Context context)
    {
        super(context);
    }    
    
    public StandardLinearLayout(String styleId, int brand, Context context)
    {
        super(styleId,brand,context);
    }
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect)
    {
        // Only direct children are updated, each selected exactly while the layout has focus.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        
        View view;
        for(int x=0;x<this.getChildCount();x++)
        {
            view = this.getChildAt(x);
            view.setSelected(gainFocus);
        }
    }
    
    @Override
    public void setOnClickListener(OnClickListener onClickListener)
    {
        super.setOnClickListener(onClickListener);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Pressed state is mirrored only when a click listener exists and propagation is on; other
        // actions fall through to the base handling below.
        if(this.hasOnClickListeners() && getPropagateState())
        {
                     
            if(event.getAction()==MotionEvent.ACTION_DOWN)
            {
                this.setPressed(true);
                
                for(int x=0;x<this.getChildCount();x++)
                {    
                    if(this.getChildAt(x) != null){this.getChildAt(x).setPressed(true);}
                }
            }
            else if(event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                this.setPressed(false);
                
                for(int x=0;x<this.getChildCount();x++)
                {    
                    if(this.getChildAt(x) != null){this.getChildAt(x).setPressed(false);}
                }                
            }
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override
    public void setPressed(boolean pressed)
    {
        // Any exception from the base call is ignored, so touch handling goes on.
        try
        {    
            super.setPressed(pressed);
        }
        catch(Exception e){}
    }
    
    public boolean getPropagateState(){return propagateState;}
    public void setPropagateState(boolean propagateState){this.propagateState = propagateState;}
    
    /**
     * Each single-side setter rereads the other three sides and passes them back unchanged.
     */
    public void setPaddingLeft(int left)
    {
        this.setPadding(left, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }
    
    public void setPaddingTop(int top)
    {
        this.setPadding(this.getPaddingLeft(), top, this.getPaddingRight(), this.getPaddingBottom());
    }    
    
    public void setPaddingRight(int right)
    {
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), right, this.getPaddingBottom());
    }    
    
    public void setPaddingBottom(int bottom)
    {
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), bottom);
    }   

}
