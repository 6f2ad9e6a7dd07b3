/*
 * Presents a technical-support form: an email field, a four-line comments field and a Submit
 * button stacked inside the inherited scroll view. Pressing Submit checks the comments, then
 * whether an email was entered, then its format, and then the connection. If all pass, it shows a
 * progress indicator and sends a SupportQuery built from the trimmed field values. The query
 * callbacks either toast a success message and close the screen, or toast the response's error.
 * The submitting flag together with the field contents decides whether leaving the screen asks for
 * confirmation.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.SupportRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.unsorted.StatusSections;
import com.solbetor.finder.queries.SupportQuery;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

public class SupportScreen extends StandardActivity implements com.solbetor.finder.interfaces.Callback
{
    private StyledLinearLayout formLayout;

    private StyledEditTextView emailField;
    private StyledEditTextView commentsField;

    private StyledButtonView submitButton;

    /**
     * Set only when the support query succeeds, just before the screen finishes, and cleared on a
     * query error; while it is true, shouldConfirmExit returns false even if the fields still hold
     * text.
     */
    private boolean submitting = false;

    @Override
    protected boolean handleRestore(Bundle savedInstanceState)
    {
        return false;
    }

    @Override
    protected void onInitExtras(Bundle savedInstanceState)
    {
    }

    @Override
    protected void onNewExtras(Bundle savedInstanceState)
    {
        screenLayout.setWillNotDraw(false);
        screenLayout.setBackgroundColor(Color.WHITE);

        // The building steps depend on this order: createFormLayout assigns formLayout, which the
        // section and button methods add into. Clearing the scroll view first keeps a repeated
        // call from stacking a second form.
        scrollView.removeAllViews();
        createFormLayout();
        addEmailSection();
        addCommentsSection();
        addSubmitButton();
        enableDrawer();
    }

    @Override
    public boolean shouldConfirmExit()
    {
        // Asks for confirmation only when at least one field holds text and no submission has
        // succeeded. The null checks cover calls made before onNewExtras has created the fields.
        // For example, an empty email with the comment "help" returns true, and so does any filled
        // field after a failed send.
        return !submitting && ((emailField != null && emailField.getText() != null && emailField.getText().length() > 0) || (commentsField != null && commentsField.getText() != null && commentsField
                .getText().length() > 0));
    }

    @Override
    protected boolean hasDrawer()
    {
        return false;
    }

    @Override
    protected boolean needsInit()
    {
        return false;
    }

    @Override
    public String getStyleId()
    {
        return "SupportScreen";
    }

    @Override
    protected String getScreenName()
    {
        return "Technical Support";
    }

    private void createFormLayout()
    {
        formLayout = UIUtils.addLinearLayout(false, "support_super", brandId,
                scrollView, this);
        formLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The density factor turns 10 dp into pixels, e.g. 10 * 2.0 = 20 px on a density-2.0
        // screen; the bottom padding is zero.
        formLayout.setPadding((int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density),
                (int) (10 * displayMetrics.density), 0);

        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
    }

    private void addEmailSection()
    {
        // Each field gets its own wrapping row with a fresh params object from createFieldParams,
        // so the rows never share margins.
        StyledLinearLayout emailLayout = UIUtils.addLinearLayoutWithParams(false, "email", brandId,
                formLayout, createFieldParams(), this);
        emailLayout.setGravity(Gravity.CENTER_VERTICAL);
        addEmailField(emailLayout);
    }

    private void addCommentsSection()
    {
        StyledLinearLayout commentsLayout = UIUtils.addLinearLayoutWithParams(false, "comments", brandId,
                formLayout, createFieldParams(), this);
        commentsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addCommentsField(commentsLayout);
    }

    private void addEmailField(LinearLayout layout)
    {
        emailField = new StyledEditTextView(".EmailField", this);
        emailField.setSingleLine(true);

        // Combining the text class with the email-address variation asks for an email-oriented
        // keyboard, and setSingleLine keeps the entry on one row.
        emailField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // The wrapper returned by createHintedInput is what goes into the row, not the bare edit
        // field.
        layout.addView(UIUtils.createHintedInput(emailField, this, "TextInputLayout.EmailField"));
    }

    private void addCommentsField(LinearLayout layout)
    {
        commentsField = new StyledEditTextView(".CommentsField", this);
        // Layout params are assigned here so the cast below finds LinearLayout.LayoutParams and
        // can add a 5 dp bottom margin. The field shows four lines, with text anchored at the top
        // left.
        commentsField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        commentsField.setLines(4);
        commentsField.setGravity(Gravity.TOP | Gravity.LEFT);

        ((LinearLayout.LayoutParams) commentsField.getLayoutParams()).setMargins(0, 0, 0, (int) (5 * displayMetrics.density));

        layout.addView(UIUtils.createHintedInput(commentsField, this, "TextInputLayout.CommentsField"));
    }

    private void addSubmitButton()
    {
        // The button spans the width less 5 dp side margins, with 10 dp above it and 5 dp below.
        // It registers this activity as its listener, and handleViewClick recognises the press by
        // comparing the view against submitButton.
        LinearLayout.LayoutParams cmd = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        cmd.setMargins(getFieldMargin(),
                (int) (10 * displayMetrics.density),
                getFieldMargin(),
                (int) (5 * displayMetrics.density));
        cmd.gravity = Gravity.CENTER_HORIZONTAL;

        submitButton = new StandardButton("Submit", this);
        submitButton.setOnClickListener(this);
        formLayout.addView(submitButton, cmd);
    }

    @Override
    protected boolean handleViewClick(View view)
    {
        // Returns true only when a submission was actually sent. A validation failure, which has
        // already shown a dialog, and a missing connection both return false, while clicks on
        // other views are passed to the parent.
        boolean retValue = false;

        if(view == submitButton)
        {
            if(validateForm())
            {
                if(hasConnection())
                {
                    showEmptyProgress();
                    submitForm();

                    retValue = true;
                }
                else
                {
                    showInternetError();
                }
            }
        }
        else
        {
            retValue = super.handleViewClick(view);
        }

        return (retValue);
    }

    @Override
    public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> response)
    {
        // The parent handler runs first for every query id. Only success of the support query
        // marks the screen as submitted and closes it.
        super.onQueryResult(queryId, response);
        if(queryId == SupportQuery.queryId)
        {
            // Setting submitting before finishing makes shouldConfirmExit return false, so the
            // filled-in form does not trigger an exit confirmation while the screen closes.
            submitting = true;
            onSupportSent();
        }
    }

    @Override
    public void onQueryError(int queryId, BaseResponse<? extends BasePayload> response)
    {
        super.onQueryError(queryId, response);
        if(queryId == SupportQuery.queryId)
        {
            // Clearing the flag restores the exit confirmation for the still-filled form, which
            // stays open for another attempt.
            submitting = false;
            showResponseError(response);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) { return false; }

    private void submitForm()
    {
        // This activity is passed for both constructor arguments; it implements the Callback
        // interface whose result and error methods are overridden above.
        SupportQuery supportQuery = new SupportQuery(this, this, buildSupportRequest());
        supportQuery.execute();
    }

    private SupportRequest buildSupportRequest()
    {
        SupportRequest faeFeedback = new SupportRequest(this);
        // Both values are trimmed, so surrounding spaces never reach the request; the request also
        // carries a StatusSections instance built from this activity.
        faeFeedback.setComment(commentsField.getText().toString().trim());
        faeFeedback.setEmailAddress(emailField.getText().toString().trim());
        faeFeedback.setSections(new StatusSections(this));

        return faeFeedback;
    }

    private void onSupportSent()
    {
        showSuccessAndFinish();
    }

    private void showSuccessAndFinish()
    {
        ToastFactory.showFormattedToast(this, "supportscreen|feedback_succesful", getGBApplication().getSettings().getSettingsId());

        finish();
    }

    private void showResponseError(BaseResponse<? extends BasePayload> response)
    {
        // A blank message is replaced with a generic text in the response object itself, so the
        // toast always has something to show.
        if(ValidationUtils.isEmpty(response.getMessage()))
        {
            response.setMessage("Connection error.");
        }

        ToastFactory.showToast(this, response.getMessage());
    }

    private boolean validateForm()
    {
        // The checks stop at the first failure, so only one dialog appears: missing comments
        // first, then a missing email, then an invalid format. The emptiness tests look at the
        // untrimmed text, while the format check sees the trimmed email.
        boolean hasError = false;

        AppSettings appSettings = getGBApplication().getSettings();

        if(ValidationUtils.isEmpty(commentsField.getText().toString()))
        {
            hasError = true;
            showErrorDialog(appSettings.getFeedbackNoCommentError());
        }
        else if(ValidationUtils.isEmpty(emailField.getText().toString()))
        {
            hasError = true;
            showErrorDialog(appSettings.getFeedbackNoEmailError());
        }
        else if(!ValidationUtils.isValidEmail(emailField.getText().toString().trim()))
        {
            hasError = true;
            showErrorDialog(appSettings.getFeedbackBadEmailError());
        }

        return (!hasError);
    }

    private void showErrorDialog(String message)
    {
        // Making the dialog non-cancelable means the back key does not close it.
        DialogFactory.createDismissDialog(message, this).setCancelable(false);
    }

    private int getFieldMargin()
    {
        // 5 dp in pixels, truncated toward zero by the int cast: on a density-1.5 screen, 5 * 1.5
        // = 7.5 becomes 7.
        return ((int) (5 * displayMetrics.density));
    }

    private LinearLayout.LayoutParams createFieldParams()
    {
        // A new object is built on each call, so no two rows share one params instance. Each field
        // row gets 5 dp side and top margins, no bottom margin, and left gravity.
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        fieldParams.setMargins(getFieldMargin(), (int) (5 * displayMetrics.density), getFieldMargin(),
                0);
        fieldParams.gravity = Gravity.LEFT;

        return (fieldParams);
    }
}
