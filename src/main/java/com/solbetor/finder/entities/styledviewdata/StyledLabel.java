/*
 * StyledView for text that adds the text itself, an HTML flag, a font, text and background colors,
 * a shadow, a stroke, an alignment and a line count. The text is passed through
 * TranslationsController on every read. The background color is kept in this class by overriding
 * the inherited accessors. Merging copies the set attributes of another label onto this one, and
 * hands off to the button when the other view is a StyledButton.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.controllers.TranslationsController;
import com.solbetor.finder.utils.UIUtils;
import com.google.gson.annotations.SerializedName;

public class StyledLabel extends StyledView {
    /**
     * These Gson annotations read the fields from the JSON keys AndroidShadow, AndroidFont and
     * BackgroundColor instead of the field names.
     */
    @SerializedName(value="AndroidShadow")
    private StateShadow shadow;
    private Stroke stroke;
    @SerializedName(value="AndroidFont")
    private StyleFont font;
    private String text;
    private boolean html;
    private StateColor textColor;
    @SerializedName(value="BackgroundColor")
    private StateColor backgroundColor;
    private StyleAlignment alignment;
    private int numberOfLines;

    public StateShadow getShadow() {
        return shadow;
    }

    public void setShadow(StateShadow shadow) {
        this.shadow = shadow;
    }

    public StyleFont getFont() {
        return font;
    }

    public void setFont(StyleFont font) {
        this.font = font;
    }

    public StateColor getTextColor() {
        return textColor;
    }

    public void setTextColor(StateColor textColor) {
        this.textColor = textColor;
    }

    /**
     * Returns the translation of the stored text, not the stored value itself; equals below
     * compares the raw field instead.
     */
    public String getText() {
        return TranslationsController.translate(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isHtml() {
        return html;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    /**
     * Overrides the StyledView accessors, so reads and writes of the background color through this
     * class go to this field.
     */
    @Override
    public StateColor getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(StateColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public StyleAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(StyleAlignment alignment) {
        this.alignment = alignment;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public void setNumberOfLines(int numberOfLines) {
        this.numberOfLines = numberOfLines;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /**
     * Copies each attribute only when the other label has it set, so a merge never clears one of
     * these fields to null. Text and html are copied together, so the HTML flag matches the text
     * it came with. The text copied is the translated value from getText. numberOfLines is copied
     * unconditionally, so a 0 in the other label replaces a count that was set.
     */
    @Override
    protected StyledView mergeLabels(StyledView other) {
        if (other instanceof StyledLabel) {
            StyledLabel otherLabel = (StyledLabel) other;
            if (otherLabel.getText() != null) {
                text = otherLabel.getText();
                html = otherLabel.isHtml();
            }
            if (otherLabel.getFont() != null) {
                font = otherLabel.getFont();
            }
            if (otherLabel.getShadow() != null) {
                shadow = otherLabel.getShadow();
            }
            if (otherLabel.getTextColor() != null) {
                textColor = otherLabel.getTextColor();
            }
            if (otherLabel.getBackgroundColor() != null) {
                backgroundColor = otherLabel.getBackgroundColor();
            }
            if (otherLabel.getAlignment() != null) {
                alignment = otherLabel.getAlignment();
            }

            if (otherLabel.getStroke() != null) {
                stroke = otherLabel.getStroke();
            }
            if (otherLabel.getAlignment() != null) {
                alignment = otherLabel.getAlignment();
            }
            numberOfLines = otherLabel.getNumberOfLines();
        }
        // When the other view is a button, the result is that button merged with this label rather
        // than this label, and the inherited merge below is skipped.
        if(other instanceof StyledButton){
            return other.merge(this);
        }
        return super.mergeLabels(other);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StyledLabel)) {
            return false;
        }
        StyledLabel styledLabel = (StyledLabel) o;
        if (!UIUtils.equalsSafe(styledLabel.getShadow(), shadow)) {
            return false;
        }

        if (!UIUtils.equalsSafe(styledLabel.getFont(), font)) {
            return false;
        }

        if (!UIUtils.equalsSafe(styledLabel.getTextColor(), textColor)) {
            return false;
        }

        if (!UIUtils.equalsSafe(styledLabel.getBackgroundColor(), backgroundColor)) {
            return false;
        }

        if (!UIUtils.equalsSafe(styledLabel.getAlignment(), alignment)) {
            return false;
        }
        if (styledLabel.getNumberOfLines() != numberOfLines) {
            return false;
        }

        if (!UIUtils.equalsSafe(styledLabel.getStroke(), stroke)) {
            return false;
        }

        // Compares the untranslated text fields directly, so equality does not depend on the
        // current translations.
        if (!UIUtils.equalsSafe(styledLabel.text, text)) {
            return false;
        }
        if (styledLabel.isHtml() != html) {
            return false;
        }
        return super.equals(o);
    }
}
