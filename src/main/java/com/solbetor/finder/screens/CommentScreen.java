/*
 * Serves as the base screen for entering a free-text comment. It rebuilds the scroll area from top
 * to bottom as subclass content, a form with a character counter and a multi-line comment field, a
 * subclass footer, and a submit button. Subclasses supply the content, footer, submit label and
 * submit action, and can cap the length by overriding getMaxLength. The activity listens to its
 * own field to keep the counter current, copies typed text into its intent extras on save, and
 * asks for exit confirmation while unsent text remains.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;

public abstract class CommentScreen extends StandardActivity implements TextWatcher
{
    private StyledLinearLayout scrollLayout;
    private StandardTextView spacerView;
    protected StyledEditTextView commentField;
    private StyledButtonView submitButton;
    /**
     * While this is true, typed text no longer counts as unsent, so leaving the screen skips the
     * confirmation.
     */
    protected boolean submitInProgress = false;

	@Override
	protected void onInitExtras(Bundle extras)
	{
	}

	/**
	 * Clears the scroll view first, so calling this again replaces the old views instead of
	 * stacking duplicates. Views are added in the order they appear on screen.
	 */
	@Override
	protected void onNewExtras(Bundle extras)
	{
        screenLayout.setBackgroundColor(Color.WHITE);
        screenLayout.setWillNotDraw(false);

        scrollView.removeAllViews();

		scrollLayout = UIUtils.addLinearLayout(false, this.getStyleId() + "scrolly", brandId, scrollView, this);
        // Horizontal padding is 10 dp converted to pixels, so a density of 2.0 gives 20 px on each
        // side.
        scrollLayout.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);

		populateContent(scrollLayout);
		// This must run before the counter update at the end. updateCharactersLeft reads
		// commentField and spacerView, which stay null until the form section is built.
		addFormSection(scrollLayout);
		populateFooter(scrollLayout);

		createSubmitButton();
		addSubmitButton(scrollLayout);

		// Update our views
		updateCharactersLeft();
	}

	protected abstract void populateContent(StyledLinearLayout scrollLayout);

    protected abstract void populateFooter(StyledLinearLayout scrollLayout);

    protected abstract boolean isCommentRequired();

    protected abstract CharSequence getSubmitLabel();

    /**
     * The value returned here becomes handleViewClick's result for the submit button, which
     * reports whether the click was handled.
     */
    protected abstract boolean onSubmit();

    @Override
    public abstract String getStyleId();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Propagate a result of 1 for request 1 and close this screen
        if(requestCode == 1 && resultCode == 1)
        {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * A value of -1 means no limit: no length filter is installed and the counter is hidden. Any
     * value of 0 or more caps input at that many characters.
     */
    protected int getMaxLength()
    {
        return -1;
    }

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Put our comment into the intent
		if(commentField != null && commentField.getText() != null)
		{
			// The text is stored under "Comment String", the same key addCommentField reads when
			// it builds the field. A rebuild of the form from this intent therefore shows the text
			// again.
			this.getIntent().putExtra("Comment String", commentField.getText().toString());
		}
	}

	private void createSubmitButton()
	{
		// A new button is made on every build. Its label comes from getSubmitLabel with the brand
		// style, and clicks are routed to this activity.
		submitButton = new StandardButton("Submit", this);
        DebugEspressoUtility.setTestTag(submitButton, "FeedBackSubmit");
		submitButton.setTextWithStyle(getSubmitLabel(), brandId);
		submitButton.setOnClickListener(this);
        Analytics.setViewTag(submitButton, "", "Submit");
    }

	private void addSubmitButton(LinearLayout scrollLayout)
	{
		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in dp scaled by density. At a density of 2.0 this gives 10 px at the sides,
		// 20 px on top and 10 px at the bottom.
		submitParams.setMargins((int) (5 * displayMetrics.density), (int) (10 * displayMetrics.density), (int) (5 * displayMetrics.density), (int) (5 * displayMetrics.density));
		// centered
		submitParams.gravity = Gravity.CENTER_HORIZONTAL;

		scrollLayout.addView(submitButton, submitParams);
	}

	private void addFormSection(LinearLayout scrollLayout)
	{
		StyledLinearLayout formLayout = new StandardLinearLayout("vert", brandId, this);
		formLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
		formParams.setMargins((int) (5 * this.displayMetrics.density), 0, (int) (5 * this.displayMetrics.density), (int) (5 * this.displayMetrics.density));
		scrollLayout.addView(formLayout, formParams);

		// First the character counter label
		addSpacer(formLayout);

		// Text field for the comment
		addCommentField(formLayout);
	}

	private void addSpacer(LinearLayout container)
	{
		// The spacer acts as the right-aligned character counter label; updateCharactersLeft
		// writes its text.
		spacerView = new StandardTextView("spacer", brandId, CommentScreen.this);
		spacerView.setGravity(Gravity.RIGHT);
		spacerView.setDefaultText("");
		spacerView.setTextSize(10f);
		spacerView.setFocusable(true);
		spacerView.setFocusableInTouchMode(true);

		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);
		spacerParams.setMargins(0, 0, (int) (5 * this.displayMetrics.density), 0);
		container.addView(spacerView, spacerParams);
	}

	private void addCommentField(LinearLayout container)
	{
        int maxLength = getMaxLength();
        // This hint view is added but hidden. It serves only to hold the hint string, which
        // becomes the field's hint and content description.
        StandardTextView hintView = new StandardTextView("commentHint", brandId, CommentScreen.this);
		hintView.setDefaultText(getString(R.string.report_wrong_price_comment_hint));
		container.addView(hintView);
		hintView.setVisibility(View.GONE);

		commentField = new StyledEditTextView("comment", this);
        DebugEspressoUtility.setTestTag(commentField, "FeedBackComments");
		commentField.setHint(hintView.getText());
        commentField.setContentDescription(hintView.getText());
		commentField.setID("comment");
		commentField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		commentField.setSingleLine(false);
		commentField.setLines(4);
		commentField.setGravity(Gravity.TOP | Gravity.LEFT);
		
		// A saved comment is restored only if it is non-empty, so an empty saved string leaves the
		// field blank with its hint showing.
		if(getIntent().getExtras() != null && !ValidationUtils.isEmpty(getIntent().getExtras().getString("Comment String")))
		{
			commentField.setText(getIntent().getExtras().getString("Comment String"));
		}

        // The length filter limits edits to maxLength characters. It is attached after any
        // restored text has been set.
        if(maxLength > -1)
            commentField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

		// With the activity as its TextWatcher, every edit reaches afterTextChanged, which
		// refreshes the counter.
		commentField.addTextChangedListener(this);
		container.addView(UIUtils.createHintedInput(commentField, this, null));
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{	
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		updateCharactersLeft();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{	
	}

	@Override
	protected boolean handleViewClick(View v)
	{
		// Only the submit button is handled here; every other view falls through to the base
		// class.
		if (v == submitButton)
		{
			return onSubmit();
		}
        return super.handleViewClick(v);
    }
    
    /**
     * With a cap of 200 and 35 characters typed, the label reads "165 characters left (max)". With
     * no cap, the spacer is hidden and given empty text.
     */
    private void updateCharactersLeft()
    {
        String updateText = "";

        // Update the spacer text view (label)
        if(getMaxLength() > -1)
        {
            int charactersLeft = getMaxLength() - commentField.getText().length();
            updateText = charactersLeft + " characters left (max)";
        }
        else
        {
            spacerView.setVisibility(View.GONE);
        }

        spacerView.setDefaultText(updateText);
    }
    
    @Override
    public boolean shouldConfirmExit()
    {
    	return hasUnsentComment();
    }

	private boolean hasUnsentComment()
	{
        // Espresso builds always report no unsent comment, so leaving the screen never prompts
        // there.
        if (UIUtils.isEspressoBuild())
        {
            return false;
        }

		// A comment counts as unsent only when the field exists, holds at least one character and
		// no submit is in progress.
		return this.commentField != null
				&& this.commentField.getText() != null
				&& this.commentField.getText().length() > 0
				&& !submitInProgress;
	}
}
