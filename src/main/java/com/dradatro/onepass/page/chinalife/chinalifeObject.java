/*
 * Extends BaseClinicObject with a single public coupon id string.
 */
package com.dradatro.onepass.page.chinalife;

import com.dradatro.onepass.model.general.BaseClinicObject;

public class chinalifeObject extends BaseClinicObject {

	public String couponId;

}
