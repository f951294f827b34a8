// A plain stand-in for hellocharts' lecho.lib.hellocharts.model.AxisValue, not the real library.
package lecho.lib.hellocharts.model;

/**
 * A tick of an axis: its value, and the label shown for it (the value itself when it has none).
 */
public class AxisValue {
    private final float value;
    private String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
