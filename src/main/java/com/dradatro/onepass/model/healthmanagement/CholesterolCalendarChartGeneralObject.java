/*
 * Holds a list of dated chart values. Each value carries LDL, HDL, triglyceride and cholesterol
 * readings, plus one level with its type, color and mark.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.List;

public class CholesterolCalendarChartGeneralObject {

    public List<Value> value;

    public static class Value {

        public String trackDate;
        public float ldl;
        public float hdl;
        public float triglycerides;
        public float cholesterol;
        public float level;
        public String color;
        public String type;
        public String mark;
    }
}
