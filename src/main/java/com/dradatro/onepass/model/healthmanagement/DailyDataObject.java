/*
 * Groups daily entries under a group date. Each Data entry pairs a date with Values, which hold
 * BMI, systolic and diastolic readings, six meal-timed readings and four cholesterol figures, all
 * as strings.
 */
package com.dradatro.onepass.model.healthmanagement;

import java.util.ArrayList;

public class DailyDataObject {
	public static class Data{
		public String date;
		public Values values;
	}
	public static class Values{
		public String bmi;
		public String systolic;
		public String diastolic;
		public String BEFORE_BREAKFAST;
		public String AFTER_BREAKFAST;
		public String BEFORE_LUNCH;
		public String AFTER_LUNCH;
		public String BEFORE_DINNER;
		public String AFTER_DINNER;
		public String LDL;
		public String HDL;
		public String TRIGLYCERIDES;
		public String CHOLESTEROL;
	}
	public static class List extends ArrayList<DailyDataObject>{}

	public String groupDate;
	public ArrayList<Data> data;
}
