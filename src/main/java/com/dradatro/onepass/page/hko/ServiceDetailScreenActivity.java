/*
 * Shows a service detail page: an image loaded through Volley's ImageLoader, plus content and
 * title text, all taken from intent extras. The back button closes the screen. Done opens
 * HKOLocationBrandDetailActivity with a fixed set of extras. The nested
 * ServiceDetailScreenRequestTask does a blocking HTTP GET of a fixed shop URL on a background
 * thread and stores the "phoneNumber" value from the JSON into a static field, which all instances
 * share.
 */
package com.dradatro.onepass.page.hko;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.network.VolleySingleton;
import com.sinodynamic.onepass.R;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailScreenActivity extends Activity implements View.OnClickListener {
    public NetworkImageView ImageView_image;
    private TextView webProtocol;
    ImageButton btn_back;
    private Button btn_done;
    private TextView service_tv_title;
    private static String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_comprehensive_eye_examination);
        ImageView_image = (NetworkImageView) findViewById(R.id.ImageView_image);
        webProtocol = (TextView) findViewById(R.id.web_protocol);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        service_tv_title = (TextView) findViewById(R.id.service_tv_title);
        btn_done = (Button) findViewById(R.id.btn_done);

        btn_back.setOnClickListener(this);
        btn_done.setOnClickListener(this);

        Intent intent = getIntent();
        // The image URL is the domain, "/onepass/system/blob/" and the "detailImg" extra joined
        // together; a missing extra becomes the text "null" in the URL.
        ImageView_image.setImageUrl(OnePassApplication.getDomain() + "/onepass/system/blob/" + intent.getStringExtra("detailImg"),
                VolleySingleton.getInstance(this).getImageLoader());
        webProtocol.setText(intent != null ? intent.getStringExtra("content") : "");
        service_tv_title.setText(intent != null ? intent.getStringExtra("name") : "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_done:
                // The extras are constants: buId 7, clinicId as the string "0", allowBooking
                // false, abbranobject "a" and isSpecial true.
                Intent intentShopDetail = new Intent(this, HKOLocationBrandDetailActivity.class);
                intentShopDetail.putExtra("buId", 7);
                intentShopDetail.putExtra("clinicId", "0");
                intentShopDetail.putExtra("allowBooking", false);
                intentShopDetail.putExtra("abbranobject", "a");
                intentShopDetail.putExtra("isSpecial", true);
                startActivity(intentShopDetail);
                break;
            default:
                break;
        }
    }


    /**
     * Being static, the task holds no reference to the activity; its only output is the static
     * phoneNumber field.
     */
    public static class ServiceDetailScreenRequestTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;

            URI url =URI.create(OnePassApplication.getDomain() + "/onepass/hko/shop/1?isSpecial=true");
            HttpGet httpget = new HttpGet(url);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            UsernamePasswordCredentials creds = new UsernamePasswordCredentials("username",
                    "password");

            // BasicResponseHandler throws an HttpResponseException, which is an IOException, for
            // status codes of 300 and above. That exception and bad JSON are both caught with no
            // action, so phoneNumber keeps its previous value.
            try {
                HttpResponse response = httpClient.execute(httpget);
                BasicResponseHandler handler = new BasicResponseHandler();

                String body = handler.handleResponse(response);
                JSONObject json = new JSONObject(body);
                phoneNumber = json.getString("phoneNumber");
            } catch (IOException e) {

            } catch (JSONException e) {

            } finally {
                // Shutting down the connection manager in finally frees its connections on success
                // and on every caught exception.
                httpClient.getConnectionManager().shutdown();
            }
            // The phone number reaches other code only through the static field; the value
            // returned here is null.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }
}
