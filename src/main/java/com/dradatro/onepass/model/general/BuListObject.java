/*
 * Holds one named entry with an id and an active flag, plus a List type of such entries.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

public class BuListObject {
    public int id;
    public String name;
    public boolean active;


    public static class List extends ArrayList<BuListObject> {}
}
