/*
 * Holds one level with its period, type and color, plus a typed list wrapper.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class GlucoseObject{

    public float level;
    public String period;
    public String type;
    public String color;
    public static class List extends ArrayList<GlucoseObject>{}
}
