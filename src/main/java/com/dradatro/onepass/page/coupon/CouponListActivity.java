/*
 * Activity that lists coupons with two spinners, one for filter and one for sort. onCreate sends a
 * first query, and every spinner selection stores its value and sends the query again.
 * CouponListRequestListener shows either the empty message or a new CouponListAdapter over
 * couponList. Tapping a row opens CouponDetailActivity for a result, and a RESULT_OK return
 * reloads the list.
 */
package com.dradatro.onepass.page.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.inject.Inject;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.user.User;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_coupon_list)
public class CouponListActivity extends AbstractSpiceActionBarActivity {

    /**
     * Ties the detail launch in the adapter to the refresh in onActivityResult.
     */
    private static final int REQUEST_DETAIL = 12345;

    @InjectView(R.id.recycler_view)
    RecyclerView recycler_view;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @InjectView(R.id.tv_empty_msg)
    TextView tv_empty_msg;

    @InjectView(R.id.sp_filter)
    Spinner sp_filter;

    @InjectView(R.id.sp_sort)
    Spinner sp_sort;

    @Inject
    User user;

    CouponListAdapter adatper;
    CouponObject.List couponList;

    /**
     * Sent unchanged as the spinner position; it starts at 0 for the first query from onCreate.
     */
    int filter;
    boolean sort = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.general_coupon_list__title));

        recycler_view.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);

        // Queries once with the default filter 0 and sort false, before the spinner listeners are
        // attached.
        queryCouponList();

        sp_filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filter = position;
                queryCouponList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        sp_sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the first sort option sends true: position 0 gives true, and any other
                // position gives false.
                sort = position == 0;
                queryCouponList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    /**
     * Shows the progress bar and clears the empty message, then sends the current filter and sort
     * with cache key coupon_list.
     */
    private void queryCouponList() {
        tv_empty_msg.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);

        getSpiceManager().execute(new GeneralApiInterface.CouponListRequest.Builder(filter, sort).build(this), "coupon_list", -1L, new CouponListRequestListener());
    }

    private class CouponListRequestListener extends AbstractRequestListener<CouponObject.List> {
        @Override
        public Context getContext() {
            return CouponListActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Robin", "Get Coupon List Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(CouponObject.List result) {
            Log.v("Robin", "Get Coupon List Success:"+result.size());
            progressbar.setVisibility(View.GONE);

            // On an empty result the previous couponList is kept but hidden, and the empty message
            // is shown.
            if (result.size() == 0) {
                tv_empty_msg.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            } else {
                tv_empty_msg.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);
                couponList = result;
                adatper = new CouponListAdapter();
                recycler_view.setAdapter(adatper);
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen returns RESULT_OK under REQUEST_DETAIL; a cancelled
        // return keeps the current list.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            queryCouponList();
        }
    }

    /**
     * Looks up each row's views once, when the row is created; both images are Volley
     * NetworkImageViews loaded from URLs.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder{
        public View view;
        public NetworkImageView niv_image, niv_bu_icon;
        public TextView tv_bu_name, tv_discount, tv_expiry, tv_discount_title;
        public View discount_view;
        public View collect_view;

        public CouponViewHolder(View v) {
            super(v);
            view = v;

            discount_view = v.findViewById(R.id.discount_view);
            collect_view = v.findViewById(R.id.collect_view);

            niv_bu_icon = (NetworkImageView)v.findViewById(R.id.niv_bu_icon);
            niv_image = (NetworkImageView)v.findViewById(R.id.niv_image);
            tv_bu_name = (TextView)v.findViewById(R.id.tv_bu_name);
            tv_expiry = (TextView)v.findViewById(R.id.tv_expiry);
            tv_discount_title = (TextView)v.findViewById(R.id.tv_discount_title);
            tv_discount = (TextView)v.findViewById(R.id.tv_discount);
        }
    }

    public class CouponListAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_coupon, viewGroup, false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position from the tag set during binding, so recycled rows open
                    // the coupon they currently show.
                    CouponObject couponObject = couponList.get((Integer)v.getTag());
                    Intent i = new Intent(CouponListActivity.this, CouponDetailActivity.class);
                    i.putExtra("couponId", couponObject.couponId);
                    startActivityForResult(i, REQUEST_DETAIL);
                }
            });
            CouponViewHolder vh = new CouponViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(CouponViewHolder couponViewHolder, int i) {
            couponViewHolder.view.setTag(i);
            // The row icon comes from couponTypeImageId and the main image from imageId, both
            // under the app domain's /onepass/system/blob/ path.
            couponViewHolder.niv_bu_icon.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + couponList.get(i).couponTypeImageId, VolleySingleton.getInstance(CouponListActivity.this).getImageLoader());
            // The placeholder is set before the URL, so it shows while the image loads.
            couponViewHolder.niv_image.setDefaultImageResId(R.drawable.coupon_image1);
            couponViewHolder.niv_image.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + couponList.get(i).imageId, VolleySingleton.getInstance(CouponListActivity.this).getImageLoader());
            couponViewHolder.tv_bu_name.setText(couponList.get(i).title);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date date = sdf.parse(couponList.get(i).expireDate);
                sdf.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                couponViewHolder.tv_expiry.setText(sdf.format(date));
            } catch (ParseException e) {
                couponViewHolder.tv_expiry.setText("");
                e.printStackTrace();
            }
            // Cash takes precedence over percent: cash 50 shows $50 under the cash title, percent
            // 20 alone shows 20%, and both zero hide the panel.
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

            // status must be non-null; only COLLECTED shows the badge, and the else branch clears
            // it on recycled rows.
            if(couponList.get(i).status.equals("COLLECTED")){
                couponViewHolder.collect_view.setVisibility(View.VISIBLE);
            }else{
                couponViewHolder.collect_view.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Safe to call because the adapter is created only after couponList is assigned.
            return couponList.size();
        }
    }
}
