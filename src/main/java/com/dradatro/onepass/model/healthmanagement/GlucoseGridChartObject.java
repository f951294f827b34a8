/*
 * Holds one grid row made of a date and its list of typed values, each with a color zone; a typed
 * list wrapper holds several rows.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;
import java.util.List;

public class GlucoseGridChartObject {

    public String date;
    public List<data> data;

    public static class data {

        public String type;
        public String value;
        public String colorZone;
    }

    public static class ListGlucoseGridChartObject extends ArrayList<GlucoseGridChartObject> {
    }
}
