package BradeVik.interfaces;

/** A view that names its style: the key of its style in the configuration. */
public interface StyledIdInterface {
    String getStyleId();
}
