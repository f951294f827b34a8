/*
 * Pairs a date string with one cholesterol level value.
 */
package com.dradatro.onepass.model.healthmanagement;

public class CholesterolCanledarValueObject {

    public String date;
    public float level;
}
