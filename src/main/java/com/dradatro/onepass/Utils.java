package com.dradatro.onepass;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import java.util.Collections;
import com.dradatro.onepass.page.home.HomeIconChangeActivity;
import com.dradatro.onepass.page.aboutbeauty.ABMainActivity;
import com.dradatro.onepass.page.drvio.DrVioMainActivity;
import com.dradatro.onepass.page.thmd.THMDMainActivity;
import com.dradatro.onepass.page.hkhc.HKHCMainActivity;
import com.dradatro.onepass.page.hv.HealthyVisionMainActivity;
import com.dradatro.onepass.page.q9.Q9MainActivity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.model.general.AccountBuCardObject;
import com.dradatro.onepass.model.general.AccountBuCardObjectFather;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.SmartSearchObject;
import com.dradatro.onepass.model.healthmanagement.GenerThisWeekObject;
import com.dradatro.onepass.model.healthmanagement.GlucoseThisWeekObject;
import com.dradatro.onepass.util.BadgeUtil;
import com.dradatro.onepass.util.NetWorkUtil;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens: form validation, list grouping, formatting, dialogs and
 * the launcher badge.
 */
public class Utils {

    /* ---------------------------------------------------------------- validation */

    private static final String EMAIL_PATTERN = "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}";

    /**
     * An address of the form name@domain.tld, without spaces.
     */
    public static boolean isValidEmail(String email) {
        return email != null && email.matches(EMAIL_PATTERN);
    }

    /**
     * The same rule as isValidEmail, with surrounding spaces ignored.
     */
    public static boolean isEmail(String email) {
        return email != null && isValidEmail(email.trim());
    }

    /**
     * The activation and card PIN: exactly six digits.
     */
    public static boolean isValidPin(String pin) {
        return pin != null && pin.matches("\\d{6}");
    }

    /**
     * A OnePass member id: the 16 digits printed on the card.
     */
    public static boolean isValidMemberId(String memberId) {
        return memberId != null && memberId.matches("\\d{16}");
    }

    /**
     * At least 8 characters, with at least one letter and one digit, and no spaces.
     */
    public static boolean isValidPassword(String password) {
        return password != null
                && password.length() >= 8
                && !password.matches(".*\\s.*")
                && password.matches(".*[A-Za-z].*")
                && password.matches(".*\\d.*");
    }

