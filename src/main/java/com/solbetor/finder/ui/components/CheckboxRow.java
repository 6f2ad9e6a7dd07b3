/*
 * Builds a horizontal row that pairs a wrapping text label with a checkbox, both set up from the
 * CheckBoxRowModel given to the constructor. A tap anywhere on the row flips the checkbox, so the
 * model's change listener fires for row taps as well as for direct checkbox taps.
 */
package com.solbetor.finder.ui.components;

import BradeVik.StyledLinearLayout;

import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.solbetor.finder.objects.models.CheckBoxRowModel;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

public class CheckboxRow extends StyledLinearLayout {

    private CheckBox checkBox;
    private StandardTextView textView;
    private CheckBoxRowModel model;

    public CheckboxRow(CheckBoxRowModel model) {
        super("horiz", model.getPosition(), model.getContext());
        this.model = model;
        initViews();
    }

    /**
     * The text cell is added before the checkbox, which puts the label on the left and the
     * checkbox on the right; swapping these calls swaps the sides.
     */
    private void initViews() {
        configureLayout();
        createTextView();
        createCheckBox();
    }

    private void configureLayout() {
        setOrientation(HORIZONTAL);
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void createCheckBox() {
        checkBox = new CheckBox(model.getContext());
        checkBox.setPadding(0, UIUtils.dpToPx(5.0), 0, UIUtils.dpToPx(5.0));
        // The checked state is set before the listener is attached, so restoring the model's
        // initial state does not fire the listener.
        checkBox.setChecked(model.isChecked());
        checkBox.setOnCheckedChangeListener(model.getOnCheckedChangeListener());
        // Weight 0 keeps the checkbox at its natural width, while the text cell, with weight 1,
        // takes the rest of the row.
        LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        addView(checkBox, checkBoxLayoutParams);
    }

    private void createTextView() {
        textView = new StandardTextView("checktext", model.getPosition(), model.getContext());
        textView.setDefaultText(model.getText());
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        textView.setSingleLine(false);
        // The label sits in an extra cell, built by UIUtils with this row passed in, that
        // stretches across the free width and centers the multi-line text vertically.
        StyledLinearLayout alignQuestion = UIUtils.addLinearLayoutWithParams(false, "Cell", -1, this, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1), getContext());
        alignQuestion.setGravity(Gravity.CENTER_VERTICAL);
        alignQuestion.addView(textView);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up action toggles, so one tap changes the state once; setClickable(true)
        // in configureLayout lets the row receive the whole gesture.
        if(event.getAction() == MotionEvent.ACTION_UP){
            checkBox.setChecked(!checkBox.isChecked());
        }
        return super.onTouchEvent(event);
    }
}
