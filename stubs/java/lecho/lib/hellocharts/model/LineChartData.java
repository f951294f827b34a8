// A plain stand-in for hellocharts' lecho.lib.hellocharts.model.LineChartData, not the real library.
package lecho.lib.hellocharts.model;

import java.util.List;

public class LineChartData extends AbstractChartData {
    private final List<Line> lines;

    public LineChartData(List<Line> lines) {
        this.lines = lines;
    }

    public List<Line> getLines() {
        return lines;
    }
}
