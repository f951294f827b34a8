/*
 * Lets the user pick one clinic or shop and then binds a membership card to it. onCreate reads the
 * business-unit id, the card id and an optional clinic code from the launching Intent, then
 * requests a clinic list for unit 5 or unit 4. The matching listener fills the ListView with a
 * single-choice adapter. While drawing the selected row, that adapter copies the row's store id
 * into storeId and enables the confirm button. onClick sends buId, cardId and storeId through
 * setMembershipData. A successful bind shows a dialog that closes the screen, and an
 * "addnewmembership" broadcast also closes it.
 */
package com.dradatro.onepass.page.memberlist;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.BindingCardIdDtoObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.hkhc.HKHCBrandObject;
import com.dradatro.onepass.model.thmd.THMDClickObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.network.THMDApiInterface;
import com.sinodynamic.onepass.R;

import java.util.HashMap;

import roboguice.inject.ContentView;

/**
 * RoboGuice inflates this layout before onCreate's body runs, so the findViewById calls there find
 * their views.
 */
@ContentView(R.layout.activity_addmembershipnext)
public class AddMembershipNextStepActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener {

	ListView listview;
	ProgressBar progressbar;
	Button btn_confirm;

	Context mContext;
	int buId;

	/**
	 * Written only by the adapters' getView when they draw a selected row, and read by onClick. It
	 * stays null until such a row has been drawn.
	 */
	String storeId;
	String cardId;
	/**
	 * Clinic code taken from the Intent; when it is not null, the unit-4 list is narrowed to
	 * clinics with this code.
	 */
	String clinicid;

