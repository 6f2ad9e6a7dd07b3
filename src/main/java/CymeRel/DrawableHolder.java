package CymeRel;

/**
 * The layers of a layered drawable (drawable resources, each tinted by one of the style's colours), the nine-patch
 * whose padding it takes (or -1) and the label its tinted bitmaps are cached under.
 */
public class DrawableHolder {
    private final int[] drawable;
    private final int referenceDrawable;
    private final String label;

    public DrawableHolder(int[] drawable, int referenceDrawable, String label) {
        this.drawable = drawable;
        this.referenceDrawable = referenceDrawable;
        this.label = label;
    }

    public int[] getDrawable() {
        return drawable;
    }

    public int getReferenceDrawable() {
        return referenceDrawable;
    }

    public String getLabel() {
        return label;
    }
}
