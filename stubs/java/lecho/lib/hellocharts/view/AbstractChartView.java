// A plain stand-in for hellocharts' lecho.lib.hellocharts.view.AbstractChartView, not the real library.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.BackgroundLegendValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;

/**
 * Draws a chart simply on a Canvas: the background bands, the left axis' labels (and grid lines),
 * the bottom axis' labels, the columns (at x = 0, 1, 2...) and the lines with their points. The
 * drawing area spans every column and point. A tap, when value selection is on, selects the
 * column (and the line points) nearest to it, whose "only for selected" labels then show.
 */
public abstract class AbstractChartView extends View {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomEnabled = true;
    private boolean valueSelectionEnabled;
    private int selectedIndex = -1;

    private float minX, maxX, minY, maxY;
    private float left, top, right, bottom;

    public AbstractChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The data whose axes and bands are drawn, or null before any is set. */
    abstract AbstractChartData getChartData();

    abstract ColumnChartData getColumns();

    abstract List<Line> getLines();

    /** The stand-in never zooms; the setting is only kept. */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setValueSelectionEnabled(boolean valueSelectionEnabled) {
        this.valueSelectionEnabled = valueSelectionEnabled;
        if (!valueSelectionEnabled) selectedIndex = -1;
    }

    /** A new data set starts with nothing selected. */
    void onDataChanged() {
        selectedIndex = -1;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!valueSelectionEnabled || getChartData() == null) return super.onTouchEvent(event);
        // A release anywhere in the view selects the column index nearest its x, found by
        // inverting px and rounding. Hellocharts instead selects only a value whose drawn column
        // or point lies under the touch.
        if (event.getAction() == MotionEvent.ACTION_UP && right > left) {
            selectedIndex = Math.round(minX + (event.getX() - left) / (right - left) * (maxX - minX));
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AbstractChartData data = getChartData();
        if (data == null) return;
        ColumnChartData columnData = getColumns();
        List<Column> columns = columnData != null ? columnData.getColumns() : Collections.<Column>emptyList();
        List<Line> lines = getLines() != null ? getLines() : Collections.<Line>emptyList();
        measureRange(columnData, columns, lines);

        Axis axisY = data.getAxisYLeft();
        Axis axisX = data.getAxisXBottom();
        float textHeight = textPaint.getFontSpacing();
        float labelWidth = 0;
        if (axisY != null) {
            for (AxisValue value : axisY.getValues()) {
                labelWidth = Math.max(labelWidth, textPaint.measureText(label(value)));
            }
        }
        left = getPaddingLeft() + labelWidth + 6 * density;
        right = getWidth() - getPaddingRight() - 6 * density;
        top = getPaddingTop() + textHeight + 4 * density;
        bottom = getHeight() - getPaddingBottom() - (axisX != null ? textHeight + 6 * density : 4 * density);
        if (right <= left || bottom <= top) return;

        if (data.getBackgroundLegend() != null) {
            paint.setStyle(Paint.Style.FILL);
            for (BackgroundLegendValue band : data.getBackgroundLegend().getValues()) {
                paint.setColor(band.getColor());
                canvas.drawRect(left, bottom - band.getUpperValue() * (bottom - top),
                        right, bottom - band.getLowerValue() * (bottom - top), paint);
            }
        }
        if (axisY != null) {
            textPaint.setColor(axisY.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(1);
            for (AxisValue value : axisY.getValues()) {
                float y = py(value.getValue());
                if (axisY.hasLines()) canvas.drawLine(left, y, right, y, paint);
                canvas.drawText(label(value), left - 4 * density, y + textHeight / 3, textPaint);
            }
        }
        if (axisX != null) {
            textPaint.setColor(axisX.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (AxisValue value : axisX.getValues()) {
                canvas.drawText(label(value), px(value.getValue()), bottom + textHeight, textPaint);
            }
        }
        drawColumns(canvas, columnData, columns);
        drawLines(canvas, lines);
    }

    private void measureRange(ColumnChartData columnData, List<Column> columns, List<Line> lines) {
        minX = -0.5f;
        maxX = columns.size() - 0.5f;
        minY = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        if (columnData != null) {
            float base = columnData.getBaseValue();
            minY = maxY = base;
            for (Column column : columns) {
                float sum = base;
                for (SubcolumnValue value : column.getValues()) {
                    float end = columnData.isStacked() ? sum + value.getValue() : base + value.getValue();
                    sum = columnData.isStacked() ? end : sum;
                    minY = Math.min(minY, end);
                    maxY = Math.max(maxY, end);
                }
            }
        }
        for (Line line : lines) {
            for (PointValue point : line.getValues()) {
                maxX = Math.max(maxX, point.getX() + 0.5f);
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
        }
        if (minY > maxY) {
            minY = 0;
            maxY = 1;
        } else if (minY == maxY) {
            maxY = minY + 1;
        }
    }

    private void drawColumns(Canvas canvas, ColumnChartData columnData, List<Column> columns) {
        if (columnData == null) return;
        float unit = (right - left) / (maxX - minX);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            List<SubcolumnValue> values = column.getValues();
            float sum = columnData.getBaseValue();
            // Columns fill 0.6 of a unit here, while hellocharts' default fill ratio is 0.75.
            float width = unit * 0.6f / (columnData.isStacked() || values.isEmpty() ? 1 : values.size());
            for (int j = 0; j < values.size(); j++) {
                SubcolumnValue value = values.get(j);
                float start = columnData.isStacked() ? sum : columnData.getBaseValue();
                float end = start + value.getValue();
                sum = columnData.isStacked() ? end : sum;
                float x0 = px(i) - unit * 0.3f + (columnData.isStacked() ? 0 : j * width);
                paint.setColor(value.getColor());
                canvas.drawRect(x0, py(end), x0 + width, py(start), paint);
                boolean labels = value.getHasLabels() != null ? value.getHasLabels() : column.hasLabels();
                boolean onlySelected = value.getHasLabelsOnlyForSelected() != null
                        ? value.getHasLabelsOnlyForSelected() : column.hasLabelsOnlyForSelected();
                if (Color.alpha(value.getColor()) != 0 && (labels || (onlySelected && i == selectedIndex))) {
                    // Labels are plain dark grey text with no background. Hellocharts by default
                    // draws value labels on a background coloured from the value.
                    textPaint.setColor(Color.DKGRAY);
                    canvas.drawText(column.getFormatter().format(value.getValue()), x0 + width / 2,
                            py(end) - 3 * density, textPaint);
                }
            }
        }
    }

    private void drawLines(Canvas canvas, List<Line> lines) {
        float pointSize = 16 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Line line : lines) {
            List<PointValue> points = line.getValues();
            if (line.hasLines() && points.size() > 1) {
                // Points are always joined by straight segments because the line's cubic setting
                // is never read. Hellocharts draws a curve through them when it is set.
                Path path = new Path();
                for (int i = 0; i < points.size(); i++) {
                    if (i == 0) path.moveTo(px(points.get(i).getX()), py(points.get(i).getY()));
                    else path.lineTo(px(points.get(i).getX()), py(points.get(i).getY()));
                }
                if (line.isFilled()) {
                    Path area = new Path(path);
                    area.lineTo(px(points.get(points.size() - 1).getX()), bottom);
                    area.lineTo(px(points.get(0).getX()), bottom);
                    area.close();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(line.getColor() & 0x40FFFFFF);
                    canvas.drawPath(area, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                // Lines are stroked 2dp wide and points drawn with a 4dp radius, thinner and
                // smaller than hellocharts' defaults of 3dp and 6dp.
                paint.setStrokeWidth(2 * density);
                paint.setColor(line.getColor());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (PointValue point : points) {
                float x = px(point.getX());
                float y = py(point.getY());
                if (line.hasPoints() && line.getShape() != ValueShape.NONE) {
                    if (point.getPointDrawableResource() != 0) {
                        Drawable drawable = getResources().getDrawable(point.getPointDrawableResource());
                        drawable.setBounds((int) (x - pointSize / 2), (int) (y - pointSize / 2),
                                (int) (x + pointSize / 2), (int) (y + pointSize / 2));
                        drawable.draw(canvas);
                    } else {
                        paint.setColor(line.getColor());
                        canvas.drawCircle(x, y, 4 * density, paint);
                    }
                }
                // A selected index shows the labels of every point at that x on every line,
                // together with its column's. Hellocharts selects one value at a time.
                if (Color.alpha(line.getColor()) != 0 && (line.hasLabels()
                        || (line.hasLabelsOnlyForSelected() && Math.round(point.getX()) == selectedIndex))) {
                    textPaint.setColor(Color.DKGRAY);
                    canvas.drawText(number(point.getY()), x, y - pointSize / 2 - 2 * density, textPaint);
                }
            }
        }
    }

    private float px(float x) {
        return left + (x - minX) / (maxX - minX) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - minY) / (maxY - minY) * (bottom - top);
    }

    private static String label(AxisValue value) {
        return value.getLabel() != null ? value.getLabel() : number(value.getValue());
    }

    private static String number(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.1f", value);
    }
}
