/*
 * Shows a list of up to six services as tiles and opens a detail screen for the tapped one.
 * onCreate binds the views, routes every tap to onClick and starts the "getService" request.
 * GetServiceRequestListener copies the first six results into static per-slot strings and pushes
 * names and preview-image URLs onto the static views. onClick later reads those same static
 * strings to fill the extras for ServiceDetailScreenActivity. A tile tapped before a response has
 * arrived therefore sends whatever its slot already holds: null on a first run, or values from an
 * earlier response.
 */
package com.dradatro.onepass.page.hko;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.hko.HKOServiceObject;
import com.dradatro.onepass.network.HKOApiInterface;
import com.dradatro.onepass.network.VolleySingleton;
import com.sinodynamic.onepass.R;

/**
 * Acts as its own click listener, so the back button and all six tile containers are handled by
 * one switch on the view id in onClick.
 */
public class ServicesActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener {

    @Inject
    SharedPreferences mSharedPreferences;
    /**
     * Static, so this context, the views and the slot values below are shared by every instance of
     * this screen. The context and views are cleared when the instance that set them is destroyed;
     * the slot values outlive it. The request listener reaches them through these fields.
     */
    static Context mContext;
    ImageButton btn_back;

    /**
     * Tile labels: result index 0 goes to textView_one, index 1 to textView_two, and so on up to
     * index 5 for textView_six.
     */
    public static TextView textView_one;
    public static TextView textView_two;
    public static TextView textView_three;
    public static TextView textView_four;
    public static TextView textView_five;
    public static TextView textView_six;

    /**
     * Preview images, loaded through Volley's image loader from the domain plus the blob path and
     * the matching preview slot value.
     */
    public static  NetworkImageView imageView_one;
    public static  NetworkImageView imageView_two;
    public static  NetworkImageView imageView_three;
    public static  NetworkImageView imageView_four;
    public static  NetworkImageView imageView_five;
    public static  NetworkImageView imageView_six;

    /**
     * Service names per slot, used both as tile labels and as the "name" extra for the detail
     * screen.
     */
    public static String textoneviewdata;
    public static String texttwoviewdata;
    public static String textthreeviewdata;
    public static String textfourviewdata;
    public static String textfiveviewdata;
    public static String textsixviewdata;

    /**
     * Preview image values per slot, appended to the blob path to form each tile's image URL.
     */
    private static String imagedata;
    private static String imagetwodata;
    private static String imagethreedata;
    private static String imagefourdata;
    private static String imagefivedata;
    private static String imagesixdata;

    /**
     * Detail image values per slot, passed on unchanged as the "detailImg" extra.
     */
    private static String detailImg;
    private static String detailtwoImg;
    private static String detailthreeImg;
    private static String detailfourImg;
    private static String detailfiveImg;
    private static String detailsixImg;

    /**
     * Content per slot, passed on unchanged as the "content" extra.
     */
    private static String content;
    private static String contentTwo;
    private static String contentThree;
    private static String contentFour;
    private static String contentFive;
    private static String contentSix;

    /**
     * Tile containers are only click targets; their id decides which slot onClick forwards.
     */
    private RelativeLayout relativeLayout_one;
    private RelativeLayout relativeLayout_two;
    private RelativeLayout relativeLayout_three;
    private RelativeLayout relativeLayout_four;
    private RelativeLayout relativeLayout_five;
    private RelativeLayout relativeLayout_six;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup below returns null.
        setContentView(R.layout.fragment_services_screen);
        // Set before the request is built and before the listener's getContext can run, since both
        // read this shared field.
        mContext = this;
        ActionBar actionBar = getSupportActionBar();
        // The bar is hidden, so leaving the screen relies on btn_back or the system back action.
        actionBar.hide();
        textView_one = (TextView) findViewById(R.id.textView_one);
        textView_two = (TextView) findViewById(R.id.textView_two);
        textView_three = (TextView) findViewById(R.id.textView_three);
        textView_four = (TextView) findViewById(R.id.textView_four);
        textView_five = (TextView) findViewById(R.id.textView_five);
        textView_six = (TextView) findViewById(R.id.textView_six);
        imageView_one = (NetworkImageView) findViewById(R.id.imageView_one);
        imageView_two = (NetworkImageView) findViewById(R.id.imageView_two);
        imageView_three = (NetworkImageView) findViewById(R.id.imageView_three);
        imageView_four = (NetworkImageView) findViewById(R.id.imageView_four);
        imageView_five = (NetworkImageView) findViewById(R.id.imageView_five);
        imageView_six = (NetworkImageView) findViewById(R.id.imageView_six);

