/*
 * Holds one dated BMI value with an average BMI, a mark and a period, plus a typed list wrapper.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class ObesityObject {

    public String trackDate;
    public float bmi;
    public float avgBmi;
    public String mark;
    public String period;
    public static class List extends ArrayList<ObesityObject>{}
}
