/*
 * Describes one value range from minValue to maxValue together with its display color.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class ZoneObject {

    public float minValue;
    public float maxValue;
    public String color;

    public static class List extends ArrayList<ZoneObject> {
    }
}
