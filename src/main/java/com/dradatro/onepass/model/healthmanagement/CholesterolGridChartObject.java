/*
 * Holds cholesterol grid chart rows in a typed list. Each row keeps its type, date, level and
 * color as strings, while CholesterolObject stores its level as a float.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class CholesterolGridChartObject {

    public ListGlucoseGridChartObjectValue value;

    public static class ListGlucoseGridChartObjectValue extends ArrayList<CholesterolGridChartObjectValue>{}

    public static class CholesterolGridChartObjectValue {

        public String type;
        public String trackDate;
        public String level;
        public String color;
    }
}
