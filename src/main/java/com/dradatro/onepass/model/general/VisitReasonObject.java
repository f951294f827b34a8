/*
 * Holds one visit reason as an id-name pair, with a helper that lists the names of reasons.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

public class VisitReasonObject {

    public String id;
    public String name;
    
    public static class List extends ArrayList<VisitReasonObject> {}
    
    public static ArrayList<String> getVisitReasonStringArray(List reasonList) {
        ArrayList<String> result = new ArrayList<String>();
        
        // Names keep list order. An empty list gives an empty result, and a null list throws
        // NullPointerException.
        for (VisitReasonObject reason : reasonList) {
            result.add(reason.name);
        }
        
        return result;
    }
}
