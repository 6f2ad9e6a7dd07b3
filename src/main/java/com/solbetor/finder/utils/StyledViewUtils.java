/*
 * Builds a style id path for a view by walking up its parent chain, and fetches a styled label's
 * text for the current settings id.
 */
package com.solbetor.finder.utils;

import BradeVik.interfaces.StyledIdInterface;

import android.view.View;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;

public class StyledViewUtils
{

    public static String getStyleIdPath(final View view)
    {
        StringBuffer pathBuffer = new StringBuffer();
        View currView = view;
        while(currView != null)
        {
            String currStyleId = "";
            // A view's own style id takes precedence over its tag, and a tag is used only when it
            // is a String.
            if (currView instanceof StyledIdInterface)
            {
                currStyleId = ((StyledIdInterface) currView).getStyleId();
            }
            else if ((currView.getTag() instanceof String))
            {
                currStyleId = (String) currView.getTag();
            }

            if (!ValidationUtils.isNullOrEmpty(currStyleId))
            {
                // Prepending makes the path read from the root down with no separator: Title
                // inside Header inside Main gives MainHeaderTitle.
                pathBuffer = pathBuffer.insert(0, currStyleId);
            }

            // The walk stops at the first parent that is not a View.
            if (currView.getParent() instanceof View)
            {
                currView = (View) currView.getParent();
            }
            else
            {
                currView = null;
            }
        }
        final String pathString = pathBuffer.toString();
        UIUtils.logStyleId(pathString);
        return pathString;
    }

    public static String getStyledLabelText(String labelStyleId)
    {
        Object styledLabelObject = UIUtils.getStyledView(GBApplication.getInstance().getSettings().getSettingsId(), labelStyleId);
        String labelTextString = "";

        // A styled view that is not found yields an empty string, and one that is found is assumed
        // to be a StyledLabel.
        if(styledLabelObject != null)
        {
            labelTextString = ((StyledLabel)styledLabelObject).getText();
        }

        return labelTextString;
    }
}
