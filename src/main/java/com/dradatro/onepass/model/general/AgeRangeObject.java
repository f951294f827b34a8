/*
 * Represents one selectable age range and offers static helpers that turn a List of ranges into
 * display labels and map between a range id and its list position or label.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

public class AgeRangeObject {
    public int id;
    public String label;
    public int minAge;
    public int maxAge;

    public static class List extends ArrayList<AgeRangeObject> {}

    public static ArrayList<String> getLabelArray(List list) {
        ArrayList<String> labelList = new ArrayList<>();
        for (AgeRangeObject object : list) {
            labelList.add(object.label);
        }
        return labelList;
    }

    public static int getPositionById(List list, int id) {
        // Defaults to 0, so an unknown id returns the same position as the first entry: with ids
        // [3, 5], id 9 yields 0.
        int position = 0;
        for (int i = 0; i < list.size(); i ++) {
            AgeRangeObject object = list.get(i);
            if (object.id == id) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static String getLabelById(List list, int ageRangeId) {
        // An id that is not found yields this empty label.
        String label = "";
        for (AgeRangeObject object : list) {
            if (object.id == ageRangeId) {
                label = object.label;
                break;
            }
        }
        return label;
    }
}
