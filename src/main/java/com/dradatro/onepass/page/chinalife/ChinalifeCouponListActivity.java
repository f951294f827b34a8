/*
 * Shows a filterable, sortable list of coupons in a RecyclerView and opens a coupon's detail page
 * when a row is tapped. The list is fetched from the server through the spice manager each time a
 * filter or sort spinner changes. A business unit id from the launching intent picks which pair of
 * spinners is shown; an id of 6 also forces the fifth filter option on the first query, and an id
 * of 0 means no unit. The fields filter, sort and businessUnitId are the shared state that
 * queryCouponList sends with every request, and each successful response installs a new adapter
 * over couponList. A header button opens a confirm dialog that launches a barcode scanner, whose
 * result goes to a QR code request before the list is reloaded and the stored language is applied.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.Inject;
import com.obsessive.zbar.CaptureActivity;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.coupon.CouponDetailActivity;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.widget.RoundCornerImageView;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Coupon list page
 *
 */
@ContentView(R.layout.activity_couponlist_chinalife)
public class ChinalifeCouponListActivity extends AbstractSpiceActionBarActivity {

    /**
     * Request code for the coupon detail page; a RESULT_OK return reloads the list in
     * onActivityResult.
     */
    private static final int REQUEST_DETAIL = 12345;
    /**
     * Request code for the scanner activity, distinct from REQUEST_DETAIL so onActivityResult can
     * tell the two results apart.
     */
    private static final int BTN_CODE_REQUEST = 300;
    /**
     * Filter and sort spinners come in two pairs: the plain pair is shown for most units and the
     * _cll pair when businessUnitId is 6, so only one spinner of each pair is visible.
     */
    @InjectView(R.id.sp_filter)
    Spinner sp_filter;
    @InjectView(R.id.sp_filter_cll)
    Spinner sp_filter_cll;
    @InjectView(R.id.sp_sort)
    Spinner sp_sort;
    @InjectView(R.id.sp_sort_cll)
    Spinner sp_sort_cll;
    @InjectView(R.id.recycler_view)
    RecyclerView recycler_view;
    @InjectView(R.id.btn_back)
    ImageButton btn_back;
    @InjectView(R.id.btn_code)
    ImageView btn_code;
    @InjectView(R.id.tv_empty_msg)
    TextView tv_empty_msg;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Sort flag sent with each request; false until a sort spinner reports position 0, which sets
     * it to true.
     */
    boolean sort = false;
    @Inject
    SharedPreferences mSharedPreferences;
    /**
     * Selected filter position, sent as-is with the list request; it matches the index of the
     * filter labels built in onCreate.
     */
    int filter;
    String optional;
    /**
     * Latest non-empty result; the adapter reads its rows from here, and an empty response leaves
     * it unchanged.
     */
    CouponObject.List couponList;
    @Inject
    User user;
    private Dialog dialog;
    private Window window;
    ChinaLifeCouponListAdapter adatper;
    /**
     * Business unit taken from the intent extra; queryCouponList turns 0 and 6 into null, so after
     * the first query the request carries no unit id in those cases.
     */
    private Integer businessUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Filter labels; their order defines the position sent to the server as the filter, so
        // reordering them changes what each position requests.
        String DayOfWeek[] = {
                getResources().getString(R.string.general_coupon_list__filter_options_all),
                getResources().getString(R.string.general_coupon_list__filter_options_new),
                getResources().getString(R.string.general_coupon_list__filter_options_collected),
                getResources().getString(R.string.general_coupon_list__filter_options_onepass),
                getResources().getString(R.string.general_coupon_list__filter_options_china_life),
                getResources().getString(R.string.general_coupon_list__filter_options_Town_Health_Medical_Group),
                getResources().getString(R.string.general_coupon_list__filter_options_Dr_Vio_Partners),
                getResources().getString(R.string.general_coupon_list__filter_options_About_Beauty),
                getResources().getString(R.string.general_coupon_list__filter_options_Hong_Kong_Health_Check)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.trytry, R.id.weekofday, DayOfWeek);
        sp_filter.setAdapter(adapter);
        // Only one sort label is listed, so the only selection this spinner offers is position 0,
        // which sets sort to true.
        final String DayOfWeektwo[] = {
                getResources().getString(R.string.general_coupon_list__sort_options_asc_cll)};
        ArrayAdapter<String> adaptertwo = new ArrayAdapter<String>(this, R.layout.trytry, R.id.weekofday, DayOfWeektwo);
        sp_sort.setAdapter(adaptertwo);
        // A missing extra yields 0, which queryCouponList treats as no unit.
        businessUnitId = getIntent().getIntExtra("businessUnitId", 0);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        // Computed before queryCouponList runs, because that call sets businessUnitId to null when
        // it is 6.
        boolean chinaLifeUnit = businessUnitId != null && businessUnitId == 6;
        // The first query goes out with filter 0 and sort false, unless the unit id is 6.
        queryCouponList();
        initView();
        Log.d("aaaaaaa", "" + businessUnitId);
        // Unit 6 gets the _cll spinner pair; every other unit gets the plain pair.
        if (chinaLifeUnit) {
            sp_filter.setVisibility(View.GONE);
            sp_filter_cll.setVisibility(View.VISIBLE);
            sp_sort.setVisibility(View.GONE);
            sp_sort_cll.setVisibility(View.VISIBLE);
        } else {
            sp_filter.setVisibility(View.VISIBLE);
            sp_filter_cll.setVisibility(View.GONE);
            sp_sort.setVisibility(View.VISIBLE);
            sp_sort_cll.setVisibility(View.GONE);
        }

