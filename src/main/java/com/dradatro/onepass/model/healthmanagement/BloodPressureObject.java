/*
 * Holds one diastolic and systolic reading pair with a color, plus the period fields used to build
 * a short label for it.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class BloodPressureObject {

    public int diastolic;
    public int systolic;
    public String color;

    public String year;
    public String month;
    public String week;
    public String date;
    public String getPeriodString()
    {
        // Returns the first non-null of year, month and week; otherwise the last two characters of
        // date, so "abcdef" gives "ef"; all four null gives an empty string.
        return (year != null) ? year : ((month != null) ? month : ((week != null) ? week : (date != null)? date.substring(date.length() - 2) : ""));
    }
    public static class List extends ArrayList<BloodPressureObject> {}

}
