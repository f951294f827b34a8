/*
 * Shows the user's coupon list by hosting CouponMyCouponsListFragment as a child fragment and
 * driving it from the options menu. Edit and done flip isDeleteMode here and in the list fragment,
 * then rebuild the menu; remove asks the list to delete. Scan confirms in a dialog, opens the QR
 * scanner and sends the scanned text as a QrcodeRequest. The reply either reloads the list for a
 * redeemed coupon or opens its detail screen, whose return also reloads the list.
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
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.general.CouponObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.page.chinalife.CHINALIFEApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class CouponMyCouponsFragment extends RoboFragment implements
        View.OnClickListener {

	private Dialog dialog;
	private Window window;
	/**
	 * Static, so one inflated layout is shared by every instance; onCreateView detaches the
	 * previous one from its parent and onDestroyView clears the reference.
	 */
	private static View view;
	CouponMyCouponsListFragment couponMyCouponsListFragment;
	private static final int BTN_MYCOUPONS_REQUEST = 0x0960;
	private boolean isDeleteMode = false;
	private ProgressBar progressbar;
	private CouponMainActivity couponMainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setHasOptionsMenu(true);
        couponMainActivity = (CouponMainActivity)getActivity();
		if(view != null) {
			ViewGroup vg = (ViewGroup)view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
		}

		view = inflater.inflate(R.layout.fragment_coupon_mycoupons, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A new list fragment is made each time the view is created and put into
		// fragment_container, replacing any earlier one.
		couponMyCouponsListFragment = new CouponMyCouponsListFragment();

		init(view);
		getListViewFragment();
	}

	private void init(View view) {
		progressbar=(ProgressBar) view.findViewById(R.id.progressbar);
	}

	public void getListViewFragment() {

		getChildFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, couponMyCouponsListFragment)
				.commit();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_activity_coupon_right, menu);
		// Runs again after each invalidateOptionsMenu call: edit alone shows outside delete mode,
		// and remove and done show inside it. The adapter is refreshed in both cases so the rows
		// redraw for the current mode.
		if (!isDeleteMode) {
			menu.findItem(R.id.edit).setVisible(true);
			menu.findItem(R.id.remove).setVisible(false);
			menu.findItem(R.id.done).setVisible(false);
			if (couponMyCouponsListFragment.adatper != null) {
				couponMyCouponsListFragment.adatper.notifyDataSetChanged();
			}
		} else {
			menu.findItem(R.id.edit).setVisible(false);
			menu.findItem(R.id.remove).setVisible(true);
			menu.findItem(R.id.done).setVisible(true);
			if (couponMyCouponsListFragment.adatper != null) {
				couponMyCouponsListFragment.adatper.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.scan:
			// The dialog only asks for confirmation; the scanner starts from its confirm button
			// and its result comes back under BTN_MYCOUPONS_REQUEST.
			dialog = new Dialog(getActivity(),R.style.fullDialog);
			dialog.show();
			window = dialog.getWindow();
			window.setContentView(R.layout.add_car);
			window.setGravity(Gravity.CENTER);
			final TextView tvconfirm=(TextView) window.findViewById(R.id.tv_confirm);
			final TextView tvcancel=(TextView) window.findViewById(R.id.tv_cancel);
			tvconfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), CaptureActivity.class);
					startActivityForResult(intent, BTN_MYCOUPONS_REQUEST);
					dialog.cancel();
				}
			});
			tvcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});


			break;
		case R.id.edit:
			isDeleteMode = true;
			// The list fragment keeps its own copy of the mode, so both flags are set before the
			// menu is rebuilt.
			couponMyCouponsListFragment.isDeleteMode = true;
			getActivity().invalidateOptionsMenu();

			break;
		case R.id.remove:
			couponMyCouponsListFragment.deleteMyCouponds();
			break;
		case R.id.done:
			isDeleteMode = false;
			couponMyCouponsListFragment.isDeleteMode = false;
			getActivity().invalidateOptionsMenu();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BTN_MYCOUPONS_REQUEST){
			// Without a returned intent no request is sent; otherwise the scanned text is read
			// from the result extra.
			if (data != null) {
				Bundle bundle = data.getExtras();
				scanCoupon(bundle.getString("result"));
			}
		} else if (requestCode == 1123) {
		    couponMyCouponsListFragment.loadData();
        }
	}

	@Override
	public void onClick(View v) {
	}
	public void scanCoupon(String codeid){
		// The spinner stays visible until the listener hides it on success or failure; the request
		// runs through the host activity's SpiceManager under the cache key scan.
		progressbar.setVisibility(View.VISIBLE);
	    ((CouponMainActivity) getActivity())
                .getSpiceManager()
                .execute(new CHINALIFEApiInterface.QrcodeRequest.Builder(codeid).build(getActivity()),"scan",-1L, new QrcodeRequestListener());
    }
    private class QrcodeRequestListener extends AbstractRequestListener<CouponObject>{

        @Override
        public void onRequestSuccess(CouponObject result) {
        	progressbar.setVisibility(View.GONE);
			// A REDEEMED coupon sets the shared flag and reloads the list instead of opening
			// details. Any other status opens CouponDetailActivity for that couponId, but only
			// while the fragment is still attached, because startActivityForResult needs an
			// attached fragment.
			if (result.status.equals("REDEEMED")) {
				CouponMainActivity.isScanForRedeemed = true;
				couponMyCouponsListFragment.loadData();
			} else if(isAdded()) {
                Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                intent.putExtra("couponId", result.couponId);
                startActivityForResult(intent, 1123);
            }
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
        	progressbar.setVisibility(View.GONE);
			return false;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Shows the tab bar again, since an upward drag in CouponMainActivity may have hidden it.
        couponMainActivity.mTabWidget.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }
}
