package BradeVik.interfaces;

/** A styled view: a control, container, layout or image. */
public interface CymeRel extends StyledViewBaseInterface {
}
