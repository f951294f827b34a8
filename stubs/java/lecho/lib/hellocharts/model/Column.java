// A plain stand-in for hellocharts' lecho.lib.hellocharts.model.Column, not the real library.
package lecho.lib.hellocharts.model;

import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;

/**
 * A column: its parts (stacked from the bottom up), the formatter of its value labels and when
 * they are shown.
 */
public class Column {
    private final List<SubcolumnValue> values;
    private SimpleColumnChartValueFormatter formatter = new SimpleColumnChartValueFormatter(0);
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;

    public Column(List<SubcolumnValue> values) {
        this.values = values;
    }

    public List<SubcolumnValue> getValues() {
        return values;
    }

    public SimpleColumnChartValueFormatter getFormatter() {
        return formatter;
    }

    public Column setFormatter(SimpleColumnChartValueFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public Column setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public Column setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }
}
