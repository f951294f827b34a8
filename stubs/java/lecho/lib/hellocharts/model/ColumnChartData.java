// A plain stand-in for hellocharts' lecho.lib.hellocharts.model.ColumnChartData, not the real library.
package lecho.lib.hellocharts.model;

import java.util.List;

/**
 * Columns at x = 0, 1, 2..., rising from the base value; stacked columns pile their parts up.
 */
public class ColumnChartData extends AbstractChartData {
    private final List<Column> columns;
    private boolean stacked;
    private float baseValue;

    public ColumnChartData(List<Column> columns) {
        this.columns = columns;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public boolean isStacked() {
        return stacked;
    }

    public ColumnChartData setStacked(boolean stacked) {
        this.stacked = stacked;
        return this;
    }

    public float getBaseValue() {
        return baseValue;
    }

    public ColumnChartData setBaseValue(float baseValue) {
        this.baseValue = baseValue;
        return this;
    }
}
