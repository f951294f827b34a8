package com.dradatro.onepass.model.thmd;

import java.util.ArrayList;

public class AppointmentDateObjectForTHTMD {
    public String month;
    public ArrayList<String> workingDays;

    /**
     * boxing generic type for parsing json array
     */
    public static class List extends ArrayList<AppointmentDateObjectForTHTMD> {
    }
}
