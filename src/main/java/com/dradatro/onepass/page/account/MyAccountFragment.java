/*
 * Shows the signed-in user's account details and profile photo, and lets the user edit the
 * details, change the password, log out or upload a new photo. When the view is created it hides
 * the action bar, wires up the buttons and sends a user-info request. That request's listener
 * stores the result in accountInfo, fills the text views, sends a broadcast and then downloads the
 * profile image. A finished edit comes back through onActivityResult, which fetches the info
 * again. A chosen or captured photo comes back through onPhotoClickListenr, which uploads it and
 * reloads the image once the upload succeeds. Logout first asks the server to delete the device,
 * then clears stored lists, broadcasts a logout intent and shows the home fragment, whether that
 * request succeeds or fails.
 */
package com.dradatro.onepass.page.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.OnePassApplication;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.AccountInfoObject;
import com.dradatro.onepass.model.general.AgeRangeObject;
import com.dradatro.onepass.model.general.ImageObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.home.HomeFragment;
import com.dradatro.onepass.user.User;
import com.dradatro.onepass.util.SamPhotoUtilForCropForFragment;
import com.dradatro.onepass.util.SharePreferenceUtil;
import com.dradatro.onepass.widget.SelectPicPopupWindow;
import com.sinodynamic.onepass.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * The fragment is its own photo listener, so the crop helper hands the final file path straight
 * back to it.
 */
public class MyAccountFragment extends RoboFragment implements SamPhotoUtilForCropForFragment.onPhotoClickListener{
    /**
     * A new popup is created on each tap of iv_add, and itemsOnClick dismisses whichever popup is
     * current.
     */
    SelectPicPopupWindow selectPicPopupWindow;
    @InjectView(com.special.ResideMenu.R.id.tv_name)
    TextView tv_name;
    @InjectView(R.id.tv_gender)
    TextView tv_gender;
    @InjectView(R.id.tv_email)
    TextView tv_email;
    @InjectView(R.id.tv_mobile_no)
    TextView tv_mobile_no;
    @InjectView(R.id.tv_birthday)
    TextView tv_birthday;
    @InjectView(R.id.tv_age_range)
    TextView tv_age_range;
    @InjectView(R.id.tv_language)
    TextView tv_language;
    @InjectView(R.id.btn_edit)
    Button btn_edit;
    @InjectView(R.id.btn_change_password)
    Button btn_change_password;
    @InjectView(R.id.btn_logout)
    Button btn_logout;
    @InjectView(R.id.progressbar)
    ProgressBar progressbar;
    @InjectView(R.id.info_view)
    View info_view;
    @InjectView(R.id.ib_menu)
    ImageButton ib_menu;
    @InjectView(R.id.iv_add)
    ImageView iv_add;
    @InjectView(R.id.iv_gender)
    ImageView iv_gender;
    @InjectView(R.id.default_head_image_rl)
    RelativeLayout default_head_image_rl;
    @InjectView(R.id.default_head_image)
    ImageView default_head_image;
    ArrayList<ImageObject> medialCardImagePathArrayList;

    /**
     * Passed to startActivityForResult for EditInfoActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_EDIT_INFO = 1234;

    /**
     * Created in onViewCreated; itemsOnClick calls it, so photo selection only works once the view
     * exists.
     */
    public SamPhotoUtilForCropForFragment samPhotoUtilForCropForFragment;
    int uploadImageCount=0;

    @Inject
    SharedPreferences mSharedPreferences;

    @Inject
    User user;

