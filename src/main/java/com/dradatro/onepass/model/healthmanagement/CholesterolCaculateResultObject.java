/*
 * Serializable calculation result. The top level holds a unit and a color, and a nested data
 * object holds the per-type results and general information strings. Each result has a level, a
 * color and text paragraphs.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.io.Serializable;
import java.util.List;

public class CholesterolCaculateResultObject implements Serializable{
    public static class data implements Serializable{
        public List<CholesterolCaculateResult> relust;
        public List<String> information;
    }
    public static class CholesterolCaculateResult implements Serializable{
        public String type;
        public String level;
        public String color;

        public List<String> paragraphs;
    }

    public String unit;
    public String color;
    public data data;
}
