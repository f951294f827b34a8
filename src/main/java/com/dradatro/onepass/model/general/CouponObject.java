/*
 * Holds one coupon's details and builds parallel title and id string lists from a coupon List.
 */
package com.dradatro.onepass.model.general;

import java.util.ArrayList;

public class CouponObject {
    public String couponId;
    public String title;
    public String status;
    public String couponTypeImageId;
    public String imageId;
    public String couponUrl;
    public float discountCash;
    public String description;
    public String details;
    public String terms;
    public int consumeBuId;
    public int buId;
    public int businessUnit;
    public String expireDate;
    public boolean requiredAppointment;
    public int discountPercent;
    public boolean isTitle;
    public static class List extends ArrayList<CouponObject> {}

    public static ArrayList<String> getCouponNameStringArray(List list) {
        ArrayList<String> nameList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            String allStr = "";
            nameList.add(allStr);
        }

        // A null list and an empty list both yield an empty result with no blank entry.
        if (list == null) return nameList;
        for (CouponObject row : list) {
            nameList.add(row.title);
        }
        return nameList;
    }

    public static ArrayList<String> getCouponIdStringArray(List list) {
        ArrayList<String> idList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            String allStr = "";
            idList.add(allStr);
        }

        if (list == null) return idList;
        for (CouponObject row : list) {
            idList.add(row.couponId);
        }

        return idList;
    }
}
