package lecho.lib.hellocharts.model;

/**
 * 区间色块图中对应的范围
 */
public class BackgroundLegendValue {
    // 下限值
    private float lowerValue;

    // 上限值
    private float upperValue;


    private int color;

    /**
     * Constructor, creates a range with the given bounds and color.
     *
     * @param lowerValue lower bound of the range
     * @param upperValue upper bound of the range
     * @param color      color of the range
     */
    public BackgroundLegendValue(float lowerValue, float upperValue, int color) {
        // Bounds are stored as given, and nothing here checks that lowerValue is at most
        // upperValue, so callers must keep that order themselves.
        this.upperValue = upperValue;
        this.lowerValue = lowerValue;
        this.color = color;
    }


    public float getUpperValue() {
        return upperValue;
    }

    /**
     * Returns this so setters chain, e.g. new BackgroundLegendValue(0, 10,
     * c).setUpperValue(20).setColor(d).
     */
    public BackgroundLegendValue setUpperValue(float upperValue) {
        this.upperValue = upperValue;
        return this;
    }

    public float getLowerValue() {
        return lowerValue;
    }

    public BackgroundLegendValue setLowerValue(float lowerValue) {
        this.lowerValue = lowerValue;
        return this;
    }

    /**
     * Get value color.
     *
     * @return the color of the range
     */
    public int getColor() {
        return color;
    }

    /**
     * Set value color.
     *
     * @param color the new color
     * @return this value
     */
    public BackgroundLegendValue setColor(int color) {
        this.color = color;
        return this;
    }
}
