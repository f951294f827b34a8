/*
 * Serializable weekly summary made of a title and a list of Data entries. Each entry has dates, a
 * type and a string value, and may carry body measurements in metric and imperial form through
 * Other. The list wrapper keeps a group of summaries serializable as one object.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenerThisWeekObject implements Serializable {

    public List<Data> data;
    public String title;

    public static class Other implements Serializable {
        public String weight;
        public String waist;
        public String height;
        public String imperialWeight;
        public String imperialHeight;
        public String imperialWaist;
    }

    public static class Data implements Serializable {
        public String date;
        public String localDate;
        public String type;
        public String value;
        public Other other;
        /**
         * Defaults to false for each new entry.
         */
        public boolean isTitle = false;

    }

    public static class ListGenerThisWeekObject extends ArrayList<GenerThisWeekObject> implements Serializable {
    }

}
