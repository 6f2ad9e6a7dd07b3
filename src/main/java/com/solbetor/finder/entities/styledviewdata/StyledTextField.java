/*
 * Extends the label style with an input type and a character limit. It can be built from an
 * existing StyledLabel by copying its style values through the setters. Its merge copies the
 * text-field values before handing off to the label merge.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.google.gson.annotations.SerializedName;

public class StyledTextField extends StyledLabel {

    private SFEnum inputType;

    /**
     * Gson reads and writes this field under the JSON name CharacterLimit rather than its field
     * name.
     */
    @SerializedName(value = "CharacterLimit")
    private int maxLength;

    public StyledTextField() {};

    /**
     * Copies the listed label values one setter at a time. Values not set here, such as border,
     * view alignment, rounded corner and height, keep their defaults.
     */
    public StyledTextField(StyledLabel label) {
        setAlignment(label.getAlignment());
        setBackgroundColor(label.getBackgroundColor());
        setColours(label.getColours());
        setFont(label.getFont());
        setHtml(label.isHtml());
        setMasterKey(label.getMasterKey());
        setPadding(label.getPadding());
        setShadow(label.getShadow());
        setText(label.getText());
        setTextColor(label.getTextColor());
        setStroke(label.getStroke());
    }

    public SFEnum getInputType() {
        return inputType;
    }

    public void setInputType(SFEnum inputType) {
        this.inputType = inputType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    protected StyledView mergeLabels(StyledView object) {
        if (object instanceof StyledTextField) {
            StyledTextField field = (StyledTextField)object;
            if (field.getInputType() != null) {
                this.inputType = field.getInputType();
            }
            // There is no unset check on maxLength, unlike inputType: merging a field whose limit
            // is 0 over one whose limit is 50 leaves 0.
            this.maxLength = field.getMaxLength();
        }
        return super.mergeLabels(object);
    }
}
