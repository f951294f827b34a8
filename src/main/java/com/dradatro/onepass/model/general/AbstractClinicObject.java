/*
 * Holds a clinic's listing data and answers which services it offers by checking whether
 * serviceTypes contains a fixed code string, matched exactly and case-sensitively.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

/**
 *
 * 此类是返回各种clinic的基类
 *
 */

public class AbstractClinicObject {
    public String id;
    public String name;
    public String address;
    public String phone;
    public boolean allowBooking;
    public ArrayList<String> serviceTypes;
    public String district;
    public boolean starred;

    public float longitude;
    public float latitude;

    public boolean isDental() {
        String serviceType = "DENTAL";
        // serviceTypes must be set before any of these checks run, because on a null list the
        // contains call throws NullPointerException.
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
