/*
 * The header of a statistics group: a title filling the width and an arrow image at the end; bind
 * sets the title and picks the arrow for the open or closed state.
 */
package com.solbetor.finder.ui.lists.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

/** A statistics group's row: its title, with an arrow showing whether the group is open. */
public class StatsGroupView extends StandardLinearLayout {

    private final StandardTextView titleView;
    private final ImageView arrowView;

    public StatsGroupView(int styleId, Context context) {
        super("StatsScreen.Group", styleId, context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = UIUtils.dpToPx(10);
        // 10 dp on all four sides.
        setPadding(padding, padding, padding, padding);
        titleView = new StandardTextView(".Title", styleId, context);
        addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrowView = new ImageView(context);
        addView(arrowView);
    }

    public void bind(Row row, boolean isExpanded) {
        titleView.setDefaultText(row.getTitle());
        // Index 1 when expanded and 0 when collapsed, so statsArrowIds needs at least two entries.
        arrowView.setImageResource(AppSettings.statsArrowIds[isExpanded ? 1 : 0]);
    }
}
