// A plain stand-in for hellocharts' lecho.lib.hellocharts.model.AbstractChartData, not the real library.
package lecho.lib.hellocharts.model;

/**
 * What every chart's data has: the bottom and left axes and the background bands.
 */
public abstract class AbstractChartData {
    private Axis axisXBottom;
    private Axis axisYLeft;
    private BackgroundLegend backgroundLegend;

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public void setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public void setAxisYLeft(Axis axisYLeft) {
        this.axisYLeft = axisYLeft;
    }

    public BackgroundLegend getBackgroundLegend() {
        return backgroundLegend;
    }

    public void setBackgroundLegend(BackgroundLegend backgroundLegend) {
        this.backgroundLegend = backgroundLegend;
    }
}
