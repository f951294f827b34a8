// A plain stand-in for hellocharts' lecho.lib.hellocharts.view.ColumnChartView, not the real library.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;

/**
 * A column chart, drawn by AbstractChartView.
 */
public class ColumnChartView extends AbstractChartView {
    private ColumnChartData data;

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnChartData(ColumnChartData data) {
        // A null argument is stored as null in this stub, unlike hellocharts, which substitutes
        // ColumnChartData.generateDummyData().
        this.data = data;
        onDataChanged();
    }

    @Override
    AbstractChartData getChartData() {
        return data;
    }

    @Override
    ColumnChartData getColumns() {
        return data;
    }

    @Override
    List<Line> getLines() {
        return null;
    }
}
