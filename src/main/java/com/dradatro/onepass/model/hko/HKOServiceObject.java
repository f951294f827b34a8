/*
 * Holds one service's id, name, image references and content; List gives a concrete typed list
 * class.
 */
package com.dradatro.onepass.model.hko;

import java.util.ArrayList;

public class HKOServiceObject {
    public String id;
    public String name;
    public String priviewImg;
    public String detailImg;
    public String content;

    public static class List extends ArrayList<HKOServiceObject> {

    }
}
