/*
 * Holds fixed strings for saving common data: names for health values, measuring units and notice
 * types, plus two values for the unit system.
 */
package com.dradatro.onepass.util;

/**
 * 保存常用数据
 */
public class SharePreferenceConstant {
	
    /**
     * Unlike the other constants, UIT is the empty string.
     */
    public static final String UIT="";
    public static final String UPPERVALUE="uppervalue";
    public static final String LOWERVALUE="lowervalue";
    
    public static final String WELCOME="welcome";
    public static final String HEALTH="health";
    public static final String RETIRE="retire";
    
    public static final String HEALTHPASSBOOK="HealthPassbook";
    public static final String HM_HEIGHT_UNIT="HmHealthUnit";				//身高单位
	public static final String HM_WEIGHT_UNIT="HmWeightUnit";				//体重单位
	public static final String HM_WAIST_UNIT="HmWaistUnit";				//腰围单位
	
	public static final String HM_GLUCOSE_NOTICE_TYPE = "HmGlucoseNoticeType";				//血糖
	public static final String HM_CHOLESTEROL_NOTICE_TYPE = "HmCholesterolNoticeType";				//胆固醇
	public static final String HM_BLOOD_PRESS_NOTICE_TYPE = "HmBloodPressNoticeType";				//血压
	public static final String HM_BMI_NOTICE_TYPE = "HmBmiNoticeType";				//BMI
	
	
	/**
	 * These two are values rather than names: METRIC marks metric units and IMPERIAL marks
	 * imperial units.
	 */
	public static final String HM_UNIT_CM="METRIC";						//公制
	public static final String HM_UNIT_LB="IMPERIAL";					//英制
    
}
