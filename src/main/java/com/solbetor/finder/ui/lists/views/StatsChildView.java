/*
 * One statistic row: the name on the left, taking the width that is left, and the value
 * right-aligned after it, both styled under the given style id; bind fills them from one field of
 * a row.
 */
package com.solbetor.finder.ui.lists.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.rewards.Field;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

/** One statistic of a group: its name and its value. */
public class StatsChildView extends StandardLinearLayout {

    private final StandardTextView nameView;
    private final StandardTextView valueView;

    public StatsChildView(int styleId, Context context) {
        super("StatsScreen.Row", styleId, context);
        setOrientation(HORIZONTAL);
        // 10 dp at the sides and half that above and below; 25 px becomes 12 px, since integer
        // division rounds down.
        int padding = UIUtils.dpToPx(10);
        setPadding(padding, padding / 2, padding, padding / 2);
        nameView = new StandardTextView(".Name", styleId, context);
        addView(nameView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new StandardTextView(".Value", styleId, context);
        valueView.setGravity(Gravity.END);
        addView(valueView);
    }

    public void bind(Row row, int position) {
        // The list element at position must be a Field or the cast throws; position indexes the
        // row's fields.
        Field field = (Field) row.getFields().get(position);
        nameView.setDefaultText(field.getName());
        valueView.setDefaultText(field.getValue());
    }
}
