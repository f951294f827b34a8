/*
 * Carries the same clinic fields and service checks as AbstractClinicObject plus an image field.
 * The fields are declared here rather than inherited, so a change to one class is not picked up by
 * the other.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

/**
 * HKHC
 */
public class AbstractClinicObjectHKHC {
    public String id;
    public String name;
    public String address;
    public String phone;
    public boolean allowBooking;
    public ArrayList<String> serviceTypes;
    public String district;
    public boolean starred;
    public String image;
    public float longitude;
    public float latitude;

    public boolean isDental() {
        String serviceType = "DENTAL";
        // Each check is an exact, case-sensitive contains on serviceTypes, so "dental" in lower
        // case returns false.
        return serviceTypes.contains(serviceType);
    }

    public boolean isGP() {
        String serviceType = "GP";
        return serviceTypes.contains(serviceType);
    }


    public boolean isSP() {
        String serviceType = "SP";
        return serviceTypes.contains(serviceType);
    }

    public boolean isHealthCheck() {
        String serviceType = "HC";
        return serviceTypes.contains(serviceType);
    }
}
