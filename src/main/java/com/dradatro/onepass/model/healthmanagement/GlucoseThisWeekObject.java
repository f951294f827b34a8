/*
 * Serializable weekly summary with a title and Data entries. It has the same layout as
 * GenerThisWeekObject, except that each entry's other field is a plain string rather than an Other
 * object.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GlucoseThisWeekObject implements Serializable {

    public List<Data> data;
    public String title;

    public static class Other implements Serializable {
        public String weight;
        public String waist;
        public String height;
    }

    public static class Data implements Serializable {
        public String date;
        public String localDate;
        public String type;
        public String value;
        public String other;
        /**
         * Defaults to false for each new entry.
         */
        public boolean isTitle = false;

    }

    public static class ListGenerThisWeekObject extends ArrayList<GlucoseThisWeekObject> implements Serializable {
    }

}
