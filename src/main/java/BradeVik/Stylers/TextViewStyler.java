/*
 * Applies a StyledLabel to a TextView in a fixed order: colour, text, font, edit-field input
 * settings, alignment, line limit, then stroke. The order matters because applyFont re-reads the
 * text that applyText set, or a StyledTextView's unstyled text, and writes it back wrapped in bold
 * or italic spans. Several steps branch on the concrete view type (StyledTextView,
 * StyledButtonView, EditText or StyledTextViewInterface) to call their settings-aware setters,
 * while plain TextViews get the standard calls.
 */
package BradeVik.Stylers;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;
import BradeVik.interfaces.StyledTextViewInterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.solbetor.finder.entities.styledviewdata.StyleFont;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.utils.StringFormattingUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

public class TextViewStyler {
    public static void applyTextStyle(TextView textView, StyledLabel labelStyle, Context context){
        applyTextColor(textView, labelStyle);
        applyText(textView, labelStyle);
        applyFont(textView, labelStyle);
        if(textView instanceof EditText && labelStyle instanceof StyledTextField)
            applyTextFieldInput((EditText)textView, (StyledTextField)labelStyle);
        applyAlignment(textView, labelStyle);
        applyMaxLines(textView, labelStyle);
        applyStroke(textView, labelStyle);
    }

    private static void applyTextColor(TextView textView, StyledLabel labelStyle){
        // ColorStateList uses the first matching state set, so pressed must come before the empty
        // set, which matches any state. Without a text colour the view keeps its current colours.
        if(labelStyle.getTextColor() != null){
            // Represent states.
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_pressed }, // pressed
                    new int[] {} // default
            };

            // Represent the state colours.
            int[] colours = new int[] {
                    labelStyle.getTextColor().getPressed(),
                    labelStyle.getTextColor().getNormal()
            };

            // Apply colour state helpers to the text view.
            textView.setTextColor(new ColorStateList(states, colours));
        }
    }

    private static void applyText(TextView textView, StyledLabel labelStyle){
        // Null or empty label text leaves the view's text untouched and skips logging.
        if(!ValidationUtils.isNullOrEmpty((CharSequence) labelStyle.getText())) {
            Spanned text = buildStyledText(textView, labelStyle);
            // Styled views get settings-aware setters, edit fields receive the text as a hint
            // rather than content, and every branch copies it into the content description.
            if (textView instanceof StyledTextView){
                ((StyledTextView)textView).setTextSetFromSettings(text);
                ((StyledTextView)textView).setContentDescription(text);
            }
            else if(textView instanceof StyledButtonView){
                ((StyledButtonView)textView).setTextSetFromSettings(text);
                ((StyledButtonView)textView).setContentDescription(text);
            }
            else if(textView instanceof EditText) {
                ((EditText) textView).setHint(text);
                ((EditText) textView).setContentDescription(text);
            }
            else{
                textView.setText(text);
                textView.setContentDescription(text);
            }

            // This reads the text back from the view, which for an EditText is its typed content
            // rather than the hint just set.
            ViewStyler.logIfUnstyled(textView.getText(), labelStyle.getMasterKey());
        }
    }

    private static Spanned buildStyledText(TextView textView, StyledLabel labelStyle){
        String text = labelStyle.getText();
        String[] args = null;

        // Only StyledTextView and StyledButtonView supply format arguments; other views use the
        // label text as is.
        if (textView instanceof StyledTextView)
            args = ((StyledTextView) textView).getArgs();
        else if (textView instanceof StyledButtonView)
            args = ((StyledButtonView)textView).getArgs();

        if(args != null)
            text = StringFormattingUtils.formatMessage(text, args);

        // HTML labels are parsed into spans; plain labels are wrapped so later steps can add
        // spans.
        return labelStyle.isHtml() ? Html.fromHtml(text) : new SpannableString(text);
    }

    private static void applyFont(TextView textView, StyledLabel labelStyle){
        StyleFont fontStyle = labelStyle.getFont();

        if(fontStyle != null){
            CharSequence text = null;

            boolean isStyledTextView = textView instanceof StyledTextView;

            // A StyledTextView's unstyled text is preferred so spans go onto the raw text; when it
            // is null, the displayed text is used.
            if(isStyledTextView)
                text = ((StyledTextViewInterface)textView).getUnstyledText();
            if(text == null)
                text = textView.getText();

            // Each span covers the whole string with flags 0.
            SpannableString styledString = new SpannableString(text);

            if(fontStyle.isBold()){
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                styledString.setSpan(new StyleSpan(Typeface.BOLD), 0, styledString.length(), 0);
            }

            if(fontStyle.isItalic()){
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                styledString.setSpan(new StyleSpan(Typeface.ITALIC), 0, styledString.length(), 0);
            }

            // When both are set, a BOLD_ITALIC typeface and span are applied on top of the two
            // earlier passes.
            if(fontStyle.isBold() && fontStyle.isItalic()){
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                styledString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, styledString.length(), 0);
            }

            // A StyledTextView is always given the result, even when empty; other views are only
            // overwritten with non-empty text.
            if(isStyledTextView)
                ((StyledTextView)textView).setText(styledString);
            else if(!ValidationUtils.isEmpty(styledString))
                textView.setText(styledString);

            // A size of -1 or below means unset, while 0 passes the check. Interface views handle
            // the size themselves, and others treat it as sp.
            if(fontStyle.getSize() > -1) {
                if (textView instanceof StyledTextViewInterface)
                    ((StyledTextViewInterface)textView).setTextSizeFromSettings(fontStyle.getSize());
                else
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontStyle.getSize());
            }
        }
    }

    private static void applyTextFieldInput(EditText editText, StyledTextField textFieldStyle){
        // A null or negative input type keeps the field's existing input type.
        if(textFieldStyle.getInputType() != null && textFieldStyle.getInputType().getValue() > -1)
            editText.setInputType(textFieldStyle.getInputType().getValue());

        if(textFieldStyle.getMaxLength() > 0) {
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(textFieldStyle.getMaxLength());
            // This replaces any filters already on the field with just the length limit.
            editText.setFilters(new InputFilter[]{lengthFilter});
            if(editText instanceof StyledEditTextView)
                ((StyledEditTextView)editText).setMaxLength(textFieldStyle.getMaxLength());
        }
    }

    private static void applyAlignment(TextView textView, StyledLabel labelStyle){
        // Only a StyledTextView with alignment enabled is aligned; other views keep their
        // alignment.
        if(textView instanceof StyledTextView && ((StyledTextView) textView).isTextAlignmentEnabled())
            UIUtils.applyAlignment(labelStyle.getAlignment(), textView);
    }

    private static void applyMaxLines(TextView textView, StyledLabel labelStyle){
        // Zero or fewer lines means no limit, and the view's current max lines stay as they are.
        if(labelStyle.getNumberOfLines() < 1)
            return;

        textView.setMaxLines(labelStyle.getNumberOfLines());
        // Text that exceeds the limit ends with an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private static void applyStroke(TextView textView, StyledLabel labelStyle){
        // Only views implementing the interface receive the stroke, passed on unchanged.
        if(textView instanceof StyledTextViewInterface)
            ((StyledTextViewInterface)textView).setStroke(labelStyle.getStroke());
    }
}
