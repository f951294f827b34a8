/*
 * Offers ten skin-analysis topic buttons and opens the detail page for the one chosen. Every
 * button uses this fragment as its click listener. onClick maps the button id to a topic key, and
 * jumpToDetail passes that key as the "content" extra. The detail screen is started from the host
 * activity, so its result goes to that activity under REQUEST_DETAIL.
 */
package com.dradatro.onepass.page.aboutbeauty;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ABSkinAnalysisFragment extends RoboFragment implements View.OnClickListener{
    @InjectView(R.id.btn_1) Button button1;
    @InjectView(R.id.btn_2) Button button2;
    @InjectView(R.id.btn_3) Button button3;
    @InjectView(R.id.btn_4) Button button4;
    @InjectView(R.id.btn_5) Button button5;
    @InjectView(R.id.btn_6) Button button6;
    @InjectView(R.id.btn_7) Button button7;
    @InjectView(R.id.btn_8) Button button8;
    @InjectView(R.id.btn_9) Button button9;
    @InjectView(R.id.btn_10) Button button10;
    /**
     * Request code under which the host activity receives the detail screen's result.
     */
    public static final int REQUEST_DETAIL = 9876;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the buttons are injected afterwards, once the view exists.
        return inflater.inflate(R.layout.fragment_ab_skin_analysis, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // RoboFragment injects the @InjectView fields in its onViewCreated, so this super call
        // must come before any button is touched.
        super.onViewCreated(view, savedInstanceState);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button10.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each key is the page name the detail screen loads; any id not listed is ignored.
        switch (view.getId()) {
            case R.id.btn_1:
                jumpToDetail("wrinkle");
                break;
            case R.id.btn_2:
                jumpToDetail("acne");
                break;
            case R.id.btn_3:
                jumpToDetail("bumps");
                break;
            case R.id.btn_4:
                jumpToDetail("mole");
                break;
            case R.id.btn_5:
                jumpToDetail("bags");
                break;
            case R.id.btn_6:
                jumpToDetail("pigmentation");
                break;
            case R.id.btn_7:
                jumpToDetail("vascular");
                break;
            case R.id.btn_8:
                jumpToDetail("unwanted_hair");
                break;
            case R.id.btn_9:
                jumpToDetail("sebum");
                break;
            case R.id.btn_10:
                jumpToDetail("facial");
                break;
            default:
                break;
        }
    }

    private void jumpToDetail(String content) {
        Intent i = new Intent(getActivity(), ABSkinAnalysisDetailActivity.class);
        i.putExtra("content", content);
        // Calling startActivityForResult on the activity rather than the fragment sends the result
        // to the activity's onActivityResult with the code 9876 unchanged.
        getActivity().startActivityForResult(i, REQUEST_DETAIL);
    }
}
