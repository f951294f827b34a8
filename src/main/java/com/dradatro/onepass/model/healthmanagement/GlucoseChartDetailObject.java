/*
 * Holds one chart point with before and after levels and their color zones, and derives a short
 * label from its date.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class GlucoseChartDetailObject{

    public String date;
    public float before;
    public float after;
    public String beforeColorZone;
    public String afterColorZone;
    public static class ListGlucoseChartDetailObject extends ArrayList<GlucoseChartDetailObject> {}
    public String getPeriodString()
    {
        String result = "";
        // An 8-character date keeps only its last two characters, so "abcdefgh" gives "gh"; any
        // other length is returned whole, and a null date leaves the empty string.
        if(date != null)
            result = (date.length() == 8) ? date.substring(date.length() - 2) : date;

        return result;
    }
}
