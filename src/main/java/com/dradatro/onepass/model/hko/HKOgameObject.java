/*
 * Maps an integer point to a fixed pair of hex colour strings, returned inside a new one-entry map
 * keyed by that point. The only method is static and keeps no state, so calls can be made in any
 * order and from any thread. Points 1 through 39 each have their own pair. Every other value,
 * including 0, negatives and 40 and above, falls through to one shared pair stored under key 40.
 */
package com.dradatro.onepass.model.hko;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields and needs no instance; getColor is called directly on the class.
 */
public class HKOgameObject {

    /**
     * Returns a one-entry map whose list is chosen by point, testing 1 to 39 in order and
     * returning at the first match. Android lint suggests SparseArray over a HashMap with Integer
     * keys, and this annotation silences that warning for this method so the boxed-key HashMap can
     * be returned.
     */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, List<String>> getColor(int point) {
        // Each branch builds and returns its own map and list, so no two branches share objects,
        // and only one map is built per call.
        if (point == 1) {
            // A new HashMap per call means a caller can add to or change the result without
            // changing what later calls return.
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            // Every branch adds exactly two strings, so indexes 0 and 1 of the list are always
            // present; the first string added is index 0.
            List<String> s22 = new ArrayList<String>();
            s22.add("#020303");
            s22.add("#191f1f");
            // Here the key equals the tested point, so result.get(1) finds the list and
            // result.size() is 1.
            ccolor.put(1, s22);
            return ccolor;
        } else if (point == 2) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#d9aeb6");
            s22.add("#f3c3cc");
            ccolor.put(2, s22);
            return ccolor;
        } else if (point == 3) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#6a65a0");
            s22.add("#7c76bb");
            ccolor.put(3, s22);
            return ccolor;
        } else if (point == 4) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#282515");
            s22.add("#444126");
            ccolor.put(4, s22);
            return ccolor;
        } else if (point == 5) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#a867ac");
            s22.add("#c178c7");
            ccolor.put(5, s22);
            return ccolor;
        } else if (point == 6) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#36225a");
            s22.add("#41276f");
            ccolor.put(6, s22);
            return ccolor;
        } else if (point == 7) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#4d6a83");
            s22.add("#5e809d");
            ccolor.put(7, s22);
            return ccolor;
        } else if (point == 8) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#ad83d8");
            s22.add("#c193f2");
            ccolor.put(8, s22);
            return ccolor;
        } else if (point == 9) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#666650");
            s22.add("#828267");
            ccolor.put(9, s22);
            return ccolor;
        } else if (point == 10) {
            // The order of the tests has no effect on results, since any int value of point
            // matches at most one branch.
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#ccd7bf");
            s22.add("#e5f0d6");
            ccolor.put(10, s22);
            return ccolor;
        } else if (point == 11) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#575755");
            s22.add("#727270");
            ccolor.put(11, s22);
            return ccolor;
        } else if (point == 12) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#798255");
            s22.add("#919c67");
            ccolor.put(12, s22);
            return ccolor;
        } else if (point == 13) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#6c6377");
            s22.add("#847992");
            ccolor.put(13, s22);
            return ccolor;
        } else if (point == 14) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#d3a3ac");
            s22.add("#e9b2bc");
            ccolor.put(14, s22);
            return ccolor;
        } else if (point == 15) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#48409e");
            s22.add("#544baf");
            ccolor.put(15, s22);
            return ccolor;
        } else if (point == 16) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#688154");
            s22.add("#7b9566");
            ccolor.put(16, s22);
            return ccolor;
        } else if (point == 17) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#4f637e");
            s22.add("#627896");
            ccolor.put(17, s22);
            return ccolor;
        } else if (point == 18) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#d883d5");
            s22.add("#e392e0");
            ccolor.put(18, s22);
            return ccolor;
        } else if (point == 19) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#675950");
            s22.add("#78685e");
            ccolor.put(19, s22);
            return ccolor;
        } else if (point == 20) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#d6d5bf");
            s22.add("#e8e7cf");
            ccolor.put(20, s22);
            return ccolor;
        } else if (point == 21) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#335a7b");
            s22.add("#406c92");
            ccolor.put(21, s22);
            return ccolor;
        } else if (point == 22) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#7b3375");
            s22.add("#96428f");
            ccolor.put(22, s22);
            return ccolor;
        } else if (point == 23) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#7c1d1a");
            s22.add("#952421");
            ccolor.put(23, s22);
            return ccolor;
        } else if (point == 24) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#0e450e");
            s22.add("#135713");
            ccolor.put(24, s22);
            return ccolor;
        } else if (point == 25) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#0e4542");
            s22.add("#135a56");
            ccolor.put(25, s22);
            return ccolor;
        } else if (point == 26) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#2f1e3e");
            s22.add("#422a57");
            ccolor.put(26, s22);
            return ccolor;
        } else if (point == 27) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#3e1e2b");
            s22.add("#512638");
            ccolor.put(27, s22);
            return ccolor;
        } else if (point == 28) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#2b4968");
            s22.add("#325478");
            ccolor.put(28, s22);
            return ccolor;
        } else if (point == 29) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#3b2b68");
            s22.add("#433276");
            ccolor.put(29, s22);
            return ccolor;
        } else if (point == 30) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#923fa7");
            s22.add("#a949c1");
            ccolor.put(30, s22);
            return ccolor;
        } else if (point == 31) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#cc7743");
            s22.add("#e68a52");
            ccolor.put(31, s22);
            return ccolor;
        } else if (point == 32) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#cc4394");
            s22.add("#d753a1");
            ccolor.put(32, s22);
            return ccolor;
        } else if (point == 33) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#73cc43");
            s22.add("#8adf5d");
            ccolor.put(33, s22);
            return ccolor;
        } else if (point == 34) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#90c772");
            s22.add("#a3dd84");
            ccolor.put(34, s22);
            return ccolor;
        } else if (point == 35) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#c7c072");
            s22.add("#dfd780");
            ccolor.put(35, s22);
            return ccolor;
        } else if (point == 36) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#c79672");
            s22.add("#dea77f");
            ccolor.put(36, s22);
            return ccolor;
        } else if (point == 37) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#7b5d47");
            s22.add("#8f6c53");
            ccolor.put(37, s22);
            return ccolor;
        } else if (point == 38) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#927373");
            s22.add("#ad8c8c");
            ccolor.put(38, s22);
            return ccolor;
        } else if (point == 39) {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#737e92");
            s22.add("#8b98b0");
            ccolor.put(39, s22);
            return ccolor;
        } else {
            HashMap<Integer, List<String>> ccolor = new HashMap<Integer, List<String>>();
            List<String> s22 = new ArrayList<String>();
            s22.add("#739273");
            s22.add("#87aa87");
            // The key is fixed at 40 rather than point. getColor(0) returns {40=[#739273,
            // #87aa87]}, so result.get(0) is null, and only result.get(40) or iterating the entry
            // finds the colours.
            ccolor.put(40, s22);
            return ccolor;
        }
    }

}
