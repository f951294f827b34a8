/*
 * Shows a filterable list of coupons inside a parent fragment whose host activity must be
 * CouponMainActivity. After the view is created, setFilterData builds the list of filter labels
 * and queryCouponList turns the chosen label into a filter code, a new flag and a status for a
 * GetCouponListSort request run by the activity's spice manager. CouponListRequestListener
 * receives the result, stores it in couponList and installs a fresh ChinaLifeCouponListAdapter,
 * which reads couponList for every row. The filter button and row clicks start activities through
 * the parent fragment, so their results (request codes 1122 and 1123) go to that parent and not to
 * this fragment.
 */
package com.dradatro.onepass.page.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.common.FilterListActivity;
import com.dradatro.onepass.widget.RoundCornerImageView;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Handles clicks on btn_filter itself; row clicks are handled by listeners the adapter attaches to
 * each row.
 */
public class CouponFeaturedGiftsListFragment extends Fragment implements View.OnClickListener{

    RecyclerView recycler_view;
    ProgressBar progressbar;
    TextView tv_empty_msg;
    ChinaLifeCouponListAdapter adatper;
    /**
     * Assigned only by a non-empty successful response, and the adapter is created right after, so
     * getItemCount, binding and row clicks always see a list.
     */
    CouponObject.List couponList;
    boolean isOnScrollUp = false;
    private int mScrolledDistance = 0;
    boolean isHasChangeTabwidgerStatus = false;
    /**
     * Request parameters set by queryCouponList; they persist between calls, so a label that
     * matches no branch is sent with the values from the previous query.
     */
    boolean newFlag = false;
    String status = null;

    @InjectView(R.id.btn_filter)
    LinearLayout btn_filter;

    /**
     * queryCouponList takes a parameter of the same name, so this field is not written there.
     */
    Integer filter = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_listview_featuredgifts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: the next statements use btn_filter and recycler_view, which init looks
        // up from the inflated view.
        init(view);

