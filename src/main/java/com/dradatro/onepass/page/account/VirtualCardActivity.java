/*
 * Shows the user's one-pass ID both as text and as a QR code image, and fetches the ID from the
 * server when the activity is created. loadView sends the request, and GetOnePassIDRequestListener
 * fills both views. A replace button opens a dialog, and a RESULT_OK result under REQUEST_REPLACE
 * makes the activity fetch the ID again.
 */
package com.dradatro.onepass.page.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_virtual_card)
public class VirtualCardActivity extends AbstractSpiceActionBarActivity
{
    /**
     * Only a RESULT_OK result under this code makes onActivityResult send a new ID request.
     */
    private static final int REQUEST_REPLACE = 2222;

    @InjectView(R.id.tv_one_pass_id)
    TextView tv_one_pass_id;

    @InjectView(R.id.niv_qrcode)
    NetworkImageView niv_qrcode;

    @InjectView(R.id.progressbar)
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.general_virtual_card__title));

        loadView();

    }

    /**
     * The spinner shows until the listener hides it, on success or failure.
     */
    public void loadView() {
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(
                new GeneralApiInterface.GetOnePassIDRequest.Builder().
                        build(this), "get_one_pass_id", -1L,
                new GetOnePassIDRequestListener());
    }

    public void onReplaceButtonClicked(View v) {
        // Only shows the replace dialog, under the tag "dialog"; the ID is not fetched again here.
        VirtualCardReplaceDialogFragment newFragment = VirtualCardReplaceDialogFragment.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_REPLACE) {
            progressbar.setVisibility(View.VISIBLE);
            getSpiceManager().execute(
                    new GeneralApiInterface.GetOnePassIDRequest.Builder().
                            build(this), "get_one_pass_id", -1L,
                    new GetOnePassIDRequestListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Used for both the first load and the fetch after a replacement, so its log text says
     * "Replace" on either path.
     */
    private class GetOnePassIDRequestListener extends
            AbstractRequestListener<GeneralApiInterface.GetOnePassIDRequest.Response> {
        @Override
        public Context getContext() {
            return VirtualCardActivity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Replace Virtual Card Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.GetOnePassIDRequest.Response result) {
            Log.v("Kazaf", "Replace Virtual Card Success");
            progressbar.setVisibility(View.GONE);

            tv_one_pass_id.setText(result.value);

            // The QR image URL comes from the system property onepass.qrchart.url when it is set,
            // and from a built-in chart URL otherwise. The ID fills the %s placeholder exactly as
            // received, without URL encoding, and Volley's shared image loader fetches the image.
            niv_qrcode.setImageUrl(String.format(
                    System.getProperty("onepass.qrchart.url", "https://chart.googleapis.com/chart?cht=qr&chs=500x500&chl=%s"),
                    result.value), VolleySingleton.getInstance(VirtualCardActivity.this).getImageLoader());
        }
    }
}
