// A plain stand-in for hellocharts' lecho.lib.hellocharts.model.ComboLineColumnChartData, not the real library.
package lecho.lib.hellocharts.model;

/**
 * Columns with lines drawn over them, sharing the axes and background bands of this data.
 */
public class ComboLineColumnChartData extends AbstractChartData {
    private final ColumnChartData columnChartData;
    private final LineChartData lineChartData;

    public ComboLineColumnChartData(ColumnChartData columnChartData, LineChartData lineChartData) {
        this.columnChartData = columnChartData;
        this.lineChartData = lineChartData;
    }

    public ColumnChartData getColumnChartData() {
        return columnChartData;
    }

    public LineChartData getLineChartData() {
        return lineChartData;
    }
}
