/*
 * Adds an image field to the shared clinic fields.
 */
package com.dradatro.onepass.model.drvio;

import com.dradatro.onepass.model.general.BaseClinicObject;

public class DrVioClinicDetailObject extends BaseClinicObject {
	public String image;
}
