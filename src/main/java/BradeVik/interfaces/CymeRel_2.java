package BradeVik.interfaces;

/** A styled control or container. */
public interface CymeRel_2 extends StyledViewBaseInterface {
}
