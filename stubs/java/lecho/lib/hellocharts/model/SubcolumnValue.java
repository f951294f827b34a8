// A plain stand-in for the modified hellocharts' lecho.lib.hellocharts.model.SubcolumnValue, not the real library.
package lecho.lib.hellocharts.model;

/**
 * One part of a column: its value and colour, and whether its value label is shown (always, or
 * only while its column is selected). A column's own label settings apply when the part has none.
 */
public class SubcolumnValue {
    private final float value;
    private final int color;
    private Boolean hasLabels;
    private Boolean hasLabelsOnlyForSelected;

    public SubcolumnValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public Boolean getHasLabels() {
        return hasLabels;
    }

    public SubcolumnValue setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public Boolean getHasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public SubcolumnValue setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }
}
