/*
 * Data holder for two string lists: services and specialities.
 */
package com.dradatro.onepass.model.thmd;

import java.util.ArrayList;

public class THMDSpecialObject {
    public ArrayList<String> services;
    public ArrayList<String> speciality;
}