	AddNewMembershipBroast addNewMembershipBroast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		listview = (ListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		View customNav = LayoutInflater.from(this).inflate(R.layout.actionbar_layout_focus, null);
		final android.widget.TextView tvTitle = (TextView) customNav.findViewById(com.fima.cardsui.R.id.title);
		ImageButton back = (ImageButton) customNav.findViewById(R.id.btn_back);
		tvTitle.setFocusable(true);
		tvTitle.requestFocus();
		tvTitle.setText(getString(R.string.add_new_membership));
		tvTitle.setSelected(true);

		actionBar.setCustomView(customNav);

		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AddMembershipNextStepActivity.this.finish();
			}
		});

		// Lets another screen close this one by sending "addnewmembership"; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("addnewmembership");
		addNewMembershipBroast = new AddNewMembershipBroast();
		Utils.registerAppReceiver(this, addNewMembershipBroast, filter2);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, which matches neither branch below.
		buId = intent.getIntExtra("buid", 0);
		cardId = intent.getStringExtra("cardid");
		// Stays null when the extra is absent, and then the unit-4 listener skips its code filter.
		clinicid = intent.getStringExtra("clinicid")!=null?intent.getStringExtra("clinicid"):null;

		// Hidden again by whichever listener callback finishes. For a buId other than 5 or 4 no
		// request is sent and the list stays empty.
		progressbar.setVisibility(View.VISIBLE);

		//Get all clinic list
		if (buId==5){
			getSpiceManager().execute(new HKHCApiInterface.GetClinicListRequest.Builder(null,true,null).build(mContext), "getClinicList", -1L, new GetHKHCClinicListRequestListener());
		}else if (buId==4){
			getSpiceManager().execute(new THMDApiInterface.GetMappingClinicList.Builder(null, true, null).build(mContext), "getClinicList", -1L, new GetTHMDClinicListRequestListener());
		}

	}
	/**
	 * Shows brand shops in the same single-choice way as the clinic listeners; onCreate does not
	 * pass it to any request.
	 */
	private class GetHKOBrandListRequestListener extends AbstractRequestListener<ABBrandObject.List> {

		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(final ABBrandObject.List result) {
			progressbar.setVisibility(View.GONE);
			final AddMembershipHKOListAdapter addMembershipHKOListAdapter = new AddMembershipHKOListAdapter(mContext, result);
			listview.setAdapter(addMembershipHKOListAdapter);
			// A one-element array, so the anonymous click listener can change the remembered
			// position, which a captured local cannot. It starts at 0, so the first click clears
			// row 0, which is either the preselected single row or already false.
			final int choiced[]=new int[1];
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Clears the old row and marks the new one, keeping at most one true entry.
					// notifyDataSetChanged redraws the rows, and getView then updates storeId.
					addMembershipHKOListAdapter.isSelected.put(choiced[0], false);
					addMembershipHKOListAdapter.isSelected.put(position, true);
					choiced[0] = position;
					addMembershipHKOListAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Unit 5: shows the returned clinics unfiltered.
	 */
	private class GetHKHCClinicListRequestListener extends AbstractRequestListener<HKHCBrandObject.List> {

		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "Get clinic list fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(final HKHCBrandObject.List result) {
			Log.v("Anna", "Get clinic list Success");
			progressbar.setVisibility(View.GONE);

			final AddMembershipHKHCListAdapter addMembershipListAdapter = new AddMembershipHKHCListAdapter(mContext, result);
			listview.setAdapter(addMembershipListAdapter);
			final int choiced[]=new int[1];
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					addMembershipListAdapter.isSelected.put(choiced[0], false);
					addMembershipListAdapter.isSelected.put(position, true);
					choiced[0] = position;
					addMembershipListAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Unit 4: filters the returned clinics before showing them.
	 */
	private class GetTHMDClinicListRequestListener extends AbstractRequestListener<THMDClickObject.List> {

		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna", "Get clinic list fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}

		@Override
		public void onRequestSuccess(final THMDClickObject.List result) {
			Log.v("Anna", new Gson().toJson(result));
			progressbar.setVisibility(View.GONE);

			// Works on a copy so that removing items does not change result, which the loops below
			// still index by position.
			THMDClickObject.List thmdClickObjectsListTemp = result;
			THMDClickObject.List thmdClickObjectsList = new THMDClickObject.List();
			for (THMDClickObject thmdClickObject:thmdClickObjectsListTemp){
				thmdClickObjectsList.add(thmdClickObject);
			}

			// Keeps only clinics with clinicType 0. remove(Object) drops the first element equal
			// to the given one.
			for (int i=0;i<result.size();i++){
				if (result.get(i).clinicType!=0){
					thmdClickObjectsList.remove(result.get(i));
				}
			}

			// Example: types [0,1,0] with codes [A,B,C] and clinicid "C". The type filter leaves
			// [A,C], and this loop then removes A because its code differs, leaving [C], which the
			// adapter preselects.
			if (clinicid!=null){
				for (int i=0;i<thmdClickObjectsListTemp.size();i++){
					Log.v("clinicclid1", "" + clinicid);
					if (!thmdClickObjectsListTemp.get(i).clinicCode.equals(clinicid)){
						thmdClickObjectsList.remove(thmdClickObjectsListTemp.get(i));
					}
				}

			}
			final AddMembershipTHMDListAdapter addMembershipTHMDListAdapter = new AddMembershipTHMDListAdapter(mContext, thmdClickObjectsList);
			listview.setAdapter(addMembershipTHMDListAdapter);
			final int choiced[]=new int[1];
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					addMembershipTHMDListAdapter.isSelected.put(choiced[0], false);
					addMembershipTHMDListAdapter.isSelected.put(position, true);
					choiced[0] = position;
					addMembershipTHMDListAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Single-choice adapter over brand shops. isSelected maps each row position to whether it is
	 * chosen.
	 */
	class AddMembershipHKOListAdapter extends BaseAdapter{

		Context mContext;
		ABBrandObject.List list;
		HashMap<Integer, Boolean> isSelected;

		public AddMembershipHKOListAdapter(Context context, ABBrandObject.List listHKOClick){
			mContext = context;
			list = listHKOClick;
			init();
		}

		/**
		 * A one-row list starts with that row selected, so it can be confirmed without a tap.
		 * Otherwise every row starts unselected.
		 */
		public void init(){
			isSelected = new HashMap<Integer, Boolean>();

			// 初始化数据
			if (list.size()==1) {
				isSelected.put(0,true);
			}else{
				for (int i = 0; i < list.size(); i++) {

					isSelected.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the list element.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_addmembershipnext, null);
			TextView tv_clinic_name = (TextView) convertView.findViewById(R.id.tv_clinic_name);
			TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			// Shows "shopId-name" when stringShopId is non-empty and the bare name otherwise; for
			// example "12" and "Central" give "12-Central".
			if (!list.get(position).stringShopId.equals("")){
				tv_clinic_name.setText(list.get(position).stringShopId + "-" +list.get(position).shopName);
			}else{
				tv_clinic_name.setText(list.get(position).shopName);
			}
			tv_address.setText(list.get(position).address);
			// The tick is set only for the selected row. This row's shopId, as text, becomes the
			// value that confirm will send.
			if(isSelected.get(position)){
				iv_check.setImageResource(R.drawable.choose_doctor_tick);
				storeId = String.valueOf(list.get(position).shopId);
				btn_confirm.setEnabled(true);
				btn_confirm.setBackgroundResource(R.drawable.button_green_background);
			}
			return convertView;
		}
	}

	/**
	 * Same single-choice scheme as the brand adapter, over the filtered unit-4 clinics.
	 */
	class AddMembershipTHMDListAdapter extends BaseAdapter{

		Context mContext;
		THMDClickObject.List list;
		HashMap<Integer, Boolean> isSelected;

		public AddMembershipTHMDListAdapter(Context context, THMDClickObject.List listTHMDClick){
			mContext = context;
			list = listTHMDClick;
			init();
		}

		public void init(){
			isSelected = new HashMap<Integer, Boolean>();

			// 初始化数据
			if (list.size()==1){
				isSelected.put(0,true);
			}else{
				for (int i = 0; i < list.size(); i++) {

					isSelected.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_addmembershipnext, null);
			TextView tv_clinic_name = (TextView) convertView.findViewById(R.id.tv_clinic_name);
			TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			// Prefixes the clinic code and a dash when the code is non-empty.
			if (!list.get(position).clinicCode.equals("")){
				tv_clinic_name.setText(list.get(position).clinicCode + "-" + list.get(position).name);
			}else{
				tv_clinic_name.setText(list.get(position).name);
			}
			tv_address.setText(list.get(position).address);
			if(isSelected.get(position)){
				iv_check.setImageResource(R.drawable.choose_doctor_tick);
				// For this unit the clinic's id, not its code, is what confirm sends.
				storeId = list.get(position).id;
				btn_confirm.setEnabled(true);
				btn_confirm.setBackgroundResource(R.drawable.button_green_background);
			}
			return convertView;
		}
	}

	/**
	 * Same single-choice scheme, over unit-5 clinics; each row shows the name without a prefix.
	 */
	class AddMembershipHKHCListAdapter extends BaseAdapter{

		Context mContext;
		HKHCBrandObject.List list;
		HashMap<Integer, Boolean> isSelected;

		public AddMembershipHKHCListAdapter(Context context, HKHCBrandObject.List listHKHCClick){
			mContext = context;
			list = listHKHCClick;
			init();
		}

		public void init(){
			isSelected = new HashMap<Integer, Boolean>();

			// 初始化数据
			if (list.size()==1) {
				isSelected.put(0,true);
			}else{
				for (int i = 0; i < list.size(); i++) {

					isSelected.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_addmembershipnext, null);
			TextView tv_clinic_name = (TextView) convertView.findViewById(R.id.tv_clinic_name);
			TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			tv_clinic_name.setText(list.get(position).name);
			tv_address.setText(list.get(position).address);
			if(isSelected.get(position)){
				iv_check.setImageResource(R.drawable.choose_doctor_tick);
				// The clinic id becomes the value sent on confirm.
				storeId = list.get(position).id;
				btn_confirm.setEnabled(true);
				btn_confirm.setBackgroundResource(R.drawable.button_green_background);
			}
			return convertView;
		}
	}

	/**
	 * Handles the result of the binding request sent by setMembershipData.
	 */
	private class BindingCardRequestListener extends AbstractRequestListener<Void> {

		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public void onRequestSuccess(final Void aVoid) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(getString(R.string.membership_member_success));
			builder.setPositiveButton(getString(R.string.Confirm_checktwo),new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,int which) {
					AddMembershipNextStepActivity.this.finish();

				}
			});
			// The dialog cannot be dismissed without its button, so success always ends with the
			// button's finish() call.
			builder.setCancelable(false);
			builder.show();
			progressbar.setVisibility(View.GONE);
		}
		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("sam","fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}
	}

	/**
	 * Builds the binding request with card type fixed at 1 and shows the progress bar until
	 * BindingCardRequestListener hides it.
	 */
	public void setMembershipData(int buId,String cardId, String storeID){
		BindingCardIdDtoObject newData = new BindingCardIdDtoObject();
		newData.setBuId(buId);
		newData.setCardId(cardId);
		newData.setStoresId(storeID);
		newData.setCardType(1);
		progressbar.setVisibility(View.VISIBLE);
		getSpiceManager().execute(new GeneralApiInterface.BindingCard.Builder(newData).build(mContext), "getInfoVersion", -1L, new BindingCardRequestListener());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_addmembershipnext, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_tutor:
				// Both targets receive buId; the search screen also receives cardId under the key
				// "cardId".
				startActivity(new Intent(mContext, MembershipTutorialActivity.class).putExtra("buid", buId));
				break;
			case R.id.action_search:
				Intent intent = new Intent(mContext, AddMembershipSearchActivity.class);
				intent.putExtra("buid", buId);
				intent.putExtra("cardId", cardId);
				startActivity(intent);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				// Sends the storeId recorded during rendering. It is null, and nothing is sent, if
				// no selected row has been drawn yet.
				if (storeId == null) {
					break;
				}
				setMembershipData(buId, cardId, storeId);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(addNewMembershipBroast);
	}

	/**
	 * Closes this screen on the "addnewmembership" action and ignores any other action.
	 */
	class AddNewMembershipBroast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()){
				case "addnewmembership":
					AddMembershipNextStepActivity.this.finish();
					break;
			}
		}

	}

}
