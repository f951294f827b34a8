/*
 * Backs the expandable doctor list: each group is one doctor from the response list, and its
 * children are that doctor's credentials strings, one row each. Selection is single and lives in
 * selectedDoctor. Checking any group's box makes that doctor the pick and redraws the list, and
 * each group view re-derives its checkbox by comparing ids with the pick. The activity reads the
 * pick through getResponse.
 */
package com.dradatro.onepass.page.thmd;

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
import com.dradatro.onepass.network.THMDApiInterface;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class THMDAppointmentSelectDoctorExpandableAdapter extends BaseExpandableListAdapter{
	private THMDApiInterface.GetSelectDoctorListRequest.Response.List response;
	private Context context;
	private THMDApiInterface.GetSelectDoctorListRequest.Response selectedDoctor;
	
	public THMDAppointmentSelectDoctorExpandableAdapter(THMDApiInterface.GetSelectDoctorListRequest.Response.List response, Context context, THMDApiInterface.GetSelectDoctorListRequest.Response selectedDoctor){
		this.response = response;
		this.context = context;
		this.selectedDoctor = selectedDoctor;
	}
	
	@Override
	public int getGroupCount() {
		// A null response yields zero groups, so the list is blank until data arrives.
		return response!=null?response.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child row per credential string; also 0 when response is null.
		return response!=null?response.get(groupPosition).credentials.length:0;
	}

	@Override
	public THMDApiInterface.GetSelectDoctorListRequest.Response getGroup(int groupPosition) {
		return response.get(groupPosition);
	}

	@Override
	public String[] getChild(int groupPosition, int childPosition) {
		// Returns the doctor's whole credentials array; getChildView picks this row's entry by
		// childPosition.
		return response.get(groupPosition).credentials;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so ids shift whenever the list
		// content changes.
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A fresh view each time, so no old checkbox listener fires on setChecked
		View view = LayoutInflater.from(context).inflate(R.layout.item_list_thmd_doctor_choice, null);
		final THMDApiInterface.GetSelectDoctorListRequest.Response doctor = getGroup(groupPosition);
		THMDDoctorViewHolder holder = new THMDDoctorViewHolder(view);

		// The box shows checked only for the doctor whose id matches the pick, and this state is
		// set before the listener is attached.
		if (selectedDoctor!=null && doctor.id == selectedDoctor.id) {
			holder.cb_choice.setChecked(true);
		} else {
			holder.cb_choice.setChecked(false);
		}

		holder.cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Any change, check or uncheck, makes this doctor the pick. Example: A is picked
				// and B is tapped, so the pick becomes B and the redraw unchecks A and checks B.
				// Tapping B again unchecks it, but the pick stays B and the redraw checks it
				// again, so a pick can't be cleared.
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
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		// Child rows reuse convertView, unlike group views, which are inflated fresh each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_thmd_doctor_child_choice, null);
		}
        final String[] credentials = getChild(groupPosition, childPosition);
		THMDDoctorViewHolder holder = new THMDDoctorViewHolder(convertView);
        holder.tv_doctor_child.setText(credentials[childPosition]);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    /**
     * Returns the current pick rather than the list; null until a box is checked, unless a pick
     * was passed to the constructor.
     */
    public THMDApiInterface.GetSelectDoctorListRequest.Response getResponse() {
        return selectedDoctor;
    }

	public class THMDDoctorViewHolder extends RoboViewHolder {
        @InjectView(R.id.iv_service_type)
		public ImageView iv_service_type;

        @InjectView(R.id.tv_service_type)
        public TextView tv_service_type;

		@InjectView(R.id.tv_doctor_name)
		public TextView tv_doctor_name;

		@InjectView(R.id.cb_choice)
		public CheckBox cb_choice;

        @InjectView(R.id.tv_doctor_child)
        public TextView tv_doctor_child;

		public THMDDoctorViewHolder(View root) {
			super(root);
		}

		public void configGenderImage(String gender){
		}
	}

}
