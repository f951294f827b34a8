// A plain stand-in for hellocharts' lecho.lib.hellocharts.model.Axis, not the real library.
package lecho.lib.hellocharts.model;

import java.util.List;

/**
 * An axis: its ticks, their text colour, whether grid lines are drawn at them, and a name.
 */
public class Axis {
    private final List<AxisValue> values;
    private int textColor = 0xFF888888;
    private boolean hasLines;
    private String name;

    public Axis(List<AxisValue> values) {
        this.values = values;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public Axis setName(String name) {
        this.name = name;
        return this;
    }
}
