/*
 * A styled button with the default style id "GBButton". Each constructor gives it wrap-content
 * linear-layout parameters and a single text line, so every construction path ends with the same
 * setup.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledButtonView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StandardButton extends StyledButtonView 
{
    @Override
    public String getDefaultStyleId(){return "GBButton";} 
    
    public StandardButton(String styleId, Context context)
    {
        super(styleId, context);
        this.initialize();
    }
    
    public StandardButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initialize();
    }
    
    public StandardButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initialize();
    }     
    
    private void initialize()
    {
        // Wrap-content in both directions, applied the same way by each constructor.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setSingleLine();
    }    

}
