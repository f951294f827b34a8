/*
 * Hosts the featured-gifts list as a child fragment and adds a scan menu action that reads a
 * coupon QR code and looks up that coupon. The scanner result goes to scanCoupon, which sends a
 * request through the host activity's spice manager. A redeemed coupon switches the host to its
 * second tab, and any other coupon opens CouponDetailActivity. Coming back from the detail screen
 * or a filter screen re-queries the list with Constants.FILTER. The host activity is cast to
 * CouponMainActivity, so it must be one.
 */
package com.dradatro.onepass.page.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsessive.zbar.CaptureActivity;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.page.chinalife.CHINALIFEApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class CouponFeaturedGiftsFragment
        extends RoboFragment implements View.OnClickListener {
    /**
     * Static, so it outlives each fragment instance until onDestroyView clears it.
     */
    private static View view;

    private Dialog dialog;

    private Window window;
    private static final int BTN_CODE_REQUEST =1400;
    private ProgressBar progressbar;
    private static final int REQUEST_DETAIL = 1234;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        couponMainActivity=(CouponMainActivity)getActivity();
        // Detach the previously inflated view from its old parent
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // A fresh view is inflated each time and stored in the static field.
        view = inflater.inflate(R.layout.fragment_coupon_featuredgifts, container, false);
        return view;
    }

    private void init(View view) {
        progressbar=(ProgressBar)view.findViewById(R.id.progressbar);
    }

    private int filter = 0;

    CouponFeaturedGiftsListFragment couponFeaturedGiftsListFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list fragment replaces whatever was in fragment_container each time the view is
        // created. onActivityResult sends its queries to this instance.
        couponFeaturedGiftsListFragment = new CouponFeaturedGiftsListFragment();
        init(view);
        getListViewFragment();
    }

    public void getListViewFragment() {
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,
                couponFeaturedGiftsListFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1122 delivers a new filter in the "result" extra (0 if that extra is missing), which is
        // stored globally and applied. 1123, the return from the detail screen, re-queries with
        // the stored filter whatever the result code. The scanner's code passes its "result"
        // string on to scanCoupon.
        if(requestCode == 1122){
            if(data!=null){
                Constants.FILTER = data.getIntExtra("result", 0);
                couponFeaturedGiftsListFragment.queryCouponList(Constants.FILTER);
            }

        }
        else if(requestCode == 1123){
            couponFeaturedGiftsListFragment.queryCouponList(Constants.FILTER);
        }
        else if(requestCode==BTN_CODE_REQUEST) {
            if (data != null) {
                scanCoupon(data.getExtras().getString("result"));
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_activity_coupon_left, menu);
    }

    private CouponMainActivity couponMainActivity;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.scan:
                // Asks for confirmation in a full-screen dialog before scanning. Confirm starts
                // the scanner under BTN_CODE_REQUEST and closes the dialog; cancel only closes it.
                dialog = new Dialog(getActivity(), R.style.fullDialog);
                dialog.show();
                window = dialog.getWindow();
                window.setContentView(R.layout.add_car);
                window.setGravity(Gravity.CENTER);
                TextView tv_confirm=(TextView)window.findViewById(R.id.tv_confirm);
                TextView tv_cancel=(TextView)window.findViewById(R.id.tv_cancel);
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, BTN_CODE_REQUEST);
                        dialog.cancel();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void scanCoupon(String codeid){
        // The host activity's spice manager runs the lookup. The progress bar stays visible until
        // the listener hides it.
        progressbar.setVisibility(View.VISIBLE);
        ((CouponMainActivity)this.getActivity()).getSpiceManager().execute(new CHINALIFEApiInterface.QrcodeRequest.Builder(codeid).build(getActivity()), "scan", -1L, new QrcodeRequestListener());

    }
    private class QrcodeRequestListener extends AbstractRequestListener<CouponObject> {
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
        public void onRequestSuccess(CouponObject result) {
            progressbar.setVisibility(View.GONE);
            // isAdded skips the work if the response arrives after the fragment has left its
            // activity. Redeemed coupons set the host's static flag and switch to tab index 1.
            if(result.status.equals("REDEEMED")){
                if(isAdded()) {
                    CouponMainActivity.isScanForRedeemed = true;
                    ((CouponMainActivity) getActivity()).mTabHost.setCurrentTab(1);
                }
            }else{
                if(isAdded()) {
                    Intent i = new Intent(getActivity(), CouponDetailActivity.class);
                    i.putExtra("couponId", result.couponId);
                    // Request code 1123 makes the list refresh when the detail screen returns.
                    startActivityForResult(i, 1123);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the host's tab widget each time the fragment resumes. couponMainActivity is set in
        // onCreateView, which runs before onResume.
        couponMainActivity.mTabWidget.setVisibility(View.VISIBLE);
    }
}