        relativeLayout_one = (RelativeLayout) findViewById(R.id.relativeLayout_one);
        relativeLayout_two = (RelativeLayout) findViewById(R.id.relativeLayout_two);
        relativeLayout_three = (RelativeLayout) findViewById(R.id.relativeLayout_three);
        relativeLayout_four = (RelativeLayout) findViewById(R.id.relativeLayout_four);
        relativeLayout_five = (RelativeLayout) findViewById(R.id.relativeLayout_five);
        relativeLayout_six = (RelativeLayout) findViewById(R.id.relativeLayout_six);

        btn_back = (ImageButton) findViewById(R.id.btn_back);
        // The back button and the six containers below all share this activity as listener.
        btn_back.setOnClickListener(this);
        relativeLayout_one.setOnClickListener(this);
        relativeLayout_two.setOnClickListener(this);
        relativeLayout_three.setOnClickListener(this);
        relativeLayout_four.setOnClickListener(this);
        relativeLayout_five.setOnClickListener(this);
        relativeLayout_six.setOnClickListener(this);

        // The request is built with mContext and tagged with the key "getService". Success or
        // failure is reported to a new GetServiceRequestListener, which writes into the static
        // fields above.
        getSpiceManager().execute(new HKOApiInterface.GetService.Builder().build(mContext), "getService", -1L, new GetServiceRequestListener());

    }

    @Override
    protected void onDestroy() {
        // Only the instance that last ran onCreate clears the shared references. Example: if
        // instance A is still alive when instance B runs onCreate, mContext points to B, so
        // destroying A clears nothing and B's views stay in place. The slot strings are never
        // cleared here.
        if (mContext == this) {
            mContext = null;
            textView_one = null;
            textView_two = null;
            textView_three = null;
            textView_four = null;
            textView_five = null;
            textView_six = null;
            imageView_one = null;
            imageView_two = null;
            imageView_three = null;
            imageView_four = null;
            imageView_five = null;
            imageView_six = null;
        }
        super.onDestroy();
    }

    /**
     * Holds the most recent result list; it is only read inside onRequestSuccess.
     */
    HKOServiceObject.List listHkoServiceObject;
    /**
     * Bridges the request result to the screen through the static fields rather than through an
     * outer-instance view reference.
     */
    private class GetServiceRequestListener extends AbstractRequestListener<HKOServiceObject.List> {

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("result", "faile");
            return false;
        }

        @Override
        public void onRequestSuccess(HKOServiceObject.List result) {
            Log.v("requestsuccess", new Gson().toJson(result));
            listHkoServiceObject = result;

            for(int i = 0; i < listHkoServiceObject.size();i++) {
                HKOServiceObject hkoServiceObject = listHkoServiceObject.get(i);
                switch (i) {
                    case 0:
                        textoneviewdata = hkoServiceObject.name;
                        imagedata = hkoServiceObject.priviewImg;
                        detailImg = hkoServiceObject.detailImg;
                        content = hkoServiceObject.content;
                        break;
                    case 1:
                        texttwoviewdata = hkoServiceObject.name;
                        imagetwodata = hkoServiceObject.priviewImg;
                        detailtwoImg = hkoServiceObject.detailImg;
                        contentTwo = hkoServiceObject.content;
                        break;
                    case 2:
                        textthreeviewdata = hkoServiceObject.name;
                        imagethreedata = hkoServiceObject.priviewImg;
                        detailthreeImg = hkoServiceObject.detailImg;
                        contentThree= hkoServiceObject.content;
                        break;
                    case 3:
                        textfourviewdata = hkoServiceObject.name;
                        imagefourdata = hkoServiceObject.priviewImg;
                        detailfourImg = hkoServiceObject.detailImg;
                        contentFour= hkoServiceObject.content;
                        break;
                    case 4:
                        textfiveviewdata = hkoServiceObject.name;
                        imagefivedata = hkoServiceObject.priviewImg;
                        detailfiveImg = hkoServiceObject.detailImg;
                        contentFive= hkoServiceObject.content;
                        break;
                    case 5:
                        textsixviewdata = hkoServiceObject.name;
                        imagesixdata = hkoServiceObject.priviewImg;
                        detailsixImg = hkoServiceObject.detailImg;
                        contentSix= hkoServiceObject.content;
                        break;
                    default:
                        break;
                }
                // The six labels and six URLs are reapplied on every loop pass, not once after it.
                // With n items they are set n times, and the last pass shows every slot filled so
                // far.
                textView_one.setText(textoneviewdata);
                textView_two.setText(texttwoviewdata);
                textView_three.setText(textthreeviewdata);
                textView_four.setText(textfourviewdata);
                textView_five.setText(textfiveviewdata);
                textView_six.setText(textsixviewdata);
                // URL is domain + "/onepass/system/blob/" + the preview value. Example: a value
                // "abc" gives domain/onepass/system/blob/abc. A null slot is concatenated as the
                // text "null" by Java string concatenation.
                imageView_one.setImageUrl(OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" +imagedata, VolleySingleton.getInstance(mContext).getImageLoader());
                imageView_two.setImageUrl(OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" +imagetwodata, VolleySingleton.getInstance(mContext).getImageLoader());
                imageView_three.setImageUrl(OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" +imagethreedata, VolleySingleton.getInstance(mContext).getImageLoader());
                imageView_four.setImageUrl(OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" +imagefourdata, VolleySingleton.getInstance(mContext).getImageLoader());
                imageView_five.setImageUrl(OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" +imagefivedata, VolleySingleton.getInstance(mContext).getImageLoader());
                imageView_six.setImageUrl(OnePassApplication.getInstance().getDomain() + "/onepass/system/blob/" +imagesixdata, VolleySingleton.getInstance(mContext).getImageLoader());

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Closes this screen. Because mContext == this still holds for the last created
                // instance, its onDestroy then clears the shared views.
                finish();
                break;
            case R.id.relativeLayout_one:
                // Tile one forwards slot one, filled from result index 0. The cases below repeat
                // this pattern for slots two to six.
                Intent relativeLayoutoneIntent = new Intent(this, ServiceDetailScreenActivity.class);
                relativeLayoutoneIntent.putExtra("detailImg",detailImg);
                relativeLayoutoneIntent.putExtra("content",content);
                relativeLayoutoneIntent.putExtra("name",textoneviewdata);
                startActivity(relativeLayoutoneIntent);
                break;
            case R.id.relativeLayout_two:
                Intent relativeLayouttwoIntent = new Intent(this, ServiceDetailScreenActivity.class);
                relativeLayouttwoIntent.putExtra("detailImg",detailtwoImg);
                relativeLayouttwoIntent.putExtra("content",contentTwo);
                relativeLayouttwoIntent.putExtra("name",texttwoviewdata);
                startActivity(relativeLayouttwoIntent);
                break;
            case R.id.relativeLayout_three:
                Intent relativeLayoutthreeIntent = new Intent(this, ServiceDetailScreenActivity.class);
                relativeLayoutthreeIntent.putExtra("detailImg",detailthreeImg);
                relativeLayoutthreeIntent.putExtra("content",contentThree);
                relativeLayoutthreeIntent.putExtra("name",textthreeviewdata);
                startActivity(relativeLayoutthreeIntent);
                break;
            case R.id.relativeLayout_four:
                Intent relativeLayoutfourIntent = new Intent(this, ServiceDetailScreenActivity.class);
                relativeLayoutfourIntent.putExtra("detailImg",detailfourImg);
                relativeLayoutfourIntent.putExtra("content",contentFour);
                relativeLayoutfourIntent.putExtra("name",textfourviewdata);
                startActivity(relativeLayoutfourIntent);
                break;
            case R.id.relativeLayout_five:
                Intent relativeLayoutfiveIntent = new Intent(this, ServiceDetailScreenActivity.class);
                relativeLayoutfiveIntent.putExtra("detailImg",detailfiveImg);
                relativeLayoutfiveIntent.putExtra("content",contentFive);
                relativeLayoutfiveIntent.putExtra("name",textfiveviewdata);
                startActivity(relativeLayoutfiveIntent);
                break;
            case R.id.relativeLayout_six:
                Intent relativeLayoutsixIntent = new Intent(this, ServiceDetailScreenActivity.class);
                relativeLayoutsixIntent.putExtra("detailImg",detailsixImg);
                relativeLayoutsixIntent.putExtra("content",contentSix);
                relativeLayoutsixIntent.putExtra("name",textsixviewdata);
                startActivity(relativeLayoutsixIntent);
                break;

        }
    }
}
