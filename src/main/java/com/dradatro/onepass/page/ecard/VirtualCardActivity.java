/*
 * Shows the user's one-pass id as text and as a QR code in a stand-alone activity. onCreate
 * installs a custom action bar whose back button finishes the activity, then init looks up the
 * views. loadView then sends the id request through the inherited spice manager. The listener
 * hides the progress bar on either outcome. On success it fills in the text and points the
 * NetworkImageView at a chart URL built from the id.
 */
package com.dradatro.onepass.page.ecard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.sinodynamic.onepass.R;

public class VirtualCardActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener{

    /**
     * Set to this at the start of onCreate, before loadView and the listener use it.
     */
    Context mContext;
    ProgressBar progressbar;
    NetworkImageView niv_qrcode;
    TextView tv_one_pass_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_virtualcard);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageButton imageButton = (ImageButton) v.findViewById(R.id.btn_back);
        title.setFocusable(true);
        title.requestFocus();
        title.setText(getString(R.string.general_virtual_card__title));
        title.setSelected(true);

        actionBar.setCustomView(v);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init must come before loadView, because loadView at once shows the progress bar that
        // init looks up.
        init();
        loadView();

    }



    private void init(){
        progressbar = (ProgressBar)findViewById(R.id.progressbar);
        niv_qrcode = (NetworkImageView)findViewById(R.id.niv_qrcode);
        tv_one_pass_id = (TextView)findViewById(R.id.tv_one_pass_id);
    }

    public void loadView() {
        progressbar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new GeneralApiInterface.GetOnePassIDRequest.Builder().build(mContext), "get_one_pass_id", -1, new GetOnePassIDRequestListener());
    }

    @Override
    public void onClick(View v) {

    }

    private class GetOnePassIDRequestListener extends AbstractRequestListener<GeneralApiInterface.GetOnePassIDRequest.Response> {

        @Override
        public Context getContext() {
            return mContext;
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
            // The URL template comes from the system property onepass.qrchart.url, falling back to
            // the built-in chart address. %s is replaced by the id, so an id of ABC123 gives a URL
            // ending in chl=ABC123. Volley's shared ImageLoader fetches and shows the image.
            niv_qrcode.setImageUrl(String.format(System.getProperty("onepass.qrchart.url", "https://chart.googleapis.com/chart?cht=qr&chs=500x500&chl=%s"), result.value),
                    VolleySingleton.getInstance(mContext).getImageLoader());
            Log.d("aaaaaaa",String.format("https://chart.googleapis.com/chart?cht=qr&chs=500x500&chl=%s", result.value));
        }
    }

}
