/*
 * Clinic detail with opening hours per service type, plus a helper that flattens them into display
 * text.
 */
package com.dradatro.onepass.model.thmd;

import com.dradatro.onepass.model.general.AbstractClinicObject;
import com.dradatro.onepass.model.general.BaseFilterObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class THMDClinicDetailObject extends AbstractClinicObject {

	public static class THMDOpeningHourObject {
		public ArrayList<String> openingHours;
		public BaseFilterObject.FilterSubObjectString serviceType;
	}

	public ArrayList<THMDOpeningHourObject> openingHours;

	/**
	 * Reads the given list, not the field, and appends every entry's hour strings in order before
	 * joining them with \n, so [[Mon 9-6, Tue 9-6], [Sat 9-1]] gives "Mon 9-6\nTue 9-6\nSat 9-1"
	 * and an empty list gives "". A null list, or an entry with null openingHours, throws
	 * NullPointerException.
	 */
	public String getOpeningHourContent(
			ArrayList<THMDOpeningHourObject> openingHour) {
		List<String> contentList = new ArrayList<String>();

		for (THMDOpeningHourObject openingHourObject : openingHour) {
			ArrayList<String> content = new ArrayList<String>(
					openingHourObject.openingHours);
			contentList.addAll(content);
		}
		return StringUtils.join(contentList, "\n");
	}
}
