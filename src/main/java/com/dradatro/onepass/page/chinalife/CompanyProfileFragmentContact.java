/*
 * Shows a contact screen with three location buttons, two phone text views and one email text
 * view. Each location button opens CompanyProfileFragmentMap with a fixed pair of coordinates, a
 * code word and the button's label as extras. Each phone view opens a confirm dialog before
 * placing a call, and the email view starts an email composer. onCreateView inflates the layout,
 * onViewCreated looks up the six views and routes every click to onClick, and financial builds the
 * call dialog, keeping it in a field so the dialog's own listeners can cancel it.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class CompanyProfileFragmentContact extends RoboFragment implements View.OnClickListener {


    /**
     * Buttons for the three locations; each one's visible text is sent as the "dizhi" extra and
     * becomes the map marker's title.
     */
    private Button bt_wanchai, bt_north_point, bt_sesame_oil;
    private TextView text_company_two, text_company_five,text_company_seven;
    /**
     * Hold the most recently shown call dialog and its window; each call to financial replaces
     * both, and the confirm and cancel listeners close whichever dialog is stored here.
     */
    private Dialog dialog;
    private Window window;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_company_profile_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bt_wanchai = (Button) view.findViewById(R.id.bt_wanchai);

        bt_north_point = (Button) view.findViewById(R.id.bt_north_point);

        bt_sesame_oil = (Button) view.findViewById(R.id.bt_sesame_oil);

        text_company_two = (TextView) view.findViewById(R.id.text_company_two);

        text_company_five = (TextView) view.findViewById(R.id.text_company_five);

        text_company_seven = (TextView) view.findViewById(R.id.text_company_seven);

        // All six views share this fragment as their listener, so onClick tells them apart only by
        // view id.
        bt_wanchai.setOnClickListener(this);
        bt_north_point.setOnClickListener(this);
        bt_sesame_oil.setOnClickListener(this);
        text_company_two.setOnClickListener(this);
        text_company_five.setOnClickListener(this);
        text_company_seven.setOnClickListener(this);



    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_wanchai:

                // The map screen parses "longitude" and "atitude" with Double.parseDouble, so
                // these extras must stay numeric text; "jingwei" selects which of its three detail
                // blocks is shown, as "one", "two" or "three".
                Intent intentwanchai = new Intent(getActivity(), CompanyProfileFragmentMap.class);
                intentwanchai.putExtra("jingwei", "one");
                intentwanchai.putExtra("longitude", "22.278608");
                intentwanchai.putExtra("atitude", "114.178213");
                intentwanchai.putExtra("dizhi", bt_wanchai.getText().toString());
                startActivity(intentwanchai);
                break;

            case R.id.bt_north_point:
                Intent intentnorthpoint = new Intent(getActivity(), CompanyProfileFragmentMap.class);
                intentnorthpoint.putExtra("jingwei", "two");
                intentnorthpoint.putExtra("longitude", "22.291153");
                intentnorthpoint.putExtra("atitude", "114.201148");
                intentnorthpoint.putExtra("dizhi", bt_north_point.getText().toString());
                startActivity(intentnorthpoint);
                break;
            case R.id.bt_sesame_oil:
                Intent intentsesameoil = new Intent(getActivity(), CompanyProfileFragmentMap.class);
                intentsesameoil.putExtra("jingwei", "three");
                intentsesameoil.putExtra("longitude", "22.313749");
                intentsesameoil.putExtra("atitude", "114.170874");
                intentsesameoil.putExtra("dizhi", bt_sesame_oil.getText().toString());
                startActivity(intentsesameoil);
                break;
            // The two phone views differ only in the eight-digit string handed to financial, which
            // displays it after a +852 prefix.
            case R.id.text_company_two:
                financial("55501234");
                break;
            case R.id.text_company_five:
                financial("55509876");
                break;
            case R.id.text_company_seven:
                // ACTION_SENDTO with a mailto URI limits the matching apps to those that handle
                // email.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:service@company.example"));
                startActivity(data);
                break;
        }
    }

    /**
     * Shows a dialog asking the user to confirm a call to phone; the layout is put into the window
     * after show(), and the confirm and cancel views are looked up from that window.
     */
    public void financial(final String phone) {
        dialog = new Dialog(getActivity(), R.style.fullDialog);
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.dianhua);
        window.setGravity(Gravity.CENTER);
        TextView tvconfirm = (TextView) window.findViewById(R.id.tv_confirm);
        TextView tvcancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tvdianhua = (TextView) window.findViewById(R.id.dianhua);
        // The label is the localized call prompt followed by " +852 " and the digits, e.g. prompt
        // + " +852 55501234".
        tvdianhua.setText(getResources().getString(R.string.phone_call_to) + " +852 " + phone);

        tvconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any phone other than the first number dials the second one, so a third number
                // added in onClick would need its own branch here.
                if (phone.equals("55501234")||phone == "55501234"){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    // ACTION_CALL dials at once without showing the dialer, which Android allows
                    // only with the CALL_PHONE permission; without it startActivity throws a
                    // SecurityException.
                    intent.setData(Uri.parse("tel:+85255501234"));
                    startActivity(intent);
                }else{
                    Intent intentfive = new Intent();
                    intentfive.setAction(Intent.ACTION_CALL);
                    intentfive.setData(Uri.parse("tel:+85255509876"));
                    startActivity(intentfive);
                }

                // Closing the dialog after starting the call keeps it from still showing when the
                // user comes back.
                dialog.cancel();

            }
        });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no call is placed.
                dialog.cancel();
            }
        });

    }








}
