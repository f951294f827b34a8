// A plain stand-in for hellocharts' lecho.lib.hellocharts.view.ComboLineColumnChartView, not the real library.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;

/**
 * Columns with lines over them, drawn by AbstractChartView.
 */
public class ComboLineColumnChartView extends AbstractChartView {
    /**
     * Unlike hellocharts, whose constructor sets sample data, this stays null until
     * setComboLineColumnChartData, so the getters give null.
     */
    private ComboLineColumnChartData data;

    public ComboLineColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComboLineColumnChartData(ComboLineColumnChartData data) {
        this.data = data;
        onDataChanged();
    }

    @Override
    AbstractChartData getChartData() {
        return data;
    }

    @Override
    ColumnChartData getColumns() {
        return data == null ? null : data.getColumnChartData();
    }

    @Override
    List<Line> getLines() {
        return data == null || data.getLineChartData() == null ? null : data.getLineChartData().getLines();
    }
}
