package com.dradatro.onepass;

import java.util.ArrayList;
import java.util.List;

/**
 * Application-wide constants and the few values that screens hand to one another through static
 * state.
 */
public class Constants {

    /**
     * Address of the remote configuration (configure.json) that StartActivity reads. It is a
     * setting: the system property "onepass.configure.url" replaces it, otherwise the address
     * written in the code is used.
     */
    public static final String CONFIGURE_URL = System.getProperty("onepass.configure.url", "https://config.example/configure.json");

    /**
     * Address of the configuration whose "head-android" version MainActivity checks. Same setting
     * as CONFIGURE_URL, with MainActivity's own written address as the default.
     */
    public static final String VERSION_CONFIGURE_URL = System.getProperty("onepass.configure.url", "http://www.sample-app.example/configure.json");

    /**
     * Address of the configuration whose "china_life_webshop_url" the China Life web shop opens.
     * Same setting as CONFIGURE_URL, with WebShopFragment's own written address as the default.
     */
    public static final String WEBSHOP_CONFIGURE_URL = System.getProperty("onepass.configure.url", "http://www.appconfig.example/configure.json");

    /**
     * The server domain, without the "/onepass" path: StartActivity sets it from configure.json
     * (link[versionName] cut at "/onepass"), and OnePassApplication.getDomain() returns it. Null
     * until the configuration has been read.
     */
    public static String DEFECTED_UAT = null;

    /**
     * Preference key under which User keeps the refresh token.
     */
    public static final String REFRESH_TOKEN = "PREF_REFRESH_TOKEN";

    /**
     * The business units whose screens share the appointment pages.
     */
    public enum BUType {
        AboutBeauty, DrVio, THMD, HKHC, hv, q9
    }

    /**
     * Set when the user leaves a test result for the module's home: the screens on the way back
     * close themselves while it is set. HomeFragment clears it.
     */
    public static boolean isInBU = false;

    /**
     * Set while a BU screen was opened from the global search results.
     */
    public static boolean isGlobalSearch = false;

    /**
     * Set when a THMD special clinic (Healthy Vision, Q9) was opened from the home screen.
     */
    public static boolean isTHMDSpecialClinc = false;

    /**
     * The coupon filter: 100 for the China Life coupons, otherwise a position in the filter
     * options.
     */
    public static int FILTER = 0;

    /**
     * "conponcenter" when the coupon screens were opened from the coupon centre.
     */
    public static String StringToCouponcerter = "";

    /**
     * Id of the coupon last opened, preselected when an appointment is booked.
     */
    public static String couponID = null;

    /**
     * One entry per colour vision picture, in order: 0 when answered right, 1 when wrong.
     */
    public static List<Integer> listRightOrWrong = new ArrayList<Integer>();

    /**
     * Points of the astigmatism test in progress.
     */
    public static int astigmatismTestPoint = 0;
}
