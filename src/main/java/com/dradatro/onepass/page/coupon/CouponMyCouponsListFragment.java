/*
 * Shows the signed-in user's coupons in a ListView. Each time the fragment resumes, it fetches the
 * list through the hosting CouponMainActivity's spice manager and builds a new adapter over the
 * rows that Utils.setMyCouponData derives from the result. Each row shows the coupon image, title,
 * reformatted expiry, discount and status divider, plus a check icon that is visible only while
 * isDeleteMode is true. Checking a row adds its id to listCoupondsId; deleteMyCouponds sends those
 * ids as one comma-joined string, and a successful delete clears the selection and reloads. A
 * static flag on CouponMainActivity makes the next successful load scroll to the redeemed rows.
 */
package com.dradatro.onepass.page.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.widget.RoundCornerImageView;
import com.sinodynamic.onepass.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The host must be a CouponMainActivity, because loadData and deleteMyCouponds cast getActivity()
 * to it to reach its spice manager.
 */
public class CouponMyCouponsListFragment extends Fragment implements View.OnClickListener {

    /**
     * Visible only after a load that returned at least one coupon; tv_empty_msg takes its place
     * when the result is empty.
     */
    public ListView recycler_view;
    ProgressBar progressbar;
    TextView tv_empty_msg;
    /**
     * The raw result of the last non-empty load; the adapter is built from the list that
     * Utils.setMyCouponData derives from it, not from this object directly.
     */
    CouponObject.List couponList;
    /**
     * A new instance is created on every non-empty load rather than refreshed in place.
     */
    public MyCouponsListAdapter adatper;
    private final int REQUESTCODE = 1316;

