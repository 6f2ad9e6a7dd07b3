/*
 * A StyledView that also carries a StyledLabel for its text, and merges and compares that label
 * along with the inherited view styling.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StyledButton extends StyledView {
    private StyledLabel label;

    public StyledLabel getLabel() {
        return label;
    }

    public void setLabel(StyledLabel label) {
        this.label = label;
    }

    /**
     * Merges another button's label, or a bare StyledLabel, into this button's label, which must
     * be non-null. The inherited view attributes are merged after that.
     */
    @Override
    protected StyledView mergeLabels(StyledView other) {
        if (other instanceof StyledButton) {
            label.merge(((StyledButton) other).getLabel());
        } else if(other instanceof StyledLabel){
            label.merge(other);
        }
        return super.mergeLabels(other);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StyledButton)) {
            return false;
        }
        StyledButton styledButton = (StyledButton) o;
        if (!styledButton.getLabel().equals(label)) {
            return false;
        }

        return super.equals(o);
    }
}
