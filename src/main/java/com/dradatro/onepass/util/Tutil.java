/*
 * Holds two shared, mutable strings for an upper and a lower value, both empty until set.
 */
package com.dradatro.onepass.util;

public class Tutil {
	
	public static String uppervalue = "";
	public static String lowervalue = "";
	
}