    /**
     * getView reads this at bind time, so changing it shows or hides the check icons only on rows
     * bound afterwards.
     */
    public boolean isDeleteMode = false;
    @Inject
    User user;
    ImageView deleteImageView;
    /**
     * Coupon ids, as strings, that are checked for deletion. It is kept apart from the adapter, so
     * checks survive row recycling and reloads until a delete succeeds. It is null until init
     * runs.
     */
    private List<String> listCoupondsId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_coupons_listview_mycoupons, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onResume, so the view fields exist by the time onResume calls
        // loadData.
        init(view);
    }

    private void init(View view) {
        recycler_view = (ListView) view.findViewById(R.id.recycler_view);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        tv_empty_msg = (TextView) view.findViewById(R.id.tv_empty_msg);
        deleteImageView = (ImageView)view.findViewById(R.id.my_coupond_delete_icon);

        // A new list is created on each view creation, so the selection does not outlive the
        // fragment's view.
        listCoupondsId = new ArrayList<>();
    }

    /**
     * The progress bar stays visible until CouponListRequestListener hides it, on either success
     * or failure.
     */
    public void loadData() {
        progressbar.setVisibility(View.VISIBLE);
        ((CouponMainActivity)getActivity()).getSpiceManager().execute(new GeneralApiInterface.GetMyCoupon.Builder().build(getActivity()), "my_coupon_list", -1L, new CouponListRequestListener());

    }
    /**
     * Sends one delete request for every checked id, joined with commas. For example, ids "12",
     * "7" and "30" become "12,7,30". With nothing checked the string stays empty and the request
     * is still sent.
     */
    public void deleteMyCouponds(){
        String stringId = new String();
        // The first id seeds the string, and each later id is appended after a comma, so there is
        // no leading or trailing separator.
        for(int i=0;i<listCoupondsId.size();i++){
            if(i==0)
                stringId = listCoupondsId.get(i);
            else
                stringId += "," +listCoupondsId.get(i);

        }
        // DeleteMyCoupondsListener hides this again whether the delete succeeds or fails.
        progressbar.setVisibility(View.VISIBLE);
        ((CouponMainActivity)getActivity()).getSpiceManager().execute(
                new GeneralApiInterface.DeleteMyCouponds.Builder(stringId).build(getActivity()),
                "delete_couponds",
                -1L,
                new DeleteMyCoupondsListener());
    }

    /**
     * View Holder for MyCoupons items
     */
    public static class ViewHolder {
        /**
         * Views are looked up once per inflated row and stored as that row's tag, so a recycled
         * row skips the findViewById calls.
         */
        LinearLayout ll_container;
        LinearLayout linearLayoutDivider;
        TextView textViewDivider;
        RoundCornerImageView niv_image;
        TextView tv_bu_name;
        TextView tv_expiry;
        TextView tv_discount_title;
        TextView tv_discount;
        View collect_view;
        View collect_viewtwo;
        View discount_view;
        ImageView niv_bu_icon;
        ImageView my_coupond_delete_icon;
    }

    /**
     * Binds the derived coupon rows; positions index straight into list, which must not change
     * while the adapter is attached.
     */
    public class MyCouponsListAdapter extends BaseAdapter {

        private Context context;
        private List<CouponObject> list;

        public MyCouponsListAdapter(Context context, List<CouponObject> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return the position itself; getView reads its data from
            // list rather than from getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CouponObject couponObject = list.get(position);
            final ViewHolder finalViewHolder;
            ViewHolder viewHolder;
            // Rows are reused, so anything a bind leaves unset keeps the value from the coupon
            // that last used this view.
            if(convertView == null){
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.divider_listviewz_mycoupons, null);
                viewHolder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
                viewHolder.linearLayoutDivider = (LinearLayout) convertView.findViewById(R.id.divider_ll);
                viewHolder.textViewDivider = (TextView) convertView.findViewById(R.id.divider_tv);
                viewHolder.niv_image = (RoundCornerImageView)convertView.findViewById(R.id.niv_image);
                viewHolder.tv_bu_name = (TextView) convertView.findViewById(R.id.tv_bu_name);
                viewHolder.tv_expiry = (TextView)convertView.findViewById(R.id.tv_expiry);
                viewHolder.tv_discount_title = (TextView)convertView.findViewById(R.id.tv_discount_title);
                viewHolder.tv_discount = (TextView)convertView.findViewById(R.id.tv_discount);
                viewHolder.collect_view = convertView.findViewById(R.id.collect_view);
                viewHolder.collect_viewtwo = convertView.findViewById(R.id.collect_viewtwo);
                viewHolder.discount_view = convertView.findViewById(R.id.discount_view);
                viewHolder.niv_bu_icon = (ImageView)convertView.findViewById(R.id.niv_bu_icon);
                viewHolder.my_coupond_delete_icon = (ImageView)convertView.findViewById(R.id.my_coupond_delete_icon);
                convertView.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // The image URL is the application domain plus a blob path and the coupon's imageId,
            // loaded through the shared Volley image loader.
            viewHolder.niv_image.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + couponObject.imageId, VolleySingleton.getInstance(getActivity()).getImageLoader());

            viewHolder.tv_bu_name.setText(couponObject.title);
            
            // expireDate arrives as yyyyMMdd and is reformatted with the localized pattern. If
            // parsing fails, the expiry text is cleared.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date dateTemp = sdf.parse(couponObject.expireDate);
                sdf.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                String expireDate = sdf.format(dateTemp);
                viewHolder.tv_expiry.setText(expireDate);
            } catch (ParseException e) {
                viewHolder.tv_expiry.setText("");
                e.printStackTrace();
            }
            
            // A cash discount takes precedence over a percentage. For example, cash 5 with percent
            // 10 shows "$5"; cash 0 with percent 10 shows "10%"; if both are 0, discount_view is
            // hidden.
            if(couponObject.discountCash > 0) {
            	viewHolder.discount_view.setVisibility(View.VISIBLE);
            	viewHolder.tv_discount_title.setText(getString(R.string.general_coupon_list__cash));
            	viewHolder.tv_discount.setText("$" + couponObject.discountCash);
            } else          
            if(couponObject.discountPercent > 0) {
            	viewHolder.discount_view.setVisibility(View.VISIBLE);
            	viewHolder.tv_discount_title.setText(getString(R.string.general_coupon_list__off));
            	viewHolder.tv_discount.setText(couponObject.discountPercent + "%");
            } else {
            	viewHolder.discount_view.setVisibility(View.GONE);
            }

            // status must be non-null because equals is called on it. Each of these three states
            // colours the divider strip, sets its label and hides collect_view.
            if(couponObject.status.equals("COLLECTED")){
                viewHolder.collect_view.setVisibility(View.GONE);
                viewHolder.linearLayoutDivider.setBackgroundColor(getResources().getColor(com.special.ResideMenu.R.color.coupons_collected));
                viewHolder.textViewDivider.setText(getString(R.string.coupon_collected));
            }else if(couponObject.status.equals("REDEEMED")){
                viewHolder.collect_view.setVisibility(View.GONE);
                viewHolder.linearLayoutDivider.setBackgroundColor(getResources().getColor(com.special.ResideMenu.R.color.coupons_redeemed));
                viewHolder.textViewDivider.setText(getString(R.string.coupon_redeemed));
            }else if(couponObject.status.equals("EXPIRED")){
                viewHolder.linearLayoutDivider.setBackgroundColor(getResources().getColor(com.special.ResideMenu.R.color.coupons_expired));
                viewHolder.textViewDivider.setText(getString(R.string.coupon_expired));
                viewHolder.collect_view.setVisibility(View.GONE);
            }
            
            // collect_viewtwo shows only for NEW coupons, and it is set in both branches so a
            // recycled row cannot keep it.
            if(couponObject.status.equals("NEW")){
            	viewHolder.collect_viewtwo.setVisibility(View.VISIBLE);
            } else {
            	viewHolder.collect_viewtwo.setVisibility(View.GONE);
            }
            
            // The divider strip coloured above is shown only on rows flagged isTitle.
            if(couponObject.isTitle){
                viewHolder.linearLayoutDivider.setVisibility(View.VISIBLE);
            }else{
                viewHolder.linearLayoutDivider.setVisibility(View.GONE);
            }

            // Marking the title selected is what lets a TextView with marquee ellipsizing scroll
            // its text.
            viewHolder.tv_bu_name.setFocusable(true);
            viewHolder.tv_bu_name.requestFocus();
            viewHolder.tv_bu_name.setSelected(true);
            // A one-element array so the anonymous listener can flip it. On every bind it starts
            // from whether listCoupondsId holds this coupon's id.
            final boolean[] isChecked = {listCoupondsId.contains(String.valueOf(couponObject.couponId))};
            finalViewHolder = viewHolder;
            // The icon is redrawn from the shared selection on each bind, so a recycled row shows
            // this coupon's state and not the previous one's.
            finalViewHolder.my_coupond_delete_icon.setBackgroundResource(isChecked[0] ? R.drawable.membership_list_check : R.drawable.membership_list_uncheck);
            // A new listener replaces the old one on each bind; it closes over this coupon and
            // this bind's array, so tapping a recycled row toggles only the coupon it now shows.
            viewHolder.my_coupond_delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isChecked[0]){
                        finalViewHolder.my_coupond_delete_icon.setBackgroundResource(R.drawable.membership_list_check);
                        isChecked[0] =true;
                        // The id is added as a string so that contains and remove match the values
                        // compared in deleteMyCouponds and in the check above; remove drops a
                        // single matching entry.
                        listCoupondsId.add(String.valueOf(couponObject.couponId));
                    } else {
                        finalViewHolder.my_coupond_delete_icon.setBackgroundResource(R.drawable.membership_list_uncheck);
                        isChecked[0] =false;
                        listCoupondsId.remove(String.valueOf(couponObject.couponId));
                    }
                }
            });

            if(isDeleteMode)
                viewHolder.my_coupond_delete_icon.setVisibility(View.VISIBLE);
            else
                viewHolder.my_coupond_delete_icon.setVisibility(View.GONE);


            // Opens the detail screen with the coupon's id and status. The list refreshes on
            // return because onResume calls loadData again.
            viewHolder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                    intent.putExtra("couponId", couponObject.couponId);
                    intent.putExtra("status", couponObject.status);
                    startActivityForResult(intent, REQUESTCODE);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Handles the result of deleteMyCouponds.
     */
    public class DeleteMyCoupondsListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {

            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void aVoid) {
            progressbar.setVisibility(View.GONE);
            // The selection is cleared before reloading so that no deleted id stays checked on the
            // new rows.
            listCoupondsId.clear();
           loadData();
        }
    }

    /**
     * Applies the result of loadData to the list or to the empty message.
     */
    private class CouponListRequestListener extends AbstractRequestListener<CouponObject.List> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Dorvan", "Get Coupon List Fail");
            progressbar.setVisibility(View.GONE);
            // Clearing the scan flag on failure stops a later successful load from jumping to the
            // redeemed rows.
            CouponMainActivity.isScanForRedeemed = false;
            return false;
        }

        @Override
        public void onRequestSuccess(CouponObject.List result) {
            progressbar.setVisibility(View.GONE);
            // An empty result only swaps visibility; the adapter from any earlier load is left on
            // the ListView.
            if(result.size() == 0){
                tv_empty_msg.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }else{
                tv_empty_msg.setVisibility(View.GONE);
                recycler_view.setVisibility(View.VISIBLE);

                couponList = result;

                // Declared final so the posted Runnable below can search the same rows that the
                // adapter shows.
                final List<CouponObject> listCouponObject = Utils.setMyCouponData(couponList);
                adatper = new MyCouponsListAdapter(getActivity(), listCouponObject);
                recycler_view.setAdapter(adatper);

                /**
                 * 自动移动至新扫描到的 Redeemed Item
                 */
                if(CouponMainActivity.isScanForRedeemed){
                    // The flag is cleared before posting, so only this load scrolls.
                    CouponMainActivity.isScanForRedeemed = false;
                    // Posting defers setSelection until the ListView has handled the adapter it
                    // was just given.
                    recycler_view.post(new Runnable() {
                        @Override
                        public void run() {
                            int position = getRedeemedPosition(listCouponObject);
                            recycler_view.setSelection(position);
                        }
                    });
                }

            }
        }
    }

    /**
     * Returns the index of the last row that is both REDEEMED and isTitle, or 0 when there is
     * none. For example, title rows at 0 (COLLECTED) and 4 (REDEEMED) give 4.
     */
    private int getRedeemedPosition(List<CouponObject> listCouponObject) {
        int position = 0;
        for(CouponObject couponObject : listCouponObject){
            if(couponObject.status.equals("REDEEMED"))
                if(couponObject.isTitle)
                    position = listCouponObject.indexOf(couponObject);
        }
        return position;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first display and on every return, including coming back from
        // CouponDetailActivity, so the list is fetched again each time.
        loadData();
    }

    /**
     * Binds a coupon into a row view the way getView does, but split by path: a new view
     * (groupView null) is inflated and tagged and gets only its image and title, while a reused
     * view gets the expiry, discount, status views and check listener. Nothing is returned, and
     * nothing here adds the view to ll_container.
     */
    private void setChildView(LinearLayout ll_container,final Context context, final List<CouponObject> list, final int groupPosition, View groupView) {
        final CouponObject couponObject = list.get(groupPosition);
        ViewHolder viewHolder = null;
        if(groupView == null){
            viewHolder   = new ViewHolder();
            groupView = (LayoutInflater.from(context).inflate(R.layout.divider_listviewz_mycoupons, null));
            viewHolder.ll_container = (LinearLayout)groupView.findViewById(R.id.ll_container);
            viewHolder.linearLayoutDivider = (LinearLayout)groupView.findViewById(R.id.divider_ll);
            viewHolder.textViewDivider = (TextView) groupView.findViewById(R.id.divider_tv);
            viewHolder.niv_image = (RoundCornerImageView) groupView.findViewById(R.id.niv_image);
            viewHolder.tv_bu_name = (TextView) groupView.findViewById(R.id.tv_bu_name);
            viewHolder.tv_expiry = (TextView) groupView.findViewById(R.id.tv_expiry);
            viewHolder.tv_discount_title = (TextView) groupView.findViewById(R.id.tv_discount_title);
            viewHolder.tv_discount = (TextView) groupView.findViewById(R.id.tv_discount);
            viewHolder.collect_view = groupView.findViewById(R.id.collect_view);
            viewHolder.collect_viewtwo = groupView.findViewById(R.id.collect_viewtwo);
            viewHolder.discount_view = groupView.findViewById(R.id.discount_view);
            viewHolder.niv_bu_icon = (ImageView)groupView.findViewById(R.id.niv_bu_icon);
            viewHolder.my_coupond_delete_icon = (ImageView)groupView.findViewById(R.id.my_coupond_delete_icon);
            groupView.setTag(viewHolder);

            viewHolder.niv_image.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + couponObject.imageId, VolleySingleton.getInstance(getActivity()).getImageLoader());
            viewHolder.tv_bu_name.setText(couponObject.title);

        }else{
            viewHolder = (ViewHolder) groupView.getTag();

            // If parsing fails, tv_expiry keeps whatever text the view already had.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date dateTemp = sdf.parse(couponObject.expireDate);
                sdf.applyPattern(getString(R.string.bu_appointment_record_detail__date_format));
                String expireDate = sdf.format(dateTemp);
                viewHolder.tv_expiry.setText(expireDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            if(couponObject.discountCash > 0) {
                viewHolder.discount_view.setVisibility(View.VISIBLE);
                viewHolder.tv_discount_title.setText(getString(R.string.general_coupon_list__cash));
                viewHolder.tv_discount.setText("$" + couponObject.discountCash);
            } else {
                if(couponObject.discountPercent > 0) {
                    viewHolder.discount_view.setVisibility(View.VISIBLE);
                    viewHolder.tv_discount_title.setText(getString(R.string.general_coupon_list__off));
                    viewHolder.tv_discount.setText(couponObject.discountPercent + "%");
                } else {
                    viewHolder.discount_view.setVisibility(View.GONE);
                }
            }

            if(couponObject.status.equals("COLLECTED")){
                viewHolder.collect_view.setVisibility(View.GONE);
            }else{
                viewHolder.collect_view.setVisibility(View.GONE);
            }
            if(couponObject.status.equals("NEW")){
                viewHolder.collect_viewtwo.setVisibility(View.VISIBLE);
            }else{
                viewHolder.collect_viewtwo.setVisibility(View.GONE);
            }
            viewHolder.tv_bu_name.setFocusable(true);
            viewHolder.tv_bu_name.requestFocus();
            viewHolder.tv_bu_name.setSelected(true);
            // Unlike getView, the check state here starts unchecked on every bind regardless of
            // listCoupondsId, and the icon's background is not redrawn before the listener is set.
            final boolean[] isChecked = {false};
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.my_coupond_delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isChecked[0]){
                        finalViewHolder.my_coupond_delete_icon.setBackgroundResource(R.drawable.membership_list_check);
                        isChecked[0] =true;
                        listCoupondsId.add(String.valueOf(couponObject.couponId));
                    } else {
                        finalViewHolder.my_coupond_delete_icon.setBackgroundResource(R.drawable.membership_list_uncheck);
                        isChecked[0] =false;
                        listCoupondsId.remove(String.valueOf(couponObject.couponId));
                    }
                }
            });

            // Icon visibility follows isDeleteMode only on this reuse path.
            if(isDeleteMode)
                viewHolder.my_coupond_delete_icon.setVisibility(View.VISIBLE);
            else
                viewHolder.my_coupond_delete_icon.setVisibility(View.GONE);
        }

    }

}
