/*
 * Adds opening-hour strings to the HKHC clinic fields, plus a named List type of such clinics.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

/**
 *
 * HKHC
 *
 */

public class BaseClinicObjectHKHC extends AbstractClinicObjectHKHC {
    public ArrayList<String> openingHours;

    public static class List extends ArrayList<BaseClinicObjectHKHC> {}
}
