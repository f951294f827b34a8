// A plain stand-in for hellocharts' lecho.lib.hellocharts.model.Line, not the real library.
package lecho.lib.hellocharts.model;

import java.util.List;

/**
 * A line through its points, with how it is drawn: colour, straight segments or a curve, the
 * points' shape, the area under it filled or not, and when the value labels show.
 */
public class Line {
    private final List<PointValue> values;
    private int color = 0xFF33B5E5;
    private boolean cubic;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean filled;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public ValueShape getShape() {
        return shape;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    public boolean isFilled() {
        return filled;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }
}