        btn_filter.setOnClickListener(this);
        recycler_view.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);



        // Must come before the first query, because queryCouponList reads listBuTemp by index
        // unless it is given 100.
        setFilterData();

        queryCouponList(Constants.FILTER);

    }

    private void init(View view) {

        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        tv_empty_msg = (TextView) view.findViewById(R.id.tv_empty_msg);
        btn_filter = (LinearLayout) view.findViewById(R.id.btn_filter);
    }


    /**
     * Takes an index into listBuTemp, or 100, and sends the request with cache key coupon_list,
     * the same key CouponListActivity uses. For example, with the fallback labels from
     * setFilterData (all, new, one pass), index 1 finds the new label, so filter becomes null,
     * newFlag true and status NEW. If no branch matches, the index itself is sent as the filter
     * code. The cast requires the host activity to be CouponMainActivity.
     */
    public void queryCouponList(Integer filter) {

        tv_empty_msg.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);


        // 100 selects the China Life coupons directly; otherwise filter is an index into the filter options
        if(filter != 100) {
            // Options are recognized by their localized text, not by position, so reordering the
            // label array does not change which code a label sends.
            if (listBuTemp.get(filter).equals(getString(R.string.general_message_list__filter_options_all))) {
                filter = null;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.general_message_list__filter_options_about_beauty))) {
                filter = 2;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.china_life))) {
                filter = 6;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.general_message_list__filter_options_drvio))) {
                filter = 3;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.general_message_list__filter_options_hkhc))) {
                filter = 5;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.hko_location_title))) {
                filter = 7;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.general_coupon_list__filter_options_new))) {
                // The new option sends no filter code and asks for status NEW instead.
                filter = null;
                newFlag = true;
                status = "NEW";
            } else if (listBuTemp.get(filter).equals(getString(R.string.general_message_list__filter_options_one_pass))) {
                filter = 1;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.general_message_list__filter_options_thmd))) {
                filter = 4;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.home_thmd_special_one))) {
                filter = 9;
                newFlag = false;
                status = null;
            } else if (listBuTemp.get(filter).equals(getString(R.string.home_thmd_special_two))) {
                filter = 10;
                newFlag = false;
                status = null;

            }
        }else{
            // Sends the same code that the china_life label maps to above, without reading
            // listBuTemp.
            filter = 6;
            newFlag = false;
            status = null;
        }

        ((CouponMainActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.GetCouponListSort.Builder(newFlag, status, filter, false).build(getActivity()), "coupon_list", -1L, new CouponListRequestListener());
    }

    private List<String> listBuTemp;
    private String bu_listSharePreference;
    private List<BuListObject> listBuListObject;
    /**
     * Labels come from Utils.setFilerData with the general_filter_options array; the list is later
     * shown by the filter picker and indexed by queryCouponList.
     */
    private void setFilterData() {

        listBuTemp = Utils.setFilerData(getActivity(), R.array.general_filter_options);

        // If the helper returns no labels, three defaults are added so the picker and the index
        // lookup still have options.
        if (listBuTemp.size() == 0) {
            listBuTemp.add(getString(R.string.general_message_list__filter_options_all));
            listBuTemp.add(getString(R.string.general_coupon_list__filter_options_new));
            listBuTemp.add(getString(R.string.general_message_list__filter_options_one_pass));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_filter:

                // The picker receives the labels as a String array extra, in the same order as
                // listBuTemp, so the index it reports can be passed back to queryCouponList.
                String[] filterArray = listBuTemp.toArray(new String[listBuTemp.size()]);


                Intent i = new Intent(getActivity(), FilterListActivity.class);
                i.putExtra("title", getString(R.string.bu_appointment_record_list__status_title));
                i.putExtra("optionStringArray", filterArray);

                // Started from the parent fragment, so the picked option arrives in the parent's
                // onActivityResult under code 1122, and the parent must call back into
                // queryCouponList.
                getParentFragment().startActivityForResult(i, 1122);

                break;

        }
    }



    /**
     * Looks up each row's views once, when the row is created, so binding does no view lookups;
     * collect_view marks COLLECTED coupons and collect_viewtwo marks NEW ones.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder{
        public View view;
        public RoundCornerImageView niv_image;
        public ImageView niv_bu_icon;
        public TextView tv_bu_name, tv_discount, tv_expiry, tv_discount_title;
        public View discount_view;
        public View collect_view;
        public View collect_viewtwo;

        public CouponViewHolder(View v) {
            super(v);
            view = v;

            discount_view = v.findViewById(R.id.discount_view);

            niv_bu_icon = (ImageView)v.findViewById(R.id.niv_bu_icon);
            collect_view = v.findViewById(R.id.collect_view);
            collect_viewtwo = v.findViewById(R.id.collect_viewtwo);
            niv_image = (RoundCornerImageView) v.findViewById(R.id.niv_image);
            tv_bu_name = (TextView)v.findViewById(R.id.tv_bu_name);
            tv_expiry = (TextView)v.findViewById(R.id.tv_expiry);
            tv_discount_title = (TextView)v.findViewById(R.id.tv_discount_title);
            tv_discount = (TextView)v.findViewById(R.id.tv_discount);
        }
    }

    /**
     * Rows are built from couponList; a new adapter is installed for each non-empty result, with
     * no in-place updates.
     */
    public class ChinaLifeCouponListAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_coupon_chinalife, viewGroup, false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position set in onBindViewHolder; reading it at click time
                    // keeps a recycled row pointing at the coupon it currently shows.
                    CouponObject couponObject = couponList.get((Integer)v.getTag());
                    Intent i = new Intent(getActivity(), CouponDetailActivity.class);
                    i.putExtra("couponId", couponObject.couponId);
                    Log.d("aaaaaaa", "  object.couponId  " + couponObject.status);

                    // Like the filter picker, the detail screen reports to the parent fragment,
                    // here under code 1123.
                    getParentFragment().startActivityForResult(i, 1123);
                }
            });
            CouponViewHolder vh = new CouponViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(CouponViewHolder couponViewHolder, int i) {
            // Each rebind overwrites the tag that the click listener reads.
            couponViewHolder.view.setTag(i);
            // The image URL is the app domain, then /onepass/system/blob/, then the coupon's
            // imageId, loaded through the shared Volley image loader.
            couponViewHolder.niv_image.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + couponList.get(i).imageId, VolleySingleton.getInstance(getActivity()).getImageLoader());
            couponViewHolder.tv_bu_name.setText(couponList.get(i).title );
            Log.d("aaaaaaa", OnePassApplication.getDomain() + "/onepass/system/blob/" + couponList.get(i).imageId );
            try {
                // A new formatter per bind, because applyPattern below switches it from the parse
                // pattern to the display pattern. If parsing fails, tv_expiry is cleared, so a
                // recycled row shows no other coupon's date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date date = sdf.parse(couponList.get(i).expireDate);
                sdf.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                couponViewHolder.tv_expiry.setText(sdf.format(date));
            } catch (ParseException e) {
                couponViewHolder.tv_expiry.setText("");
                e.printStackTrace();
            }
            // Cash wins over percent: a coupon with cash 50 and percent 10 shows the cash title
            // and $50. When both are zero the panel is hidden, and every branch sets visibility so
            // recycled rows don't keep another coupon's panel.
            if(couponList.get(i).discountCash > 0){
                couponViewHolder.discount_view.setVisibility(View.VISIBLE);
                couponViewHolder.tv_discount_title.setText(getString(R.string.general_coupon_list__cash));
                couponViewHolder.tv_discount.setText("$" + couponList.get(i).discountCash);
            }else if(couponList.get(i).discountPercent > 0){
                couponViewHolder.discount_view.setVisibility(View.VISIBLE);
                couponViewHolder.tv_discount_title.setText(getString(R.string.general_coupon_list__off));
                couponViewHolder.tv_discount.setText(couponList.get(i).discountPercent + "%");
            }else{
                couponViewHolder.discount_view.setVisibility(View.GONE);
            }

            // status must be non-null here. COLLECTED shows only the first badge, NEW only the
            // second, and any other value hides both.
            if(couponList.get(i).status.equals("COLLECTED")){
                couponViewHolder.collect_view.setVisibility(View.VISIBLE);
            }else{
                couponViewHolder.collect_view.setVisibility(View.GONE);
            }
            if(couponList.get(i).status.equals("NEW")){
                couponViewHolder.collect_viewtwo.setVisibility(View.VISIBLE);
            }else{
                couponViewHolder.collect_viewtwo.setVisibility(View.GONE);
            }

            // focus and select the title so long titles scroll as a marquee
            couponViewHolder.tv_bu_name.setFocusable(true);
            couponViewHolder.tv_bu_name.requestFocus();
            couponViewHolder.tv_bu_name.setSelected(true);

        }

        @Override
        public int getItemCount() {
            // couponList is set before the adapter is created, so this never reads a null list.
            return couponList.size();
        }
    }

    /**
     * Receives the coupon list request; both outcomes hide the progress bar that queryCouponList
     * showed.
     */
    private class CouponListRequestListener extends AbstractRequestListener<CouponObject.List> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Robin", "Get Coupon List Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(CouponObject.List result) {
            Log.v("Robin", "Get Coupon List Success:" + new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);

            // On an empty result, couponList and the adapter are left unchanged and only hidden
            // behind the empty message.
            if (result.size() == 0) {
                tv_empty_msg.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            } else {
                tv_empty_msg.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                // The list is assigned before the new adapter is attached, because the adapter
                // reads couponList as soon as it binds rows.
                couponList = result;
                adatper = new ChinaLifeCouponListAdapter();
                recycler_view.setAdapter(adatper);
                recyclerHight = recycler_view.getHeight();

            }


        }
    }




    private int recyclerHight;
}
