// A plain stand-in for the modified hellocharts' lecho.lib.hellocharts.model.ValueShape, not the real library.
package lecho.lib.hellocharts.model;

/**
 * How a line's points are drawn: as circles, or not at all.
 */
public enum ValueShape {
    CIRCLE, NONE
}
