package BradeVik.interfaces;

import com.solbetor.finder.entities.styledviewdata.Stroke;

/** A styled view that shows text: the text, its format arguments, size and stroke come from the style. */
public interface StyledTextViewInterface extends StyledViewBaseInterface {
    CharSequence getText();

    /** The text as set before styling. */
    CharSequence getUnstyledText();

    /** The arguments that the style's text is formatted with. */
    String[] getArgs();

    void setDefaultText(CharSequence text);

    void setTextSizeFromSettings(float size);

    void setStroke(Stroke stroke);
}
