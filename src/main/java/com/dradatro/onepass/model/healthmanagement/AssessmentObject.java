/*
 * Holds one dated assessment result plus an additional value, with a typed list wrapper.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class AssessmentObject{

    public float result;
    public String trackDate;
    public float additionalValue;

    public static class List extends ArrayList<AssessmentObject>{}
}
