/*
 * Holds a cholesterol type name and its numeric level.
 */
package com.dradatro.onepass.model.healthmanagement;

public class CholesterolBody {

    public String type;
    public float level;
}
