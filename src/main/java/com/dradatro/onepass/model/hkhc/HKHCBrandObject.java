/*
 * Adds an image string to the inherited clinic fields, with a typed list wrapper for lists of
 * brands.
 */
package com.dradatro.onepass.model.hkhc;

import com.dradatro.onepass.model.general.BaseClinicObject;

import java.io.Serializable;
import java.util.ArrayList;

public class HKHCBrandObject extends BaseClinicObject implements Serializable{
	public String image;
    public static class List extends ArrayList<HKHCBrandObject>{}
}
