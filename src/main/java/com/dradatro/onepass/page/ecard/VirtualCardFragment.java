/*
 * Shows the one-pass id and its QR code inside a tab of the host activity, fetching the id each
 * time the view is created. The request goes through the host's spice manager, so the host must
 * extend AbstractSpiceActionBarActivity. The tab switch below also needs it to be an
 * AbstractBUMainActivity. The listener hides the progress bar on either outcome and, on success,
 * fills in the text and QR image the same way VirtualCardActivity does.
 */
package com.dradatro.onepass.page.ecard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractBUMainActivity;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class VirtualCardFragment extends RoboFragment {

    private static final int REQUEST_REPLACE = 2222;

    private View view;
    ProgressBar progressbar;
    NetworkImageView niv_qrcode;
    TextView tv_one_pass_id;

    @Inject
    SharedPreferences mSharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Reads the same MEMBERSHIPLIST_FIRST flag as MembershipListFragment, defaulting to true.
        // When false is stored it jumps to tab 1, which VirtualCardMainActivity maps to
        // MembershipListFragment. That fragment then opens the add screen and stores true.
        if(!mSharedPreferences.getBoolean("MEMBERSHIPLIST_FIRST", true))
            ((AbstractBUMainActivity)getActivity()).mTabHost.setCurrentTab(1);


        view = inflater.inflate(R.layout.activity_virtual_card, container, false);
        progressbar = (ProgressBar)view.findViewById(R.id.progressbar);
        niv_qrcode = (NetworkImageView)view.findViewById(R.id.niv_qrcode);
        tv_one_pass_id = (TextView)view.findViewById(R.id.tv_one_pass_id);
        // Runs after the view lookups because loadView shows the progress bar at once.
        loadView();
        return view;
    }

    public void loadView() {
        progressbar.setVisibility(View.VISIBLE);
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.GetOnePassIDRequest.Builder().build(getActivity()), "get_one_pass_id", -1, new GetOnePassIDRequestListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class GetOnePassIDRequestListener extends AbstractRequestListener<GeneralApiInterface.GetOnePassIDRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Jorin", "Replace Virtual Card Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.GetOnePassIDRequest.Response result) {
            Log.v("Jorin", "Replace Virtual Card Success");
            progressbar.setVisibility(View.GONE);
            tv_one_pass_id.setText(result.value);
            // %s in the template, taken from onepass.qrchart.url or the default chart address, is
            // replaced by the id; an id of ABC123 gives a URL ending in chl=ABC123.
            niv_qrcode.setImageUrl(String.format(System.getProperty("onepass.qrchart.url", "https://chart.googleapis.com/chart?cht=qr&chs=500x500&chl=%s"), result.value), VolleySingleton.getInstance(getActivity()).getImageLoader());
            Log.d("aaaaaaa",String.format("https://chart.googleapis.com/chart?cht=qr&chs=500x500&chl=%s", result.value));
        }
    }

}