        // A filter change stores the chosen position and refetches, keeping the current sort
        // value.
        sp_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filter = position;
                queryCouponList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Works like the plain filter spinner; both write the same shared filter field.
        sp_filter_cll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                filter = position;
                queryCouponList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Position 0 sets sort to true and any other position sets it to false, then the list is
        // refetched with the current filter.
        sp_sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sort = (position == 0) ? true : false;
                queryCouponList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sp_sort_cll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                sort = (position == 0) ? true : false;
                queryCouponList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Wires the back button to close the page and the code button to a centred confirm dialog.
     */
    private void initView() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog is built on each tap and kept in the dialog field so the confirm
                // and cancel listeners below can close it.
                dialog = new Dialog(ChinalifeCouponListActivity.this, R.style.fullDialog);
                dialog.show();
                window = dialog.getWindow();
                window.setContentView(R.layout.add_car);
                window.setGravity(Gravity.CENTER);
                TextView tvconfirm = (TextView) window.findViewById(R.id.tv_confirm);
                TextView tvcancel = (TextView) window.findViewById(R.id.tv_cancel);

                tvconfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm starts the scanner under BTN_CODE_REQUEST and then closes the
                        // dialog; the scanned text comes back through onActivityResult.
                        Intent intent = new Intent(ChinalifeCouponListActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, BTN_CODE_REQUEST);
                        dialog.cancel();
                    }
                });
                tvcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Holds the views of one item_list_coupon_chinalife row so binding does not look them up
     * again; view is the row root that carries the position tag.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_discount;
        public TextView tv_discount_title;
        public TextView tv_expiry;
        public TextView tv_bu_name;
        public RoundCornerImageView niv_image;
        public ImageView niv_bu_icon;
        public View view;
        public View discount_view;
        public View collect_view;
        public View collect_viewtwo;

        public CouponViewHolder(View v) {
            super(v);
            view = v;
            discount_view = v.findViewById(R.id.discount_view);
            niv_bu_icon = (ImageView) v.findViewById(R.id.niv_bu_icon);
            collect_view = v.findViewById(R.id.collect_view);
            collect_viewtwo = v.findViewById(R.id.collect_viewtwo);
            niv_image = (RoundCornerImageView) v.findViewById(R.id.niv_image);
            tv_bu_name = (TextView) v.findViewById(R.id.tv_bu_name);
            tv_expiry = (TextView) v.findViewById(R.id.tv_expiry);
            tv_discount_title = (TextView) v.findViewById(R.id.tv_discount_title);
            tv_discount = (TextView) v.findViewById(R.id.tv_discount);
        }
    }

    /**
     * Query coupon list
     */
    private void queryCouponList() {
        // The empty message stays hidden and the progress bar visible until the list listener
        // handles the response.
        tv_empty_msg.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        // Unit id 0 means no unit and is sent as null.
        if (businessUnitId != null && businessUnitId == 0) {
            businessUnitId = null;
        }
        // Unit 6 is handled once: it selects the fifth filter on the plain spinner, sets filter to
        // 4 and clears the id, so later queries skip this branch and send a null unit.
        if (businessUnitId != null && businessUnitId == 6) {
            sp_filter.setSelection(4);
            businessUnitId = null;
            filter = 4;
        }
        // Sends filter, sort and unit id under the cache key coupon_list, which every list query
        // shares, with -1 as the cache duration.
        getSpiceManager().execute(
                new GeneralApiInterface.ChinaFileCouponListRequest.Builder(filter, sort, businessUnitId).build(ChinalifeCouponListActivity.this),
                "coupon_list",
                -1L,
                new CouponListRequestListener()
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the detail page reloads the list so the rows reflect it.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            queryCouponList();
        }
        // For a scan, data must be present; the text under the result extra is sent to the QR
        // request, then the list is reloaded and the stored language applied.
        if (resultCode == Activity.RESULT_OK && requestCode == BTN_CODE_REQUEST && data != null) {
            calculate(data.getExtras().getString("result"));
            queryCouponList();
            changeAppLanguage();
        }
    }

    /**
     * 查询二维码接口
     */
    public void calculate(String codeid) {
        // Sends the scanned code under the cache key scan; QrcodeRequestListener only logs what
        // comes back.
        getSpiceManager().execute(
                new CHINALIFEApiInterface.QrcodeRequest.Builder(codeid).build(this),
                "scan",
                -1L,
                new ChinalifeCouponListActivity.QrcodeRequestListener()
        );
    }

    /**
     * With no stored language it writes zh_cn for the exact simplified Chinese locale, zh_tw for
     * any other zh language and en otherwise, but changes no configuration. Only when a preference
     * already exists is a locale applied. For example, a zh_HK device first stores zh_tw and keeps
     * its resources as they are.
     */
    public void changeAppLanguage() {
        Log.v("Kazaf", "changeAppLanguage");
        String pref_lang = mSharedPreferences.getString("PREF_LANGUAGE", null);
        if (pref_lang == null) { // Use system language as default
            if (getBaseContext().getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                mSharedPreferences.edit().putString("PREF_LANGUAGE", "zh_cn").commit();
            } else if (getBaseContext().getResources().getConfiguration().locale.getLanguage().contains("zh")) {
                mSharedPreferences.edit().putString("PREF_LANGUAGE", "zh_tw").commit();
            } else {
                mSharedPreferences.edit().putString("PREF_LANGUAGE", "en").commit();
            }
        } else { // Load language from preference
            // Any stored value other than zh_tw or zh_cn, such as en, falls back to English.
            Locale locale = Locale.ENGLISH;
            if (pref_lang.equals("zh_tw")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (pref_lang.equals("zh_cn")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            }
            // Sets both the default locale and the base context's resource configuration; views
            // that are already inflated keep their text until they are recreated.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Handles list responses by hiding the progress bar in both outcomes; on success it either
     * shows the empty message for zero items or binds a new adapter.
     */
    private class CouponListRequestListener extends AbstractRequestListener<CouponObject.List> {
        @Override
        public Context getContext() {
            return ChinalifeCouponListActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Get Coupon List Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(CouponObject.List result) {
            Log.v("Kazaf", "Get Coupon List Success:" + result.size());
            progressbar.setVisibility(View.GONE);
            // For an empty result only the recycler view is hidden; couponList and the adapter are
            // not replaced.
            if (result.size() == 0) {
                tv_empty_msg.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            } else {
                tv_empty_msg.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                couponList = result;
                // A fresh adapter is created on each success instead of notifying the old one; it
                // reads the couponList field assigned just above.
                adatper = new ChinaLifeCouponListAdapter();
                recycler_view.setAdapter(adatper);
            }
        }
    }

/**
 * Listener for the scanned-code request: success only logs the coupon, and failure does nothing
 * here.
 */
private class QrcodeRequestListener extends AbstractRequestListener<CouponObject> {
    @Override
    public Context getContext() {
        return ChinalifeCouponListActivity.this;
    }

    @Override
    public boolean onRequestFailure(RequestFailObject failObject) {
        return false;
    }

    @Override
    public void onRequestSuccess(CouponObject result) {
        Log.d("aaaaaaa", result + " ------------- " + result);
    }
}

    /**
     * Reads couponList at bind time, so it always shows whichever list was last assigned.
     */
    public class ChinaLifeCouponListAdapter extends RecyclerView.Adapter<CouponViewHolder> {
        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_coupon_chinalife, viewGroup, false);
            // The listener is attached once per created view and finds its coupon through the
            // position tag written in onBindViewHolder, since a recycled view shows a different
            // row each time.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, a row bound at position 3 carries tag 3, so couponList.get(3)
                    // supplies the couponId for the detail page.
                    CouponObject object = couponList.get((Integer) view.getTag());
                    Intent i = new Intent(ChinalifeCouponListActivity.this, CouponDetailActivity.class);
                    i.putExtra("couponId", object.couponId);
                    Log.d("aaaaaaa", "  object.couponId  " + object.couponId);
                    startActivityForResult(i, REQUEST_DETAIL);
                }
            });
            CouponViewHolder vh = new CouponViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(CouponViewHolder couponViewHolder, int i) {
            // Stores the position for the click listener set in onCreateViewHolder.
            couponViewHolder.view.setTag(i);
            // The image URL is the app domain, then /onepass/system/blob/, then the coupon's
            // imageId, loaded through the shared Volley image loader.
            couponViewHolder.niv_image.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + couponList.get(i).imageId, VolleySingleton.getInstance(ChinalifeCouponListActivity.this).getImageLoader());
            couponViewHolder.tv_bu_name.setText(couponList.get(i).title);
            Log.d("aaaaaaa",OnePassApplication.getDomain() + "/onepass/system/blob/" + couponList.get(i).imageId);

            // expireDate is parsed as yyyyMMdd and reformatted with the date pattern from
            // resources; a value that fails to parse leaves the expiry text blank.
            try {
                // One SimpleDateFormat serves both steps: it parses first, then its pattern is
                // switched before formatting.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Date expiry = format.parse(couponList.get(i).expireDate);
                format.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                couponViewHolder.tv_expiry.setText(format.format(expiry));
            } catch (ParseException e) {
                couponViewHolder.tv_expiry.setText("");
                e.printStackTrace();
            }

            // Cash takes priority: a coupon with both cash and percent above zero shows only the
            // cash value, e.g. discountCash 50 shows $50. With neither above zero, the discount
            // box is hidden.
            if (couponList.get(i).discountCash > 0) {
                couponViewHolder.discount_view.setVisibility(View.VISIBLE);
                couponViewHolder.tv_discount_title.setText(getString(R.string.general_coupon_list__cash));
                couponViewHolder.tv_discount.setText("$" + couponList.get(i).discountCash);
            } else if (couponList.get(i).discountPercent > 0) {
                couponViewHolder.discount_view.setVisibility(View.VISIBLE);
                couponViewHolder.tv_discount_title.setText(getString(R.string.general_coupon_list__off));
                couponViewHolder.tv_discount.setText(couponList.get(i).discountPercent + "%");
            } else {
                couponViewHolder.discount_view.setVisibility(View.GONE);
            }
            // COLLECTED and NEW each toggle their own badge, and any other status hides both;
            // status must be non-null because equals is called on it.
            if (couponList.get(i).status.equals("COLLECTED")) {
                couponViewHolder.collect_view.setVisibility(View.VISIBLE);
            } else {
                couponViewHolder.collect_view.setVisibility(View.GONE);
            }
            if (couponList.get(i).status.equals("NEW")) {
                couponViewHolder.collect_viewtwo.setVisibility(View.VISIBLE);
            } else {
                couponViewHolder.collect_viewtwo.setVisibility(View.GONE);
            }
            // Focus and selection on the title let it scroll as a marquee when the layout's
            // ellipsize setting allows it.
            couponViewHolder.tv_bu_name.setFocusable(true);
            couponViewHolder.tv_bu_name.requestFocus();
            couponViewHolder.tv_bu_name.setSelected(true);
        }

        @Override
        public int getItemCount() {
            // couponList is only assigned when a non-empty result arrives, and this adapter is
            // attached only at that point.
            return couponList.size();
        }


    }
}
