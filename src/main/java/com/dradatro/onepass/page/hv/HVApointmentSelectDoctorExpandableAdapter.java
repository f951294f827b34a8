/*
 * Expandable list for choosing a doctor. Each group row is one doctor from the response list with
 * a checkbox, and each child row is one of that doctor's credential strings. A single choice is
 * kept in selectedDoctor. Checking any group's box replaces that choice, and notifyDataSetChanged
 * redraws the groups so that only the doctor whose id matches stays checked. getResponse hands the
 * current choice back to the host.
 */
package com.dradatro.onepass.page.hv;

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
import com.dradatro.onepass.network.HVApiInterface.GetSelectDoctorListRequest;
import com.sinodynamic.onepass.R;

import roboguice.inject.InjectView;

public class HVApointmentSelectDoctorExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private GetSelectDoctorListRequest.Response.List response;
	/**
	 * The current choice, which may be null. It is compared by id, so a different instance with
	 * the same id still shows as checked.
	 */
	private GetSelectDoctorListRequest.Response selectedDoctor;
	public HVApointmentSelectDoctorExpandableAdapter(GetSelectDoctorListRequest.Response.List response, Context context,GetSelectDoctorListRequest.Response selectedDoctor) {
		this.response = response;
		this.context = context;
		this.selectedDoctor= selectedDoctor;
	}

	@Override
	public int getGroupCount() {
		return response != null ? response.size() :  0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return response != null ? response.get(groupPosition).credentials.length : 0;
	}

	@Override
	public GetSelectDoctorListRequest.Response getGroup(int groupPosition) {
		return response.get(groupPosition);
	}

	@Override
	public String[] getChild(int groupPosition, int childPosition) {
		// Returns the whole credentials array of the group. getChildView then picks one entry from
		// it with childPosition.
		return response.get(groupPosition).credentials;
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {

		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_thmd_doctor_choice, null);

		final GetSelectDoctorListRequest.Response doctor = getGroup(groupPosition);

		final THMDDoctorViewHolder holder = new THMDDoctorViewHolder(convertView);

		// The checked state is set before the listener is attached, and each group row is freshly
		// inflated, so this setChecked never triggers a selection change.
		if(selectedDoctor!=null&&doctor.id==selectedDoctor.id){
			holder.cb_choice.setChecked(true);
		}
		else holder.cb_choice.setChecked(false);

		holder.cb_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Any change, including an uncheck, makes this doctor the selection. After the
				// redraw, tapping the box of the doctor who is already selected therefore leaves
				// it checked.
				selectedDoctor = doctor;
				notifyDataSetChanged();
			}
		});

		holder.tv_doctor_name.setText(doctor.name);
		holder.tv_service_type.setText(doctor.serviceType.name);
		// The service-type icon is always hidden in group rows.
		holder.iv_service_type.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
		// Child rows reuse convertView when one is passed in and only inflate a new view when it
		// is null.
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_list_thmd_doctor_child_choice, null);
		}
		final String[] children = getChild(groupPosition, childPosition);
		final THMDDoctorViewHolder holder = new THMDDoctorViewHolder(convertView);
		holder.tv_doctor_child.setText(children[childPosition]);

		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns selectedDoctor: the last doctor tapped, or the value passed to the constructor if
	 * nothing was tapped. It may be null.
	 */
	public GetSelectDoctorListRequest.Response getResponse(){
		return selectedDoctor;
	}

	/**
	 * Used for both row kinds. Group rows use the name, service type, icon and checkbox fields,
	 * and child rows use only tv_doctor_child.
	 */
	public class THMDDoctorViewHolder extends RoboViewHolder {
		@InjectView(R.id.tv_doctor_name)
		public TextView tv_doctor_name;
		@InjectView(R.id.tv_service_type)
		public TextView tv_service_type;
		@InjectView(R.id.iv_service_type)
		public ImageView iv_service_type;
		@InjectView(R.id.tv_doctor_child)
		public TextView tv_doctor_child;
		@InjectView(R.id.cb_choice)
		public CheckBox cb_choice;

		public THMDDoctorViewHolder(View convertView) {
			super(convertView);
		}

		public void configGenderImage(String gender) {
		}

	}
}