    /**
     * A local number without its country code: 8 digits (Hong Kong, Macau) or 11 digits (China).
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("\\d{8}|\\d{11}");
    }

    /**
     * The extra rule for a China number: a mobile number, 11 digits starting with 13 to 19.
     */
    public static boolean isValidPhoneregistered(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Digits only, at least one.
     */
    public static boolean IsNum(String str) {
        return str != null && str.matches("\\d+");
    }

    /**
     * A plain non-negative number with at most one digit after the decimal point, e.g. "12",
     * "12." and "12.5" pass, "12.55", "1.2.3", ".5", "-1" and "" fail. Text that passes can be
     * given to Float.parseFloat.
     */
    public static boolean checkOnlyOneDecimalPoint(String number) {
        return number != null && number.matches("\\d+(\\.\\d?)?");
    }

    /** Lowest and highest systolic reading accepted, in mmHg. */
    private static final float SYSTOLIC_MIN = 70, SYSTOLIC_MAX = 250;
    /** Lowest and highest diastolic reading accepted, in mmHg. */
    private static final float DIASTOLIC_MIN = 40, DIASTOLIC_MAX = 150;

    /**
     * Checks a blood pressure reading and shows the first failure in a dialog: an empty field
     * (emptyMessage), a field that fails checkOnlyOneDecimalPoint (decimalsMessage), systolic not
     * above diastolic (ruleOne), systolic outside 70 to 250 (ruleTwo), diastolic outside 40 to 150
     * (ruleThree). The limits are the same for every age; age is the one the reading is taken
     * for.
     */
    public static boolean validateInput(Context context, EditText systolic, EditText diastolic, int age,
                                        String ruleOne, String ruleTwo, String ruleThree,
                                        String emptyMessage, String decimalsMessage) {
        String systolicText = systolic.getText().toString().trim();
        String diastolicText = diastolic.getText().toString().trim();
        if (systolicText.equals("") || diastolicText.equals("")) {
            showHMErrorDialog(context, emptyMessage);
            return false;
        }
        if (!checkOnlyOneDecimalPoint(systolicText) || !checkOnlyOneDecimalPoint(diastolicText)) {
            showHMErrorDialog(context, decimalsMessage);
            return false;
        }
        float systolicValue = Float.parseFloat(systolicText);
        float diastolicValue = Float.parseFloat(diastolicText);
        if (systolicValue <= diastolicValue) {
            showHMErrorDialog(context, ruleOne);
            return false;
        }
        if (systolicValue < SYSTOLIC_MIN || systolicValue > SYSTOLIC_MAX) {
            showHMErrorDialog(context, ruleTwo);
            return false;
        }
        if (diastolicValue < DIASTOLIC_MIN || diastolicValue > DIASTOLIC_MAX) {
            showHMErrorDialog(context, ruleThree);
            return false;
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.isNetworkAvailable(context);
    }

    /* ---------------------------------------------------------------- lists */

    /**
     * The business unit a filter label stands for: 1 One Pass, 2 About Beauty, 3 DrVio, 4 THMD,
     * 5 HKHC, 6 China Life, 7 HKO, 9 Healthy Vision, 10 Q9; 0 for a label of no unit (All, New).
     */
    private static int getBuIdOfLabel(Context context, String label) {
        if (label.equals(context.getString(R.string.general_message_list__filter_options_one_pass))) return 1;
        if (label.equals(context.getString(R.string.general_message_list__filter_options_about_beauty))) return 2;
        if (label.equals(context.getString(R.string.general_message_list__filter_options_drvio))) return 3;
        if (label.equals(context.getString(R.string.general_message_list__filter_options_thmd))) return 4;
        if (label.equals(context.getString(R.string.general_message_list__filter_options_hkhc))) return 5;
        if (label.equals(context.getString(R.string.china_life))) return 6;
        if (label.equals(context.getString(R.string.hko_location_title))) return 7;
        if (label.equals(context.getString(R.string.home_thmd_special_one))) return 9;
        if (label.equals(context.getString(R.string.home_thmd_special_two))) return 10;
        return 0;
    }

    /**
     * The filter options of the given string array that apply to the user: the labels of no
     * business unit (All, New, One Pass) and those of the units that are active in the unit list
     * kept under "COUPON_BU_LIST". With no unit list kept, the result is empty (the callers then
     * put in their defaults). The list can be added to.
     */
    public static List<String> setFilerData(Context context, int arrayId) {
        List<String> options = new ArrayList<String>();
        BuListObject.List buList = null;
        try {
            buList = new Gson().fromJson(SharePreferenceUtil.getStringDataByKe(context, "COUPON_BU_LIST", null), BuListObject.List.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (buList == null || buList.isEmpty()) {
            return options;
        }
        for (String label : context.getResources().getStringArray(arrayId)) {
            int buId = getBuIdOfLabel(context, label);
            if (buId <= 1) {
                options.add(label);
                continue;
            }
            for (BuListObject bu : buList) {
                if (bu.id == buId && bu.active) {
                    options.add(label);
                    break;
                }
            }
        }
        return options;
    }

    /**
     * The business unit of a membership filter label, 0 for "All" (every unit).
     */
    public static int getMembershipBuId(Context context, String label) {
        return getBuIdOfLabel(context, label);
    }

    /**
     * The cards grouped by business unit, groups in the order their first card comes, cards in
     * their own order. Every group holds at least one card.
     */
    public static List<List<AccountBuCardObjectFather>> setAccountBuCardObjectData(AccountBuCardObject accountBuCardObject) {
        return getAccountBuCardObjectDataSort(accountBuCardObject, 0);
    }

    /**
     * As setAccountBuCardObjectData, keeping only the cards of business unit buId (all cards when
     * buId is 0).
     */
    public static List<List<AccountBuCardObjectFather>> getAccountBuCardObjectDataSort(AccountBuCardObject accountBuCardObject, int buId) {
        Map<Integer, List<AccountBuCardObjectFather>> groups = new LinkedHashMap<Integer, List<AccountBuCardObjectFather>>();
        if (accountBuCardObject != null && accountBuCardObject.list != null) {
            for (AccountBuCardObjectFather card : accountBuCardObject.list) {
                if (buId != 0 && card.buId != buId) {
                    continue;
                }
                List<AccountBuCardObjectFather> group = groups.get(card.buId);
                if (group == null) {
                    group = new ArrayList<AccountBuCardObjectFather>();
                    groups.put(card.buId, group);
                }
                group.add(card);
            }
        }
        return new ArrayList<List<AccountBuCardObjectFather>>(groups.values());
    }

    /**
     * The search results grouped by business unit, groups in the order their first result comes.
     */
    public static List<List<SmartSearchObject>> setSmartSearchData(List<SmartSearchObject> results) {
        Map<String, List<SmartSearchObject>> groups = new LinkedHashMap<String, List<SmartSearchObject>>();
        if (results != null) {
            for (SmartSearchObject result : results) {
                List<SmartSearchObject> group = groups.get(result.buId);
                if (group == null) {
                    group = new ArrayList<SmartSearchObject>();
                    groups.put(result.buId, group);
                }
                group.add(result);
            }
        }
        return new ArrayList<List<SmartSearchObject>>(groups.values());
    }

    /** Order of the status groups in the user's coupon list. */
    private static final String[] COUPON_STATUS_ORDER = {"COLLECTED", "REDEEMED", "EXPIRED"};

    /**
     * The user's coupons in one list grouped by status: collected, then redeemed, then expired,
     * then any other status in the order it first comes. The first coupon of each group has
     * isTitle set (and only it), so the list shows the group's divider above it.
     */
    public static List<CouponObject> setMyCouponData(List<CouponObject> coupons) {
        Map<String, List<CouponObject>> groups = new LinkedHashMap<String, List<CouponObject>>();
        for (String status : COUPON_STATUS_ORDER) {
            groups.put(status, new ArrayList<CouponObject>());
        }
        if (coupons != null) {
            for (CouponObject coupon : coupons) {
                String status = coupon.status == null ? "" : coupon.status;
                List<CouponObject> group = groups.get(status);
                if (group == null) {
                    group = new ArrayList<CouponObject>();
                    groups.put(status, group);
                }
                group.add(coupon);
            }
        }
        List<CouponObject> result = new ArrayList<CouponObject>();
        for (List<CouponObject> group : groups.values()) {
            for (int i = 0; i < group.size(); i++) {
                group.get(i).isTitle = i == 0;
                result.add(group.get(i));
            }
        }
        return result;
    }

    /**
     * The years from "to" down to "from", both included, as text.
     */
    public static List<String> getDescendingIntStringArray(int from, int to) {
        List<String> list = new ArrayList<String>();
        for (int i = to; i >= from; i--) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /* ---------------------------------------------------------------- formatting */

    /**
     * An 8-digit local number split in two halves, "12345678" gives "1234 5678". Other numbers
     * are returned as they are, null as "".
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        String trimmed = phone.trim();
        if (trimmed.matches("\\d{8}")) {
            return trimmed.substring(0, 4) + " " + trimmed.substring(4);
        }
        return trimmed;
    }

    /**
     * A month or day number with two digits, 3 gives "03" and 12 gives "12".
     */
    public static String getMonthWithTwoNumber(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    private static final String[] MONTHS_EN = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * The label of a month number ("03" or "3"): "MAR" in English, "3月" in Chinese.
     */
    public static String getMonth(String month, String language, Context context) {
        int number = Integer.parseInt(month.trim());
        if ("en".equals(language)) {
            return MONTHS_EN[number - 1];
        }
        return number + "月";
    }

    /**
     * The display name of a cholesterol reading type; other types are returned as they are.
     */
    public static String getTypeName(String type, Context context) {
        if ("CHOLESTEROL".equals(type)) {
            return context.getString(R.string.hm_cholesterol_total_cholesterol_not_n);
        } else if ("HDL".equals(type)) {
            return context.getString(R.string.hm_cholesterol_hdl);
        } else if ("LDL".equals(type)) {
            return context.getString(R.string.hm_cholesterol_ldl);
        } else if ("TRIGLYCERIDES".equals(type)) {
            return context.getString(R.string.hm_cholesterol_triglycerides);
        }
        return type;
    }

    /**
     * The colour value of a result level: GREEN, YELLOW or RED as the chart bar colours, any
     * other level transparent.
     */
    public static int getColor(Context context, String color) {
        if ("GREEN".equals(color)) {
            return context.getResources().getColor(R.color.chart_bar_green);
        } else if ("YELLOW".equals(color)) {
            return context.getResources().getColor(R.color.chart_bar_yellow);
        } else if ("RED".equals(color)) {
            return context.getResources().getColor(R.color.chart_bar_red);
        }
        return android.graphics.Color.TRANSPARENT;
    }

    /**
     * The background resource of a result level: GREEN, YELLOW or RED as the card colours, any
     * other level transparent.
     */
    public static int getColorbg(Context context, String color) {
        if ("GREEN".equals(color)) {
            return R.color.card_green;
        } else if ("YELLOW".equals(color)) {
            return R.color.card_yellow;
        } else if ("RED".equals(color)) {
            return R.color.card_red;
        }
        return android.R.color.transparent;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Keeps a number field to one digit after the decimal point: further decimals are cut, a
     * leading "." becomes "0." and a leading zero before another digit is dropped.
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                String fixed = text;
                int point = fixed.indexOf('.');
                if (point >= 0 && fixed.length() - 1 - point > 1) {
                    fixed = fixed.substring(0, point + 2);
                }
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                if (!fixed.equals(text)) {
                    editText.setText(fixed);
                    editText.setSelection(fixed.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /* ---------------------------------------------------------------- week */

    /** The week runs Monday to Sunday. */
    private static Calendar getWeekDay(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(new Date());
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar;
    }

    /**
     * Monday of the current week as "day month", e.g. "3 3" for 3 March.
     */
    public static String getWeekFirstDay() {
        return new SimpleDateFormat("d M", Locale.US).format(getWeekDay(Calendar.MONDAY).getTime());
    }

    /**
     * Sunday of the current week as "day month", e.g. "9 3" for 9 March.
     */
    public static String getWeekLastDay() {
        return new SimpleDateFormat("d M", Locale.US).format(getWeekDay(Calendar.SUNDAY).getTime());
    }

    /**
     * The seven dates, Monday to Sunday, of the week that holds the given date, as yyyy-MM-dd.
     */
    public static List<String> convertWeekByDate(Date date, Context context) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        List<String> week = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            week.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    /**
     * One row of the "this week" list of a health calendar: a group title row, or a reading with
     * its date, value, unit and (for cholesterol and glucose) its type. type is "bmi", "blood",
     * "cholesterol" or "glucose"; glucose rows come in glucoseData, the others in data.
     */
    public static View setThisWeekView(String type, GenerThisWeekObject.Data data, GlucoseThisWeekObject.Data glucoseData, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_health_this_week, null);
        View ll_break = view.findViewById(R.id.ll_break);
        View ll_item = view.findViewById(R.id.ll_item);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        TextView tv_data = (TextView) view.findViewById(R.id.tv_data);
        TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        TextView tv_decribe = (TextView) view.findViewById(R.id.tv_decribe);

        boolean isTitle = glucoseData != null ? glucoseData.isTitle : data.isTitle;
        String value = glucoseData != null ? glucoseData.value : data.value;
        if (isTitle) {
            ll_break.setVisibility(View.VISIBLE);
            ll_item.setVisibility(View.GONE);
            if (value != null && value.contains("This Week")) {
                value = value.replace("This Week", context.getString(R.string.healthmanager_thisweek));
            } else if (value != null && value.contains("Last Week")) {
                value = value.replace("Last Week", context.getString(R.string.healthmanager_lastweek));
            }
            tv_title.setText(value);
            return view;
        }
        ll_break.setVisibility(View.GONE);
        ll_item.setVisibility(View.VISIBLE);
        tv_date.setText(glucoseData != null ? glucoseData.date : data.date);
        tv_data.setText(value);
        if ("blood".equals(type)) {
            tv_unit.setText("mmHg");
            tv_decribe.setVisibility(View.GONE);
        } else if ("bmi".equals(type)) {
            tv_unit.setVisibility(View.GONE);
            tv_decribe.setVisibility(View.GONE);
        } else {
            tv_unit.setText("mmol/L");
            tv_decribe.setVisibility(View.VISIBLE);
            tv_decribe.setText(getTypeName(glucoseData != null ? glucoseData.type : data.type, context));
        }
        return view;
    }

    /* ---------------------------------------------------------------- dialogs, images, badge */

    /**
     * The health pages' error message, with one button that closes it.
     */
    public static void showHMErrorDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A message the user confirms with one button.
     */
    public static void setConfirmDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Downloads an image; null when it cannot be loaded. Runs on a background thread.
     */
    public static Drawable loadImageFromNetwork(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return Drawable.createFromStream(in, "image");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A push message arrived: one more on the stored count and on the launcher badge.
     */
    public static void setBadgeNumberAdd(Context context) {
        int count = SharePreferenceUtil.getIntDataByKey(context, "BADGE_NUMBER", 0) + 1;
        SharePreferenceUtil.saveIntDataToSharePreference(context, "BADGE_NUMBER", count);
        BadgeUtil.setBadgeCount(context, count);
    }

    /**
     * A notification was opened: one less on the stored count and on the launcher badge, not
     * below 0.
     */
    public static void setBadgeNumberPlus(Context context) {
        int count = Math.max(SharePreferenceUtil.getIntDataByKey(context, "BADGE_NUMBER", 0) - 1, 0);
        SharePreferenceUtil.saveIntDataToSharePreference(context, "BADGE_NUMBER", count);
        BadgeUtil.setBadgeCount(context, count);
    }

    /**
     * Fills the given list with the home icon slots in the order given (slot i is list position i)
     * and returns it.
     */
    public static List<View> setHomeButtonList(List<View> list, View... buttons) {
        list.clear();
        Collections.addAll(list, buttons);
        return list;
    }

    /**
     * Fills the given list with the image views of the home icon slots in the order given and
     * returns it; position i must match position i of setHomeButtonList.
     */
    public static List<ImageView> setHomeButtonImageViewList(List<ImageView> list, ImageView... imageViews) {
        list.clear();
        Collections.addAll(list, imageViews);
        return list;
    }

    /**
     * Sets the icon of business unit buId on imageView. A click opens that unit's main screen; a
     * long press hides the icons and opens HomeIconChangeActivity with the current list, to reorder
     * the icons.
     */
    public static void setBUIconImageAndSwith(final List<BuListObject> listBuListObject, final Activity activity, final int buId,
                                              ImageView imageView, final View vg_content_container,
                                              final HorizontalScrollView home_hs, final List<ImageView> listBuIconImageView) {
        int drawable;
        switch (buId) {
            case 2:  drawable = R.drawable.home_beauty_logos; break;
            case 4:  drawable = R.drawable.home_townhealth_logos; break;
            case 5:  drawable = R.drawable.home_hkhc_logos; break;
            case 6:  drawable = R.drawable.home_cl_logos; break;
            case 7:  drawable = R.drawable.home_hko_logos; break;
            case 8:  drawable = R.drawable.home_health_logos; break;
            case 9:  drawable = R.drawable.healthy_eye; break;
            case 10: drawable = R.drawable.q9; break;
            default: drawable = R.drawable.home_drvio_logos; break;
        }
        imageView.setBackgroundResource(drawable);
        imageView.setImageResource(0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> target = null;
                switch (buId) {
                    case 2:  target = ABMainActivity.class; break;
                    case 3:  target = DrVioMainActivity.class; break;
                    case 4:  target = THMDMainActivity.class; break;
                    case 5:  target = HKHCMainActivity.class; break;
                    case 6:  ((MainActivity) activity).jumpToChinaLife(); break;
                    case 7:  ((MainActivity) activity).jumpTohko(); break;
                    case 8:  ((MainActivity) activity).jumpToHM(vg_content_container.getHeight()); break;
                    case 9:  target = HealthyVisionMainActivity.class; break;
                    case 10: target = Q9MainActivity.class; break;
                }
                if (target != null) {
                    activity.startActivity(new Intent(activity, target));
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                home_hs.scrollTo(0, 0);
                for (ImageView view : listBuIconImageView) {
                    view.setVisibility(View.GONE);
                }
                Intent intent = new Intent(activity, HomeIconChangeActivity.class);
                intent.putExtra("listBuListObject", new Gson().toJson(listBuListObject));
                activity.startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Registers a receiver of the app's own broadcasts so that other apps can't reach it: not
     * exported from Android 13, and below that only for senders with the app's signature
     * permission (declared in the manifest).
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }
}
