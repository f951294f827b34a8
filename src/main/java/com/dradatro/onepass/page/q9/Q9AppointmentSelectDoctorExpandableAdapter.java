/*
 * Feeds an expandable list in which each group is a doctor from GetSelectDoctorListRequest and
 * each child is one of that doctor's credentials strings. Ticking a group's checkbox makes that
 * doctor the selection and redraws, so only that doctor's box stays checked. getResponse returns
 * the current selection, which starts as the doctor passed to the constructor, or null if none was
 * passed.
 */
package com.dradatro.onepass.page.q9;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.onepass.abstractclass.RoboViewHolder;
import com.dradatro.onepass.network.Q9ApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class Q9AppointmentSelectDoctorExpandableAdapter extends BaseExpandableListAdapter {

    private Q9ApiInterface.GetSelectDoctorListRequest.Response.List response;
    /**
     * The single selected doctor; each group is matched against it by id.
     */
    private Q9ApiInterface.GetSelectDoctorListRequest.Response selectedDoctor;
    private Context context;

    public Q9AppointmentSelectDoctorExpandableAdapter(Q9ApiInterface.GetSelectDoctorListRequest.Response.List response, Context context, Q9ApiInterface.GetSelectDoctorListRequest.Response selectedDoctor) {
        super();
        this.response = response;
        this.context = context;
        this.selectedDoctor = selectedDoctor;
    }

    @Override
    public int getGroupCount() {
        return response != null ? response.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A doctor with n credentials shows n child rows.
        return response != null ? response.get(groupPosition).credentials.length : 0;
    }

    @Override
    public Q9ApiInterface.GetSelectDoctorListRequest.Response getGroup(int groupPosition) {
        return response.get(groupPosition);
    }

    @Override
    public String[] getChild(int groupPosition, int childPosition) {
        // Returns the whole credentials array; getChildView picks the entry by childPosition.
        return response.get(groupPosition).credentials;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, so its checkbox has no listener yet when
        // setChecked runs below, and setting the initial state changes no selection.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_thmd_doctor_choice, null);
        final Q9ApiInterface.GetSelectDoctorListRequest.Response doctor = getGroup(groupPosition);
        THMDDoctorViewHolder holder = new THMDDoctorViewHolder(view);
        if (selectedDoctor != null && doctor.id == selectedDoctor.id) {
            holder.cb_choice.setChecked(true);
        } else {
            holder.cb_choice.setChecked(false);
        }
        // Any change, checking or unchecking, makes this doctor the selection. Unticking the
        // selected doctor leaves it selected, and the redraw checks it again. Ticking another
        // doctor moves the selection, and the redraw unchecks the previous one.
        holder.cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedDoctor = doctor;
                notifyDataSetChanged();

            }
        });
        holder.tv_doctor_name.setText(doctor.name);
        holder.tv_service_type.setText(doctor.serviceType.name);
        holder.iv_service_type.setVisibility(View.GONE);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_thmd_doctor_child_choice, null);
        }
        String[] credentials = getChild(groupPosition, childPosition);
        THMDDoctorViewHolder holder = new THMDDoctorViewHolder(convertView);
        // For a credentials array of length 3, childPosition runs from 0 to 2, and each child row
        // shows one string.
        holder.tv_doctor_child.setText(credentials[childPosition]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the selected doctor, not the list.
     */
    public Q9ApiInterface.GetSelectDoctorListRequest.Response getResponse() {
        return selectedDoctor;
    }

    /**
     * Used for both group and child rows, with fields bound from the given root; each method reads
     * only the fields its own layout needs.
     */
    public class THMDDoctorViewHolder extends RoboViewHolder {

        @InjectView(R.id.tv_doctor_name)
        public TextView tv_doctor_name;

        @InjectView(R.id.tv_service_type)
        public TextView tv_service_type;

        @InjectView(R.id.iv_service_type)
        public ImageView iv_service_type;


        @InjectView(R.id.cb_choice)
        public CheckBox cb_choice;


        @InjectView(R.id.tv_doctor_child)
        public TextView tv_doctor_child;

        public THMDDoctorViewHolder(View root) {
            super(root);
        }

        public void configGenderImage(String gender) {
        }
    }
}