    /**
     * Stays null until the first user-info request succeeds. The edit button serialises whatever
     * is here, and DownloadImageTask checks for null before it reads gender.
     */
    AccountInfoObject accountInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity) getActivity()).getSupportActionBar().hide();
        // The helper is given this fragment so that gallery and camera results return to it, and
        // the listener routes the cropped path to onPhotoClickListenr.
        samPhotoUtilForCropForFragment = new SamPhotoUtilForCropForFragment(this);
        samPhotoUtilForCropForFragment.setOnPhotoClickListener(this);

        // The details stay hidden behind the spinner until configureInfoView fills them and makes
        // info_view visible.
        info_view.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                new GeneralApiInterface.GetUserInfoRequest.Builder().
                        build(getActivity()), "get_user_info", -1L,
                new GetUserInfoRequestListener());

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current info goes to the editor as JSON. If the info request has not
                // finished yet, accountInfo is still null here.
                Intent i = new Intent(getActivity(), EditInfoActivity.class);
                Gson gson = new Gson();
                i.putExtra("accountInfoJson", gson.toJson(accountInfo));
                // Started for a result, so that a RESULT_OK return makes onActivityResult fetch
                // the info again.
                startActivityForResult(i, REQUEST_EDIT_INFO);
            }
        });

        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(i);
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressbar.setVisibility(View.VISIBLE);
                // Disabling the button stops a second tap from sending another delete-device
                // request while the first is pending. Both outcomes replace this fragment, so the
                // button is never re-enabled here.
                btn_logout.setEnabled(false);
                ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                        new GeneralApiInterface.DeleteDeviceRequest.Builder(user.getPushTokenId()).
                                build(getActivity()), "delete_device", -1L,
                        new DeleteDeviceRequestListener());
            }
        });

        ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 opens the menu from the left side
                ((MainActivity) getActivity()).getResideMenu().openMenu(0);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicPopupWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
                selectPicPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });



    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled edits leave the displayed info as it is.
        if (requestCode == REQUEST_EDIT_INFO && resultCode == Activity.RESULT_OK) {
            progressbar.setVisibility(View.VISIBLE);
            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                    new GeneralApiInterface.GetUserInfoRequest.Builder().
                            build(getActivity()), "get_user_info", -1L,
                    new GetUserInfoRequestListener());
        }


    }

    /**
     * Copies accountInfo into the text views. It calls methods on accountInfo, gender and
     * phoneNumber directly, so all three must be non-null.
     */
    private void configureInfoView()
    {
        // The last name comes first: lastName "X" and firstName "Y" show as "X Y".
        tv_name.setText(accountInfo.lastName + " " + accountInfo.firstName);

        if(accountInfo.gender.equals("MALE"))
        {
            // Entries 1 and 2 of the gender options array stand for male and female. Any other
            // gender value shows an empty field.
            tv_gender.setText(getResources().getStringArray(R.array.general_register__gender_options)[1]);
        }
        else if(accountInfo.gender.equals("FEMALE"))
        {
            tv_gender.setText(getResources().getStringArray(R.array.general_register__gender_options)[2]);
        }
        else
        {
            tv_gender.setText("");
        }

        tv_email.setText(accountInfo.email);

        // A number containing either four-character prefix is split into prefix, four digits and
        // four digits, so "+85212345678" shows as "+852 1234 5678". A "+86" number only gets a
        // space after its prefix. Any other number is taken as eight bare digits and shown after
        // "+852" with two spaces, so "12345678" shows as "+852  1234 5678".
        if(accountInfo.phoneNumber.contains("+852") || accountInfo.phoneNumber.contains("+853"))
        {
            tv_mobile_no.setText(accountInfo.phoneNumber.substring(0, 4) + " "
                    + accountInfo.phoneNumber.substring(4, 8) + " "
                    + accountInfo.phoneNumber.substring(8, 12));
        }
        else if(accountInfo.phoneNumber.contains("+86"))
        {
            tv_mobile_no.setText(accountInfo.phoneNumber.replace("+86", "+86 "));
        }
        else
        {
            tv_mobile_no.setText("+852 " +" " + accountInfo.phoneNumber.substring(0, 4) + " "
                    + accountInfo.phoneNumber.substring(4, 8));
        }

        // A zero day or month means no birthday is set, so a date is shown only when both are
        // non-zero.
        if(accountInfo.birthDay != 0 && accountInfo.birthMonth !=0)
        {
            Calendar cal = Calendar.getInstance();
            // The year is fixed at 0 and the other fields keep the current time. Calendar months
            // count from zero, so birthMonth 3 is passed as 2, which is March.
            cal.set(0, accountInfo.birthMonth-1, accountInfo.birthDay);
            SimpleDateFormat format = new SimpleDateFormat(getString(R.string.general_my_account__birthday_format));
            tv_birthday.setText(format.format(cal.getTime()));
        }
        else
        {
            tv_birthday.setText("");
        }
        tv_language.setText(accountInfo.getDisplayPreferredLanguage(getActivity()));

        info_view.setVisibility(View.VISIBLE);

        // The age-range options are a JSON list cached under PREF_AGE_RANGE_OPTIONS, and the label
        // is looked up by ageRangeId. When nothing is stored, Gson parses the empty string to
        // null, and that null is passed to getLabelById.
        AgeRangeObject.List ageRangeOptions = new Gson().fromJson(mSharedPreferences.getString("PREF_AGE_RANGE_OPTIONS", ""), AgeRangeObject.List.class);
        tv_age_range.setText(AgeRangeObject.getLabelById(ageRangeOptions, accountInfo.ageRangeId));
    }

    /**
     * Shared by the first load and the reload after an edit; each success refreshes both the text
     * and the photo.
     */
    private class GetUserInfoRequestListener extends AbstractRequestListener<AccountInfoObject> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("sam", "Get User Info Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(AccountInfoObject result) {
            Log.v("sam", new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);

            // The result is stored even when the fragment is detached, so accountInfo stays
            // current; only the UI work below is skipped.
            accountInfo = result;

            // The resource, activity and view calls below need the fragment attached.
            if(!isAdded())
            {
                return;
            }

            configureInfoView();

            Intent intent = new Intent();
            intent.setAction("down_image");
            ((MainActivity) getActivity()).sendBroadcast(intent);

            loadProfileImage();

        }
    }

    /**
     * A success reloads the photo from the server and broadcasts upload_file. A failure only hides
     * the spinner.
     */
    private class UploadImageRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("sam", "Upload Image Fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("sam", "Upload Image Success:");
            progressbar.setVisibility(View.GONE);
            if(!isAdded())
            {
                return;
            }
            loadProfileImage();
            Intent intent = new Intent();
            intent.setAction("upload_file");
            ((MainActivity) getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Both outcomes log the user out locally. This failure handler returns true, where the other
     * listeners return false.
     */
    private class DeleteDeviceRequestListener extends AbstractRequestListener<Void> {
        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kazaf", "Delete Device Fail");
            progressbar.setVisibility(View.GONE);
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "BU_LIST", "");
            Intent intent = new Intent();
            intent.setAction("logout");
            ((MainActivity) getActivity()).sendBroadcast(intent);
            // The user is logged out before HomeFragment replaces this fragment.
            user.logout();
            ((MainActivity) getActivity()).switchFragment(new HomeFragment());
            return true;
        }

        @Override
        public void onRequestSuccess(Void result) {
            Log.v("Kazaf", "Delete Device Success");
            progressbar.setVisibility(View.GONE);
            // Only the success path clears COUPON_BU_LIST; both paths blank BU_LIST.
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "COUPON_BU_LIST", null);
            SharePreferenceUtil.saveStringDataToSharePreference(getActivity(), "BU_LIST", "");
            Intent intent = new Intent();
            intent.setAction("logout");
            ((MainActivity) getActivity()).sendBroadcast(intent);
            user.logout();
            ((MainActivity) getActivity()).switchFragment(new HomeFragment());
        }

    }

    /**
     * The URL is the app domain plus the access token as a query parameter, with the "Bearer "
     * prefix removed, so the token "Bearer abc" gives "access_token=abc". Nothing is loaded when
     * the user is logged out.
     */
    private void loadProfileImage()
    {
        if(user.isLoggedIn()) {
            String url = OnePassApplication.getDomain()+"/onepass/user/profile/image?access_token=" + user.getAccessToken().replace("Bearer ", "");
            new DownloadImageTask().execute(url);
        }
    }
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... urls)
        {
            // Runs off the main thread. onPostExecute then applies the result on the UI thread.
            return Utils.loadImageFromNetwork(urls[0]);
        }
        @Override
        protected void onPostExecute(Drawable result) {
            // A null drawable, such as one from a failed download, shows the default head chosen
            // by gender. If the gender is unknown or accountInfo is null, the default image keeps
            // whatever it already held.
            if (result != null) {
                default_head_image_rl.setVisibility(View.INVISIBLE);
                iv_gender.setVisibility(View.VISIBLE);
                iv_gender.setImageDrawable(result);
            }
            else
            {
                iv_gender.setVisibility(View.INVISIBLE);
                default_head_image_rl.setVisibility(View.VISIBLE);
                if(accountInfo != null && accountInfo.gender.equals("MALE")) {
                    default_head_image.setImageResource(com.special.ResideMenu.R.drawable.account_male_bg);
                }
                else if(accountInfo != null && accountInfo.gender.equals("FEMALE"))
                {
                    default_head_image.setImageResource(com.special.ResideMenu.R.drawable.account_female_bg);
                }
            }

        }
    }
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        selectPicPopupWindow.dismiss();
            // RTake_pic opens photo selection and RTake_new_pic opens the camera; any other id
            // only closes the popup.
            switch (v.getId()) {
                case R.id.RTake_pic:
                    samPhotoUtilForCropForFragment.StartSelectPhoto();
                    break;
                case R.id.RTake_new_pic:
                    samPhotoUtilForCropForFragment.StartCamerca();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onPhotoClickListenr(String PhotoPathName, Bitmap bm) {
        Log.v("stringpaht", PhotoPathName);
        // The ImageObject only carries the path used to build the File.
        ImageObject i =  new ImageObject();
        i.path = PhotoPathName;

        Log.v("samstringpaht", PhotoPathName);

        File image = new File(i.path);
        progressbar.setVisibility(View.VISIBLE);
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
                new GeneralApiInterface.UploadImageRequest.Builder(image).
                        build(getActivity()), "up_load_image", -1L,
                new UploadImageRequestListener());

    }


}
