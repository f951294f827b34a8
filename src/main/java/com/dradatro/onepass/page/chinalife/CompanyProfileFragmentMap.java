/*
 * Shows a Google map centred on one of three fixed places, shows the doctor, clinic and rest text
 * for that place, and lets the user switch places with three buttons. onCreate inflates the
 * layout, binds views in inview and asks the MapFragment for the map. Each onMapReady picks the
 * place, either from the field one set by a button or from the launching intent's extras, then
 * updates the views, camera and marker. A button click also starts a one-second Timer that counts
 * zoomInt down and posts each value to handler, which re-centres the camera at that zoom on the
 * main thread; one, longitude, atitude, map and zoomInt are the state these paths share.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sinodynamic.onepass.R;

import java.util.Timer;
import java.util.TimerTask;

public class CompanyProfileFragmentMap extends Activity implements OnMapReadyCallback {
    /**
     * Three groups of three text views, one view per place in each group; for a recognised code
     * word, onMapReady shows that place's view in every group and hides the other two.
     */
    private TextView tv_map_doctor_name, tv_map_doctor_nametwo, tv_map_doctor_namethree, tv_map_clinic_nameone,
            tv_map_clinic_nametwo, tv_map_clinic_namethree,
            tv_map_restone, tv_map_resttwo, tv_map_restthree;

    private Button bt_wanchai, bt_north_point, bt_sesame_oil;

    GoogleMap map;
    private Button btn_map_dismiss;

    /**
     * one carries a button's place name ("wanchai", "north_point" or "sesame_oil") into
     * onMapReady, which rewrites it to "one", "two" or "three".
     */
    String one, north_point, sesame_oil;
    String wanchai;
    /**
     * Coordinates of the current place; the value held in longitude goes into LatLng's first
     * (latitude) argument and atitude into its second.
     */
    private double longitude;
    private double atitude;
    private String location;

    /**
     * Current animated zoom level; each timer tick lowers it by one while it is above 18, so a run
     * from 20 posts 19, then 18, and the third tick cancels the timer.
     */
    int zoomInt = 20;
    /**
     * Created on the main thread during activity construction, so its messages are handled there;
     * the timer threads hand zoom levels to it because the map must be changed on the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LatLng sydney;

            // msg.what carries the zoom level, so each message re-centres on the current place at
            // that zoom.
            sydney = new LatLng(longitude, atitude);
            // setMyLocationEnabled needs a location permission; any exception here, including one
            // from a null map when a button is tapped before onMapReady, is caught and that tick
            // has no effect.
            try {
                map.setMyLocationEnabled(true);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, msg.what));
            } catch (Exception e) {

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_company_profile_map);


        // Views must be bound before the button listeners below are attached and before onMapReady
        // changes their visibility.
        inview();//初始化控件

        btn_map_dismiss = (Button) findViewById(R.id.btn_map_dismiss);
        // The fragment is held in a one-element final array, which the anonymous listeners below
        // read through.
        final MapFragment[] mapFragment = {(MapFragment) getFragmentManager().findFragmentById(R.id.map)};
        // getMapAsync calls onMapReady on the main thread once the map is available; on first
        // launch one is still null, so onMapReady takes its place from the intent.
        mapFragment[0].getMapAsync(this);


        bt_wanchai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting one before requesting the map makes the next onMapReady select this
                // place instead of the intent's place.
                one = "wanchai";

                mapFragment[0].getMapAsync(CompanyProfileFragmentMap.this);
                zoomInt = 20;
                // Each click creates a new Timer whose first tick comes after one second, then one
                // per second; zoomInt is reset to 20 first, so the camera steps to 19 and 18.
                // Timers from earlier clicks read and change the same zoomInt under the activity
                // lock, so all of them stop at 18.
                final Timer zoomTimer = new java.util.Timer();
                zoomTimer.schedule(new TimerTask() {
                    public void run() {
                        synchronized (CompanyProfileFragmentMap.this) {
                            if (zoomInt > 18) {
                                Message message = new Message();
                                zoomInt--;
                                message.what = zoomInt;
                                handler.sendMessage(message);
                            } else {
                                this.cancel();
                                zoomTimer.cancel();
                            }
                        }
                    }
                }, 1000, 1000);
            }
        });
        // Same flow as the first button, for the second place.
        bt_north_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one = "north_point";


                mapFragment[0].getMapAsync(CompanyProfileFragmentMap.this);
                zoomInt = 20;
                final Timer zoomTimer = new java.util.Timer();
                zoomTimer.schedule(new TimerTask() {
                    public void run() {
                        synchronized (CompanyProfileFragmentMap.this) {
                            if (zoomInt > 18) {
                                Message message = new Message();
                                zoomInt--;
                                message.what = zoomInt;
                                handler.sendMessage(message);
                            } else {
                                this.cancel();
                                zoomTimer.cancel();
                            }
                        }
                    }
                }, 1000, 1000);
            }
        });
        // Same flow as the first button, for the third place.
        bt_sesame_oil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one = "sesame_oil";

                mapFragment[0].getMapAsync(CompanyProfileFragmentMap.this);
                zoomInt = 20;
                final Timer zoomTimer = new java.util.Timer();
                zoomTimer.schedule(new TimerTask() {
                    public void run() {
                        synchronized (CompanyProfileFragmentMap.this) {
                            if (zoomInt > 18) {
                                Message message = new Message();
                                zoomInt--;
                                message.what = zoomInt;
                                handler.sendMessage(message);
                            } else {
                                this.cancel();
                                zoomTimer.cancel();
                            }
                        }
                    }
                }, 1000, 1000);
            }
        });
    }


    /**
     * Runs for the first getMapAsync and again after every button click, so it rebuilds the views,
     * camera and marker on each call.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        Intent in = getIntent();
        // Both extras are parsed on every call, even when a button click overrides them below; a
        // launch without them makes parseDouble throw a NullPointerException.
        longitude = Double.parseDouble(in.getStringExtra("longitude"));
        atitude = Double.parseDouble(in.getStringExtra("atitude"));
        String dizhi = in.getStringExtra("dizhi");
        Log.d("aaaaaaa", "ddd" + in.getStringExtra("jingwei") + " " + in.getStringExtra("northpoint") + "  " + in.getStringExtra("sesameoil") + "  " + longitude);
        try {
            // A button's place name is replaced by its code word, fixed coordinates and localized
            // label, so the display step below only needs to handle "one", "two" and "three".
            if (one == "wanchai") {
                one = "one";
                longitude = Double.parseDouble("22.278608");
                atitude = Double.parseDouble("114.178213");
                dizhi=getResources().getString(R.string.text_wanchai);
            } else if (one == "north_point") {
                one = "two";
                longitude = Double.parseDouble("22.291153");
                atitude = Double.parseDouble("114.201148");
                dizhi=getResources().getString(R.string.text_north_point);
            } else if (one == "sesame_oil") {
                one = "three";
                longitude = Double.parseDouble("22.313749");
                atitude = Double.parseDouble("114.170874");
                dizhi=getResources().getString(R.string.text_sesame_oil);
            } else {
                // With no button click pending, the place and the marker title come from the
                // launching intent's "jingwei" and "dizhi" extras.
                one = in.getStringExtra("jingwei");
                dizhi = in.getStringExtra("dizhi");
            }
            // The matching place's doctor, clinic and rest views are shown and its button gets the
            // selected icon; the other two places' views are hidden and their buttons get the
            // unselected icon.
            if (one.equals("one")||one=="one") {
                tv_map_doctor_name.setVisibility(View.VISIBLE);
                tv_map_doctor_nametwo.setVisibility(View.GONE);
                tv_map_doctor_namethree.setVisibility(View.GONE);
                tv_map_clinic_nameone.setVisibility(View.VISIBLE);
                tv_map_clinic_nametwo.setVisibility(View.GONE);
                tv_map_clinic_namethree.setVisibility(View.GONE);
                tv_map_restone.setVisibility(View.VISIBLE);
                tv_map_resttwo.setVisibility(View.GONE);
                tv_map_restthree.setVisibility(View.GONE);
                bt_wanchai.setBackgroundResource(R.drawable.chinalife_info_location_icon);
                bt_north_point.setBackgroundResource(R.drawable.chinalife_info_location_icon_unselect);
                bt_sesame_oil.setBackgroundResource(R.drawable.chinalife_info_location_icon_unselect);
            } else if (one.equals("two")||one=="two") {
                tv_map_doctor_name.setVisibility(View.GONE);
                tv_map_doctor_nametwo.setVisibility(View.VISIBLE);
                tv_map_doctor_namethree.setVisibility(View.GONE);
                tv_map_clinic_nameone.setVisibility(View.GONE);
                tv_map_clinic_nametwo.setVisibility(View.VISIBLE);
                tv_map_clinic_namethree.setVisibility(View.GONE);
                tv_map_restone.setVisibility(View.GONE);
                tv_map_resttwo.setVisibility(View.VISIBLE);
                tv_map_restthree.setVisibility(View.GONE);
                bt_wanchai.setBackgroundResource(R.drawable.chinalife_info_location_icon_unselect);
                bt_north_point.setBackgroundResource(R.drawable.chinalife_info_location_icon);
                bt_sesame_oil.setBackgroundResource(R.drawable.chinalife_info_location_icon_unselect);
            } else if (one.equals("three")||one=="three") {
                tv_map_doctor_name.setVisibility(View.GONE);
                tv_map_doctor_nametwo.setVisibility(View.GONE);
                tv_map_doctor_namethree.setVisibility(View.VISIBLE);
                tv_map_clinic_nameone.setVisibility(View.GONE);
                tv_map_clinic_nametwo.setVisibility(View.GONE);
                tv_map_clinic_namethree.setVisibility(View.VISIBLE);
                tv_map_restone.setVisibility(View.GONE);
                tv_map_resttwo.setVisibility(View.GONE);
                tv_map_restthree.setVisibility(View.VISIBLE);
                bt_wanchai.setBackgroundResource(R.drawable.chinalife_info_location_icon_unselect);
                bt_north_point.setBackgroundResource(R.drawable.chinalife_info_location_icon_unselect);
                bt_sesame_oil.setBackgroundResource(R.drawable.chinalife_info_location_icon);
            }
        } catch (Exception e) {
        }

        // Uses whatever coordinates were set above; clear() removes the previous marker before the
        // new one is added, so the map always holds a single marker after this method.
        LatLng sydney = new LatLng(longitude, atitude);
        map.setMyLocationEnabled(true);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 18));
        map.clear();
        map.addMarker(new MarkerOptions().title(dizhi).snippet(getResources().getString(R.string.home_btn_cl_two)).position(sydney));
        // zoomInt starts at 20, so on first launch this timer also posts 19 and 18; if a button's
        // timer has already lowered it to 18, this timer cancels on its first tick.
        final Timer zoomTimer = new java.util.Timer();
        zoomTimer.schedule(new TimerTask() {
            public void run() {
                synchronized (CompanyProfileFragmentMap.this) {
                    if (zoomInt > 18) {
                        Message message = new Message();
                        zoomInt--;
                        message.what = zoomInt;
                        handler.sendMessage(message);
                    } else {
                        this.cancel();
                        zoomTimer.cancel();
                    }
                }
            }
        }, 1000, 1000);
    }


    /**
     * Closes the map screen, returning to the screen that launched it.
     */
    public void onMapDismissButtonClick(View v) {
        finish();
    }

    /**
     * Binds the nine text views and three buttons; findViewById finds nothing until setContentView
     * has run, which is why onCreate calls this right after it.
     */
    public void inview() {
        tv_map_doctor_name = (TextView) findViewById(R.id.tv_map_doctor_name);
        tv_map_doctor_nametwo = (TextView) findViewById(R.id.tv_map_doctor_nametwo);
        tv_map_doctor_namethree = (TextView) findViewById(R.id.tv_map_doctor_namethree);
        tv_map_clinic_nameone = (TextView) findViewById(R.id.tv_map_clinic_nameone);
        tv_map_clinic_nametwo = (TextView) findViewById(R.id.tv_map_clinic_nametwo);
        tv_map_clinic_namethree = (TextView) findViewById(R.id.tv_map_clinic_namethree);
        tv_map_restone = (TextView) findViewById(R.id.tv_map_restone);
        tv_map_resttwo = (TextView) findViewById(R.id.tv_map_resttwo);
        tv_map_restthree = (TextView) findViewById(R.id.tv_map_restthree);

        bt_wanchai = (Button) findViewById(R.id.bt_wanchai);
        bt_north_point = (Button) findViewById(R.id.bt_north_point);
        bt_sesame_oil = (Button) findViewById(R.id.bt_sesame_oil);

    }
}
