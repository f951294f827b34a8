/*
 * Drives the home screen: a strip of twenty-one service icon slots, a cross-fading background, a
 * spinning logo, header buttons and a notification badge. On each resume it requests the service
 * list from the server, and also the new-message count when the user is logged in. It merges that
 * reply with the icon order saved under the "BU_LIST" preference, stores the merged list, and lays
 * out only the active entries on the slots. Icons wired through q9andHealthVisionIconClick fetch
 * the clinic list and open the clinic page for one named clinic. The background runnable is posted
 * on resume and removed on pause, and a downward swipe reported by MainActivity opens search.
 */
package com.dradatro.onepass.page.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.thmd.THMDClickObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.THMDApiInterface;
import com.dradatro.onepass.page.thmd.THMDMainActivity;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.Rotate3dAnimation;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class HomeFragment extends RoboFragment implements View.OnClickListener {

    @InjectView(R.id.ib_menu)
    ImageButton ib_menu;
    @InjectView(R.id.ib_coupon)
    ImageButton ib_coupon;
    @InjectView(R.id.ib_msg)
    ImageButton ib_msg;

    @InjectView(R.id.iv_new_coupon_count)
    TextView iv_new_coupon_count;
    @InjectView(R.id.iv_new_msg_count)
    TextView iv_new_msg_count;
    /**
     * Shown when either the new-coupon or the new-message count is non-zero, and hidden when the
     * user is logged out.
     */
    @InjectView(R.id.tv_message_notification)
    public TextView tv_message_notification;

    @InjectView(R.id.iv_bg)
    ImageView iv_bg;
    @InjectView(R.id.iv_bg_2)
    ImageView iv_bg_2;
    @InjectView(R.id.vg_content_container)
    View vg_content_container;

    @InjectView(R.id.btn_one)
    View btn_one;
    @InjectView(R.id.btn_two)
    View btn_two;
    @InjectView(R.id.btn_three)
    View btn_three;
    @InjectView(R.id.btn_four)
    View btn_four;
    @InjectView(R.id.btn_five)
    View btn_five;
    @InjectView(R.id.btn_six)
    View btn_six;
    @InjectView(R.id.btn_seven)
    View btn_seven;
    @InjectView(R.id.btn_eight)
    View btn_eight;
    @InjectView(R.id.btn_nine)
    View btn_nine;
    @InjectView(R.id.btn_ten)
    View btn_ten;
    @InjectView(R.id.btn_eleven)
    View btn_eleven;
    @InjectView(R.id.btn_twelve)
    View btn_twelve;
    @InjectView(R.id.btn_thirteen)
    View btn_thirteen;
    @InjectView(R.id.btn_fourteen)
    View btn_fourteen;
    @InjectView(R.id.btn_fifteen)
    View btn_fifteen;
    @InjectView(R.id.btn_sixteen)
    View btn_sixteen;
    @InjectView(R.id.btn_seventeen)
    View btn_seventeen;
    @InjectView(R.id.btn_eightteen)
    View btn_eightteen;
    @InjectView(R.id.btn_nineteen)
    View btn_nineteen;
    @InjectView(R.id.btn_tweenty)
    View btn_tweenty;
    @InjectView(R.id.btn_tweenty_one)
    View btn_tweenty_one;

    /**
     * Icon images paired with the slot containers above; setIconList draws the i-th active entry
     * into the i-th image view of the list built from these.
     */
    @InjectView(R.id.btn_one_iv)
    ImageView btn_one_iv;
    @InjectView(R.id.btn_two_iv)
    ImageView btn_two_iv;
    @InjectView(R.id.btn_three_iv)
    ImageView btn_three_iv;
    @InjectView(R.id.btn_four_iv)
    ImageView btn_four_iv;
    @InjectView(R.id.btn_five_iv)
    ImageView btn_five_iv;
    @InjectView(R.id.btn_six_iv)
    ImageView btn_six_iv;
    @InjectView(R.id.btn_seven_iv)
    ImageView btn_seven_iv;
    @InjectView(R.id.btn_eight_iv)
    ImageView btn_eight_iv;
    @InjectView(R.id.btn_nine_iv)
    ImageView btn_nine_iv;
    @InjectView(R.id.btn_ten_iv)
    ImageView btn_ten_iv;
    @InjectView(R.id.btn_eleven_iv)
    ImageView btn_eleven_iv;
    @InjectView(R.id.btn_twelve_iv)
    ImageView btn_twelve_iv;
    @InjectView(R.id.btn_thirteen_iv)
    ImageView btn_thirteen_iv;
    @InjectView(R.id.btn_fourteen_iv)
    ImageView btn_fourteen_iv;
    @InjectView(R.id.btn_fifteen_iv)
    ImageView btn_fifteen_iv;
    @InjectView(R.id.btn_sixteen_iv)
    ImageView btn_sixteen_iv;
    @InjectView(R.id.btn_seventeen_iv)
    ImageView btn_seventeen_iv;
    @InjectView(R.id.btn_eightteen_iv)
    ImageView btn_eightteen_iv;
    @InjectView(R.id.btn_nineteen_iv)
    ImageView btn_nineteen_iv;
    @InjectView(R.id.btn_tweenty_iv)
    ImageView btn_tweenty_iv;
    @InjectView(R.id.btn_tweenty_one_iv)
    ImageView btn_tweenty_one_iv;

    @InjectView(R.id.home_hs)
    HorizontalScrollView home_hs;

    @InjectView(R.id.ll_content)
    LinearLayout ll_content;

    /**
     * Visible while a clinic-list request started from a special icon is in flight, and hidden
     * again on either success or failure.
     */
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    @InjectView(R.id.iv_logo)
    ImageView iv_logo;

    @Inject
    SharedPreferences mSharedPreferences;

    @Inject
    User user;

    /**
     * Slide-in and slide-out sets used by changeBackgroundRunnable; they are loaded in
     * onCreateView, before onResume first posts the runnable.
     */
    AnimationSet alphaAnimationIn, alphaAnimationOut;
    /**
     * Which special clinic was tapped: -1 for none, or the number passed to
     * q9andHealthVisionIconClick; GetClinicListRequestListener acts only on 0 or 1.
     */
    private int special = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // loadAnimation returns a plain Animation, so this cast needs the root element of each
        // anim resource to be a set.
        alphaAnimationIn = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.background_image_slide_in);
        alphaAnimationOut = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.background_image_slide_out);
        ((MainActivity) getActivity()).registerMyOnTouchListener(new MainActivity.MyOnTouchListener() {

            @Override
            public boolean onTouch(MotionEvent ev) {
                // Secondary-pointer events carry index bits and match neither case, so only the
                // first finger down and the last finger up are handled.
                int eventCode = ev.getAction();
                int x, y;

                switch (eventCode) {
                    case MotionEvent.ACTION_DOWN:
                        // Down and up arrive in separate calls, so the down position is kept in
                        // fields for the up event to compare against.
                        downX = (int) ev.getX();
                        downY = (int) ev.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        x = (int) ev.getX();
                        y = (int) ev.getY();
                        // A long downward swipe opens the search page
                        if (downY - y > 50) {

                        } else if (y - downY > 300) {
                            // Example: down at y=100 and up at y=450 gives 350, past the 300-pixel
                            // threshold, so search opens; an up at y=350 (250) does nothing.
                            Intent intent =new Intent(mContext,HomeSearchActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;

                }
                return true;
            }

        });
        // Inflated without attaching; the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super must run first because RoboFragment injects the @InjectView fields here, and they
        // are null until it does.
        super.onViewCreated(view, savedInstanceState);


        ib_menu.setOnClickListener(this);
        ib_coupon.setOnClickListener(this);
        ib_msg.setOnClickListener(this);
        iv_logo.setOnClickListener(this);

        // The welcome dialog appears only while the stored value is "first"; it is overwritten
        // with "welcome" before showing, so the dialog appears at most once.
        String welcome = SharePreferenceUtil.getStringDataByKe(getActivity(), "welcome", "");
        if ("first".equals(welcome) || "first" == welcome) {
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "welcome", "welcome");
            financial();
        }
        // mContext is read by the swipe listener, the icon long-click handler and the BU list
        // save, so those paths rely on this assignment having run.
        mContext = getActivity();
        // A 0-to-360 rotation over 2000 ms that holds its end state between repeats.
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 360, 100.0f, 100.0f, 0.0f, true);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        // 2147483647 is Integer.MAX_VALUE, so the logo effectively keeps rotating as long as the
        // view lives.
        animation.setRepeatCount(2147483647);
        iv_logo.startAnimation(animation);
    }

    private int downX = 0,downY = 0;
    /**
     * Handed to Utils together with the slot and image views to build listBuIcon and
     * listBuIconImageView.
     */
    private List<View> listView = new ArrayList<View>();
    private List<ImageView> listImageView = new ArrayList<ImageView>();
    private int marginTop = 40;
    private int marginLeft = 60;


    /**
     * Alternates between 1 and 2 on each background change: 1 becomes 2, and 2 wraps back to 1.
     */
    int currentBg = 1;
    Handler mHandler = new Handler();
    /**
     * True while iv_bg is the image in front, so the next run fades iv_bg out and brings iv_bg_2
     * in.
     */
    private boolean changeBackgrountOneIn = true;
    private Runnable changeBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            currentBg++;
            if (currentBg > 2) {
                currentBg = 1;
            }
            // Visibility is set to each image's end state before its animation starts, so the
            // images stay correct once the animations end.
            if (changeBackgrountOneIn) {
                iv_bg.setVisibility(View.INVISIBLE);
                iv_bg_2.setVisibility(View.VISIBLE);
                iv_bg.startAnimation(alphaAnimationOut);
                iv_bg_2.startAnimation(alphaAnimationIn);
                changeBackgrountOneIn = false;
            } else {
                iv_bg.setVisibility(View.VISIBLE);
                iv_bg_2.setVisibility(View.INVISIBLE);
                iv_bg.startAnimation(alphaAnimationIn);
                iv_bg_2.startAnimation(alphaAnimationOut);
                changeBackgrountOneIn = true;
            }
            // Reposts itself every 5000 ms; the loop stops only when onPause removes the callback.
            mHandler.postDelayed(changeBackgroundRunnable, 5000L);
        }
    };
    private Context mContext;

    @Override
    public void onResume() {
        super.onResume();
        Log.v("homefragmentreusme","121122");
        // Clears the special-clinic state so a clinic chosen before leaving the screen does not
        // carry over into the next visit.
        Constants.isInBU = false;
        Constants.isTHMDSpecialClinc = false;
        special = -1;
        // Paired with removeCallbacks in onPause, so each resume starts exactly one background
        // loop and no second chain builds up.
        mHandler.postDelayed(changeBackgroundRunnable, 5000L);
        // Logged-in users get both the BU list and the new-message count; both requests report to
        // listeners that update this fragment.
        if (user.isLoggedIn()) {
            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                    new GeneralApiInterface.GetBuListRequest.Builder()
                            .build(getActivity()),
                    "get_bu_list", -1L, new GetBuListRequestListener());
            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                    new GeneralApiInterface.NewMessageCountRequest.Builder()
                            .build(getActivity()),
                    "new_message_count", -1L, new NewMessageCountRequestListener());

        } else {
            // No count request is sent when logged out, so the badge is hidden directly here.
            tv_message_notification.setVisibility(View.GONE);
            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                    new GeneralApiInterface.GetBuListNoLoginRequest.Builder()
                            .build(getActivity()),
                    "get_bu_list", -1L, new GetBuListRequestListener());
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the background loop so it does not keep animating views while the fragment is
        // paused.
        mHandler.removeCallbacks(changeBackgroundRunnable);
    }

    @Override
    public void onClick(View v) {
        // Routes the logo to the URL in R.string.onepassp_url and each header button to a
        // MainActivity action.
        switch (v.getId()) {
            case R.id.iv_logo:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.onepassp_url)));
                startActivity(browserIntent);
                break;
            case R.id.ib_menu:
                ((MainActivity) getActivity()).getResideMenu().openMenu(0);
                break;
            case R.id.ib_coupon:
                ((MainActivity) getActivity()).jumpToVirtualCard();
                break;
            case R.id.ib_msg:
                ((MainActivity) getActivity()).jumpToCalendar();
                break;
        }
    }

    private Dialog dialog;
    private Window window;
    public void financial(){
        // Full-screen dialog offering the virtual card: confirm jumps there and closes the dialog,
        // while cancel only closes it.
        dialog = new Dialog(getActivity(), R.style.fullDialog);
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.onepass_car);
        window.setGravity(Gravity.CENTER);

        TextView tvconfirm = (TextView) window
                .findViewById(R.id.tv_confirm);
        TextView tvcancel = (TextView) window
                .findViewById(R.id.tv_cancel);
        tvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).jumpToVirtualCard();
                dialog.cancel();
            }
        });

        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    private List<BuListObject> listBuListObject;
    private List<View> listBuIcon;
    private List<ImageView> listBuIconImageView;
    private void setBuIconData(){
        // Gson returns null for a null string, so when "BU_LIST" has never been saved the code
        // falls back to the latest server reply.
        bu_listSharePreference = SharePreferenceUtil.getStringDataByKe(getActivity(),"BU_LIST",null);
        listBuListObject = new Gson().fromJson(bu_listSharePreference, BuListObject.List.class);

        if (listBuListObject == null){
            // fromServerList is assigned in GetBuListRequestListener before this method is called,
            // so it always holds the current reply here.
            listBuListObject = fromServerList;
            setIconList(fromServerList);

        }else {
            listBuListObject = new Gson().fromJson(bu_listSharePreference, BuListObject.List.class);
            Log.v("setIconlist",new Gson().toJson(listBuListObject));
            setIconList(listBuListObject);
        }

    }


    private void setIconList(List<BuListObject> listBuListObject){
        listBuIcon = Utils.setHomeButtonList(listView, btn_one, btn_two, btn_three, btn_four, btn_five, btn_six, btn_seven, btn_eight, btn_nine, btn_ten, btn_eleven, btn_twelve, btn_thirteen, btn_fourteen, btn_fifteen, btn_sixteen, btn_seventeen, btn_eightteen, btn_nineteen, btn_tweenty, btn_tweenty_one);
        listBuIconImageView = Utils.setHomeButtonImageViewList(listImageView, btn_one_iv, btn_two_iv, btn_three_iv, btn_four_iv, btn_five_iv, btn_six_iv, btn_seven_iv, btn_eight_iv, btn_nine_iv, btn_ten_iv, btn_eleven_iv, btn_twelve_iv, btn_thirteen_iv, btn_fourteen_iv, btn_fifteen_iv, btn_sixteen_iv, btn_seventeen_iv, btn_eightteen_iv, btn_nineteen_iv, btn_tweenty_iv, btn_tweenty_one_iv);
        List<BuListObject> listBuListObjectVisible = new ArrayList<BuListObject>();
        // Resets every slot first: all images visible and all containers gone, so slots left from
        // an earlier, longer list do not stay on screen.
        for (ImageView view : listBuIconImageView){
            view.setVisibility(View.VISIBLE);
        }
        for(int k = 0; k<listBuIcon.size();k++){
            listBuIcon.get(k).setVisibility(View.GONE);
        }
        // Only entries with active set are placed; inactive ones keep their saved position but
        // take no slot.
        for(int l =0; l<listBuListObject.size();l++){
            if(listBuListObject.get(l).active == true){
                listBuListObjectVisible.add(listBuListObject.get(l));
            }
        }
        // Shows the first N containers, where N is the active count; for example, 5 active entries
        // show slots 0 to 4 and leave the other 16 hidden.
        for(int j = 0; j<listBuListObjectVisible.size();j++){
            listBuIcon.get(j).setVisibility(View.VISIBLE);
        }

        for(int i = 0; i<listBuListObjectVisible.size();i++){
            // Each active entry's id decides the image and click behaviour that Utils gives the
            // image view in the same position.
            Utils.setBUIconImageAndSwith(listBuListObjectVisible, getActivity(), listBuListObjectVisible.get(i).id,listBuIconImageView.get(i), vg_content_container, home_hs, listBuIconImageView);
        }
    }

    private class GetBuListRequestListener extends AbstractRequestListener<BuListObject.List> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Orbek", "Get New Message Count Fail");
            return false;
        }

        @Override
        public void onRequestSuccess(BuListObject.List result) {
            Log.v("Orbek", new Gson().toJson(result));
            // Reads the saved icon order again on every reply, so changes made by
            // HomeIconChangeActivity are picked up.
            listBuListObject = new Gson().fromJson(SharePreferenceUtil.getStringDataByKe(getActivity(),"BU_LIST",null),BuListObject.List.class);
            fromServerList = result;
            if(listBuListObject == null){
                // First run with no saved order: the raw reply goes to "COUPON_BU_LIST", and
                // setBuIconData then uses fromServerList directly.
                SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "COUPON_BU_LIST", new Gson().toJson(result));
                Log.v("listbutemp", new Gson().toJson(listBuListObject));
                setBuIconData();
            }else {
                // Merge the saved icon order with the server list: append new BUs, drop removed ones, refresh active flags
                List<Integer> listIdInServer = new ArrayList<Integer>();
                List<Integer> listIdInSharePreference = new ArrayList<Integer>();
                List<BuListObject>listBuTemp = new ArrayList<BuListObject>();
                // Example: saved ids [3,1,2] and server ids [1,2,4] give [3,1,2,4] after the
                // append step, [1,2,4] after removal, and then active flags taken from the server.
                for(int k = 0 ; k<fromServerList.size();k++){
                    listIdInServer.add(fromServerList.get(k).id);
                }
                for(int l = 0; l<listBuListObject.size();l++){
                    listIdInSharePreference.add(listBuListObject.get(l).id);
                }

                for(int n = 0;n<listIdInServer.size();n++){
                    if(!listIdInSharePreference.contains(listIdInServer.get(n))){
                        // New entries are appended at the end, so the user's saved order for
                        // existing entries is kept.
                        listBuListObject.add(listBuListObject.size(),fromServerList.get(n));
                    }
                }
                // Removal works on a copy because listBuListObject must stay unchanged: index j in
                // listIdInSharePreference lines up with index j in listBuListObject, since only
                // appends came after it.
                for(int p = 0 ; p< listBuListObject.size();p++){
                    listBuTemp.add(listBuListObject.get(p));
                }
                for(int j = 0;j<listIdInSharePreference.size();j++){
                    if(!listIdInServer.contains(listIdInSharePreference.get(j))){
                        listBuTemp.remove(listBuListObject.get(j));
                    }
                }
                // Refreshes each kept entry's active flag from the server entry with the same id.
                for(int m = 0; m<fromServerList.size();m++){
                    for(int p = 0 ; p<listBuTemp.size();p++){
                        if(fromServerList.get(m).id == listBuTemp.get(p).id){
                            listBuTemp.get(p).active = fromServerList.get(m).active;
                        }
                    }
                }
                // The merged list is saved under both keys; setBuIconData then reads "BU_LIST"
                // back, so the save must happen before that call.
                SharePreferenceUtil.saveStringDataToSharePreference(getActivity(),"COUPON_BU_LIST",new Gson().toJson(listBuTemp));
                SharePreferenceUtil.saveStringDataToSharePreference(mContext, "BU_LIST", new Gson().toJson(listBuTemp));
                setBuIconData();
            }
        }
    }

    private class NewMessageCountRequestListener extends AbstractRequestListener<GeneralApiInterface.NewMessageCountRequest.Response> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Orbek", "Get New Message Count Fail");
            return false;
        }

        @Override
        public void onRequestSuccess(GeneralApiInterface.NewMessageCountRequest.Response result) {
            Log.v("Orbek", "Get New Message Count Success");

            // The badge is hidden only when both counts are zero; for example, 0 coupons and 2
            // messages still show it.
            if (result.newCouponCount == 0 && result.newMessageCount == 0) {
                tv_message_notification.setVisibility(View.GONE);
            } else {
                tv_message_notification.setVisibility(View.VISIBLE);
            }
        }
    }

    private THMDClickObject.List clinicList;

    private BuListObject.List fromServerList;

    private String bu_listSharePreference;

    /**
     * Gives icon i a background drawable; a tap records speicalNum and loads clinics, and a long
     * press opens the icon-order editor.
     */
    private void q9andHealthVisionIconClick(int i,int drawable ,final int speicalNum){
        listBuIconImageView.get(i).setBackgroundResource(drawable);
        listBuIconImageView.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request so GetClinicListRequestListener knows which clinic name
                // to look for when the reply arrives.
                special = speicalNum;
                Constants.isTHMDSpecialClinc = true;
                progressbar.setVisibility(View.VISIBLE);
                loadTHMDData();
            }
        });
        listBuIconImageView.get(i).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Scrolls the strip back to the start and hides every icon before
                // HomeIconChangeActivity opens; onResume then reloads and lays the icons out
                // again.
                home_hs.scrollTo(0,0);
                for(ImageView view:listBuIconImageView){
                    view.setVisibility(View.GONE);
                }
                Intent intent =new Intent(mContext,HomeIconChangeActivity.class);
                mContext.startActivity(intent);
                return false;
            }
        });
    }

    private void loadTHMDData() {
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                new THMDApiInterface.GetClinicListRequest.Builder(null, true, null)
                        .build(getActivity()),
                "getClinicList", -1L, new GetClinicListRequestListener());
    }

    private class GetClinicListRequestListener extends AbstractRequestListener<THMDClickObject.List> {


        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Lena", "Get clinic list fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(THMDClickObject.List result) {
            Log.v("Lena", "Get clinic list Success");
            // Hides the progress bar before anything else, so it also goes away when special
            // matches neither 0 nor 1.
            progressbar.setVisibility(View.GONE);
            Gson gson = new Gson();
            // The Gson round trip builds a separate copy of the reply for goInToTHMDMainActivity
            // to scan.
            clinicList = gson.fromJson(gson.toJson(result), THMDClickObject.List.class);
            if (special == 0) {
                // isAdded guards getString, which needs the fragment attached, since the reply may
                // arrive after the fragment has left its activity.
                if (isAdded()) {
                    goInToTHMDMainActivity(getString(R.string.home_thmd_special_one));
                }
            } else if (special == 1) {
                if (isAdded()) {
                    goInToTHMDMainActivity(getString(R.string.home_thmd_special_two));
                }
            }

        }

    }

    private void goInToTHMDMainActivity(String clinicName) {
        // Compares by exact name; each matching clinic starts one activity, and no match starts
        // none.
        for (THMDClickObject thmdClickObject : clinicList) {
            if (thmdClickObject.name.equals(clinicName)) {
                Intent i = new Intent(getActivity(), THMDMainActivity.class);
                i.putExtra("clinicId", thmdClickObject.id);
                // buId is 9 for the first special clinic and 10 for any other name passed in.
                if(clinicName.equals(getString(R.string.home_thmd_special_one))){
                    i.putExtra("buId", 9);
                }else{
                    i.putExtra("buId", 10);
                }

                i.putExtra("allowBooking",thmdClickObject.allowBooking);
                startActivity(i);
            }
        }
    }


}
