/*
 * Shows the detail page of one beauty brand shop. onCreate sets up a custom action bar and
 * requests the brand detail, and the request listener stores the returned ABBrandObject and calls
 * configView to fill the inherited views. The appointment, phone, map and star actions all read
 * that one abBrandObject field, so they depend on the detail request having succeeded first. The
 * booking bar appears only when allowBooking is true, and the star toggle only for logged-in
 * users.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractBUDetailActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.ABApiInterface;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.dradatro.onepass.page.common.DatePickerActivity;
import com.sinodynamic.onepass.R;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectExtra;

public class ABBrandDetailActivity extends AbstractBUDetailActivity {

	@InjectExtra("buId")
	protected int buId;

	/**
	 * Optional extra, used as the key of the detail request in onCreate.
	 */
	@InjectExtra(value = "clinicId", optional = true)
	protected String clinicId;

	/**
	 * Optional extra; when absent the field keeps its default of false and the booking bar stays
	 * hidden.
	 */
	@InjectExtra(value = "allowBooking", optional = true)
    protected boolean allowBooking;

	/**
	 * Null until the detail request succeeds; every later action reads from it.
	 */
	ABBrandObject abBrandObject;

	private final int[] serviceViewIds = {R.id.tv_service1,R.id.tv_service2,R.id.tv_service3,R.id.tv_service4,
			R.id.tv_service5,R.id.tv_service6,R.id.tv_service7,R.id.tv_service8,R.id.tv_service9};

	private final int[] servicedian = {R.id.tv_service9,R.id.tv_service10,R.id.tv_service11,R.id.tv_service12,
			R.id.tv_service13,R.id.tv_service14,R.id.tv_service15,R.id.tv_service16};


	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Action Bar Setting
		 */
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


		// inflate the custom action bar view
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.actionbar_layout, null);

		// cache the View objects

		TextView tvTitle = (TextView) v.findViewById(com.fima.cardsui.R.id.title);
		ImageButton ibBack = (ImageButton) v.findViewById(R.id.btn_back);

		tvTitle.setFocusable(true);
		tvTitle.requestFocus();

		tvTitle.setText(getString(R.string.bu_shop_detail__title));
		tvTitle.setSelected(true);
		actionBar.setCustomView(v);

		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		isShowNoNetworkDialog = false;
        
        
        // The detail is fetched by clinicId under the cache key "getClinicDetails", and configView
        // runs only from the success callback, after abBrandObject has been set.
        getSpiceManager().execute(
                new ABApiInterface.GetBrandDetailRequest.Builder(clinicId).build(this),
                "getClinicDetails", -1L,
                new GetBrandDetailRequestListener());
		textView_Service.setText(getResources().getString(R.string.bu_appointment_record_detail__textView_Service));
		textView_hour_title.setText(getResources().getString(R.string.bu_clinic_detail__office_hour_title));



	}

	@Override
	public void makeAppointment(){
		// Hands the whole brand object to the date picker as JSON, tagged with the AboutBeauty
		// business type.
		Intent i = new Intent(this, DatePickerActivity.class);
        i.putExtra("buType", Constants.BUType.AboutBeauty);
        i.putExtra("bu", "aboutbeauty");
        i.putExtra("appointmentParamJSON", new Gson().toJson(abBrandObject));
        startActivity(i);
	}

	@Override
	public String getPhoneNumber(){
		// Reads from the loaded brand, so it relies on the detail request having already set
		// abBrandObject.
		return abBrandObject.phoneNumber;
	}

    @Override
    public void configView() {

        Log.v("configview", new Gson().toJson(abBrandObject));
        // The image field is a blob id appended to the server's blob path, and Volley's shared
        // image loader fetches the result.
        iv_image.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + abBrandObject.image, VolleySingleton.getInstance(this).getImageLoader());
        tv_name.setText(abBrandObject.brandName + " (" + abBrandObject.shopName + ")");
        tv_clinic_location.setText(abBrandObject.address);
        tv_phone.setText(Utils.formatPhoneNumber(abBrandObject.phoneNumber));
        tv_office_hour.setText(StringUtils.join(abBrandObject.schedule, "\n"));

		vg_parent_container.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the bottom bar's space in the layout when booking is
		// not allowed.
		vg_bottom_btn.setVisibility(allowBooking ? View.VISIBLE : View.INVISIBLE);

		// The checked state is set before the listener below is attached, so restoring the saved
		// star does not trigger that listener.
		tb_star.setChecked(abBrandObject.starred);
		// The tag carries the brand, so the listener reads brandId from the button itself.
		tb_star.setTag(abBrandObject);
		tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Sends a brand like or unlike for "ab" with the brand id as a string; the
				// object's starred field is updated only in onLikePartySuccess, not here.
				isChanged=true;
				getSpiceManager().execute(
        				new GeneralApiInterface.LikePartyRequest.Builder("brand","ab" ,""+((ABBrandObject)compoundButton.getTag()).brandId,isChecked).build(ABBrandDetailActivity.this),
                        "likeParty", -1L,
                        new LikePartyListener());
			}
		});

		services_view.setVisibility(View.VISIBLE);

		ll_ab_service_content.setVisibility(View.VISIBLE);


		// Services are shown two per row; an odd last one hides the separator dot
		for(int i=0;i<(abBrandObject.services.size() / 2 + abBrandObject.services.size() % 2 );i++){
			View view = LayoutInflater.from(this).inflate(R.layout.item_ab_service, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);


			if(abBrandObject.services.size() % 2 != 0){
				// The inner loop runs once with j = 0. For the final row of an odd count, index
				// i*2 is the last service, so break leaves before any second name is read.
				for(int j=0;j<1;j++){
					if(i ==  (abBrandObject.services.size() / 2 + abBrandObject.services.size() % 2 ) -1){
						TextView tv_service_first = (TextView) view.findViewById(R.id.tv_service_first);
						tv_service_first.setText(abBrandObject.services.get(i * 2).name);
						TextView tv_dot = (TextView) view.findViewById(R.id.tv_dot);
						tv_dot.setVisibility(View.GONE);
						break;
					}
					TextView tv_service_first = (TextView) view.findViewById(R.id.tv_service_first);
					tv_service_first.setText(abBrandObject.services.get((i * 2) + j).name);
					TextView tv_service_second = (TextView) view.findViewById(R.id.tv_service_second);
					tv_service_second.setText(abBrandObject.services.get(((i * 2) + j) + 1).name);
				}
			}else{
				for(int j=0;j<1;j++){
					TextView tv_service_first = (TextView) view.findViewById(R.id.tv_service_first);
					tv_service_first.setText(abBrandObject.services.get((i * 2) + j).name);
					TextView tv_service_second = (TextView) view.findViewById(R.id.tv_service_second);
					tv_service_second.setText(abBrandObject.services.get(((i * 2) + j) + 1).name);
				}
			}
			ll_ab_service_content.addView(view);
		}

		if(user.isLoggedIn())
		{
			tb_star.setVisibility(View.VISIBLE);
		}
		else
		{
			tb_star.setVisibility(View.GONE);
		}
    }

    @Override
	public void onLikePartySuccess(boolean isLike) {
		// Keeps the in-memory brand in step with the server, so JSON later passed to booking or
		// the map carries the current starred value.
		abBrandObject.starred=isLike;
	}

    @Override
    public void onMapButtonClicked(View v) {
        Intent i = new Intent(this,
                ABBrandDetailMapActivity.class);
        i.putExtra("objectJson", new Gson().toJson(abBrandObject));
        startActivity(i);
    }


    private class GetBrandDetailRequestListener extends
            AbstractRequestListener<ABBrandObject> {

        @Override
        public Context getContext() {
            return ABBrandDetailActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {

            Log.v("Mira", "Get doctor detail fail");

            // The progress bar is hidden on failure as well as on success, but on failure
            // configView is not called.
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(ABBrandObject result) {
            Log.v("Mira", "Get doctor detail Success");

            progressbar.setVisibility(View.GONE);

            // Must be assigned before configView, which reads every displayed value from it.
            abBrandObject = result;

            configView();
        }
    }

}
