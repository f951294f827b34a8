/*
 * Holds one hour's time slots, split into available and booked lists of two-digit strings, with a
 * List type that can build sample data.
 */
package com.dradatro.onepass.model.general;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class AppointmentTimeObject {
    public int hour; // 24hr format (e.g. 9, 15, 16)
    public ArrayList<String> available; // ['00', '01', '02']
    public ArrayList<String> booked; // ['25', '35', '41', '54']

    public static class List extends ArrayList<AppointmentTimeObject> {
        public static List dummy() {
            // Builds a single-entry list for hour 9 by parsing the literal strings into String
            // arrays with Gson and copying them into ArrayLists, which gives three available and
            // four booked entries.
            AppointmentTimeObject.List tmp = new AppointmentTimeObject.List();
            Gson gson = new Gson();
            String availableStr = "['03', '15', '35']";
            String bookedStr = "['07', '25', '45', '55']";

            AppointmentTimeObject object = new AppointmentTimeObject();
            object.hour = 9;
            object.available = new ArrayList<String>(Arrays.asList(gson.fromJson(availableStr, String[].class)));
            object.booked = new ArrayList<String>(Arrays.asList(gson.fromJson(bookedStr, String[].class)));

            tmp.add(object);
            return tmp;
        }
    }

}
