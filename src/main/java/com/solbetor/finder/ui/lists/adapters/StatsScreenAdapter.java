/*
 * Expandable list of reward statistics in which each Row is a group and its children are its
 * fields plus an optional header and footer. Group views are StatsGroupViews, reused when recycled
 * and bound to the row and its expanded state. getChildView puts the header in the first child
 * slot and the footer in the last, building both as new centered text layouts on every call. The
 * remaining slots are bound to a StatsChildView, with the position shifted past the header.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.views.StatsChildView;
import com.solbetor.finder.ui.lists.views.StatsGroupView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.List;

public class StatsScreenAdapter extends BaseExpandableListAdapter {
    private final List<Row> rows;
    private final int styleId;
    private final Context context;

    public StatsScreenAdapter(List<Row> rows, int styleId, Context context){
        this.rows = rows;
        this.styleId = styleId;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return rows.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Row group = rows.get(groupPosition);
        // Example: 3 fields with both a header and a footer give 5 children; with neither, 3.
        int count = group.getFields().size();
        if(!ValidationUtils.isNullOrEmpty(group.getHeader())) {
            count ++;
        }
        if(!ValidationUtils.isNullOrEmpty(group.getFooter())) {
            count ++;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return rows.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Row group = rows.get(groupPosition);
        return group.getFields().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so the same ids repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        StatsGroupView sgView;
        if(view == null) {

            // Only new group views are created with styleId; a recycled view is cast and rebound
            // as it is.
            sgView = new StatsGroupView(styleId, context);
        }
        else {
            sgView = (StatsGroupView)view;

        }
        sgView.bind(rows.get(groupPosition), isExpanded);
        return sgView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Per BaseExpandableListAdapter, the third parameter says whether this is the group's last
        // child, whatever its name, so the footer branch fills the final slot.
        Row group = rows.get(groupPosition);
        String header = group.getHeader();
        double density = UIUtils.getDensity(context);
        if(childPosition == 0 && !ValidationUtils.isNullOrEmpty(header)) {
            StandardLinearLayout layout = new StandardLinearLayout("StatsScreen.Row", styleId, this.context);
            // Padding scales with density: at density 2.0 this is 20 px at the sides and 10 px at
            // the bottom and around the text.
            int horizontalPadding = (int)(10 * density);
            int elementPadding = (int)(5 * density);
            layout.setPadding(horizontalPadding, 0, horizontalPadding, elementPadding);
            // Header and footer views are built anew on each call and never taken from the
            // recycled view.
            StandardTextView headerTextView = new StandardTextView(".Header", styleId, context);
            headerTextView.setDefaultText(header);
            headerTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerTextView.setGravity(Gravity.CENTER);
            headerTextView.setPadding(elementPadding, elementPadding, elementPadding, elementPadding);
            layout.addView(headerTextView);
            return layout;
        }
        String footer = group.getFooter();
        // Only the last child, and only with a non-empty footer, becomes the footer; with 3 fields
        // plus a header and footer, that is slot 4.
        if(isExpanded && !ValidationUtils.isNullOrEmpty(footer)) {
            StandardLinearLayout layout = new StandardLinearLayout("StatsScreen.Row", styleId, this.context);
            int horizontalPadding = (int)(10 * density);
            int elementPadding = (int)(5 * density);
            layout.setPadding(horizontalPadding, 0, horizontalPadding, elementPadding);

            StandardTextView headerTextView = new StandardTextView(".Footer", styleId, context);
            headerTextView.setDefaultText(footer);
            headerTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerTextView.setGravity(Gravity.CENTER);
            headerTextView.setPadding(elementPadding, elementPadding, elementPadding, elementPadding);
            layout.addView(headerTextView);
            return layout;
        }
        if(!ValidationUtils.isNullOrEmpty(header)) {
            // Shifts past the header slot, so slot 1 binds field 0 and slot 3 binds field 2.
            childPosition --;
        }
        StatsChildView cView;
        // The recycled view may be a header or footer layout, so it is reused only when it is a
        // StatsChildView.
        if(view != null && view instanceof StatsChildView) {
            cView = (StatsChildView)view;
        }
        else {
            cView= new StatsChildView(styleId, context);
        }
        cView.bind(group, childPosition);
        return cView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child can be selected.
        return false;
    }
}
