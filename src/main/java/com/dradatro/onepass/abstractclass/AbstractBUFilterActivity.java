/*
 * Base for filter screens. It injects cancel, clear-all and apply buttons, an expandable list, a
 * layout inflater and an optional filterJson extra. It only sets a transparent window background
 * itself and leaves all list content and button behaviour to subclasses.
 */
package com.dradatro.onepass.abstractclass;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.google.inject.Inject;
import com.sinodynamic.onepass.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_bu_filter)
public class AbstractBUFilterActivity extends AbstractSpiceActivity {
    @InjectView(R.id.btn_cancel)
    protected Button btn_cancel;

    @InjectView(R.id.btn_clear_all)
    protected Button btn_clear_all;

    @Inject
    protected LayoutInflater inflater;

    @InjectView(R.id.list)
    protected ExpandableListView expandableListView;

    @InjectView(R.id.btn_apply)
    protected Button btn_apply;

    /**
     * Optional extra; null when the caller passes no filter.
     */
    protected
    @InjectExtra(optional = true, value = "filterJson")
    String filterJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
