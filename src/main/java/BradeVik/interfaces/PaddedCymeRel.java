package BradeVik.interfaces;

/** A view whose padding comes from its style and is then kept against later setPadding calls. */
public interface PaddedCymeRel {
    void setPaddingFromSettings(int left, int top, int right, int bottom);
}
