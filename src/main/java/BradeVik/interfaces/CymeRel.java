package BradeVik.interfaces;

/** A styled layout or image. */
public interface CymeRel extends StyledViewBaseInterface {
}
