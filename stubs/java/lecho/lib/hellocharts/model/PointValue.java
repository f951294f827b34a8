// A plain stand-in for the modified hellocharts' lecho.lib.hellocharts.model.PointValue, not the real library.
package lecho.lib.hellocharts.model;

/**
 * A point of a line, drawn with its own drawable when it has one.
 */
public class PointValue {
    private final float x;
    private final float y;
    private int pointDrawableResource;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getPointDrawableResource() {
        return pointDrawableResource;
    }

    public PointValue setPointDrawableResource(int pointDrawableResource) {
        this.pointDrawableResource = pointDrawableResource;
        return this;
    }
}
