/*
 * Holds a cholesterol level with an integer period, plus a typed list wrapper.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class CholesterolObject {

    public float level;
    public int period;
    public static class List extends ArrayList<CholesterolObject>{}
}
