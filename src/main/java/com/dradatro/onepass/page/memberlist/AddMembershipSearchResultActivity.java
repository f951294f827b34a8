/*
 * Shows the search results for one business unit, chosen by the "buid" extra, lets the user tick a
 * single row, and on confirm binds the card from the intent to the ticked store. onCreate picks
 * one of three search requests by buId. Each request's success listener fills the list view with
 * its own adapter and wires a single-choice click handler. The adapters and the activity share the
 * storeId field: an adapter writes it only when it draws a ticked row, and onClick sends the
 * binding request only once it is non-null. A successful binding shows a non-cancelable dialog
 * whose button closes the screen and broadcasts the "addnewmembership" action.
 */
package com.dradatro.onepass.page.memberlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.BaseClinicObject;
import com.dradatro.onepass.model.general.BindingCardIdDtoObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.hkhc.HKHCBrandObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.network.HKHCApiInterface;
import com.dradatro.onepass.network.HKOApiInterface;
import com.dradatro.onepass.network.THMDApiInterface;
import com.sinodynamic.onepass.R;

import java.util.HashMap;

import roboguice.inject.InjectView;

public class AddMembershipSearchResultActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener {
	@InjectView(R.id.listview)
	ListView 				listview;
	@InjectView(R.id.btn_confirm)
	Button					btn_confirm;
	@InjectView(R.id.progressbar)
	ProgressBar 			progressbar;
	
	/**
	 * Read from the "buid" extra with a default of 0. It chooses which search request runs and is
	 * passed unchanged into the binding request.
	 */
	int						buId;
	/**
	 * storeId starts null and is set only while an adapter renders a ticked row, so the confirm
	 * button does nothing until a row has been picked and redrawn.
	 */
	String					searchString, cardId, storeId;
	/**
	 * Shared by the three search listeners, the binding listener and the adapters. It is assigned
	 * before any request is sent, so every getContext() call returns this activity.
	 */
	Context					mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmembershipnext);
		
		Intent	intent			= getIntent();
		buId 					= intent.getIntExtra("buid", 0);
		searchString			= intent.getStringExtra("searchString");
		cardId					= intent.getStringExtra("cardId");
		Log.v("cardId", cardId);
		
		// Set up Custom Action Bar
		ActionBar 	actionBar 	= getSupportActionBar();
		// With DISPLAY_SHOW_CUSTOM as the only display option, the standard title is hidden and
		// only the inflated custom layout appears.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
		TextView 	mTitleTextView 		= (TextView) mCustomView.findViewById(com.fima.cardsui.R.id.title);
		ImageButton mImgBtn_Back		= (ImageButton) mCustomView.findViewById(R.id.btn_back);
		
		mTitleTextView.setFocusable(true);
		mTitleTextView.requestFocus();
		mTitleTextView.setText(getString(R.string.bu_search_result__title));
		mTitleTextView.setSelected(true);
		actionBar.setCustomView(mCustomView);
		mImgBtn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mContext		= this;
		btn_confirm.setOnClickListener(this);
		
		// The progress bar stays visible until whichever search listener runs hides it, on success
		// or on failure.
		progressbar.setVisibility(View.VISIBLE);
		// Routing example: buid 5 sends the HKHC search, buid 4 sends the THMD search with 0L as
		// the builder's second argument, and any other value, including the default 0, sends the
		// HKO search.
		if (buId == 5) {
			getSpiceManager().execute(new HKHCApiInterface.GetSearchResultRequest.Builder(searchString).build(mContext),
					"getClinicList", -1L, new GetHKHCClinicListRequestListener());
		} else if(buId == 4){
			getSpiceManager().execute(new THMDApiInterface.GetSearchResultRequest.Builder(searchString, 0L).build(mContext),
					"getClinicList", -1L, new GetTHMDSearchResultRequestListener());
			
		}else {
			getSpiceManager().execute(new HKOApiInterface.GetSearchResultRequest.Builder(searchString).build(mContext),
					"getBrandList", -1L, new GetHKOBrandListRequestListener());
		}
	}
	
	/**
	 * Handles the HKHC search. On success it swaps in a fresh HKHC adapter and a click handler
	 * that keeps exactly one row flagged.
	 */
	private class GetHKHCClinicListRequestListener extends AbstractRequestListener<HKHCBrandObject.List> {
		@Override
		public Context getContext() {
			return mContext;
		}
		@Override
		public void onRequestSuccess(HKHCBrandObject.List result) {
			Log.v("Mira", "Get clinic list Success");
			progressbar.setVisibility(View.GONE);
			
			final AddMembershipHKHCListAdapter addMembershipListAdapter = new AddMembershipHKHCListAdapter(mContext, result);
			listview.setAdapter(addMembershipListAdapter);
			
			// A one-element array lets the anonymous click listener remember the last ticked
			// position. It starts at 0, so the first click clears row 0, which is already false.
			// Example: tapping row 2 and then row 5 leaves {2: false, 5: true} with choiced[0] =
			// 5.
			final int[]	choiced = new int[1];
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					addMembershipListAdapter.isSelected.put(choiced[0], false);
					addMembershipListAdapter.isSelected.put(position, true);
					choiced[0] = position;
					// The redraw matters beyond the tick mark, because drawing the ticked row is
					// what writes storeId.
					addMembershipListAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Mira", "Get clinic list fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}
	}
	
	/**
	 * Keeps one Boolean flag per position in isSelected. init() creates every flag as false, the
	 * click handler flips them, and getView reads them.
	 */
	class AddMembershipHKHCListAdapter extends BaseAdapter {
		Context 			mContext;
		HKHCBrandObject.List	list;
		HashMap<Integer, Boolean> 	isSelected;
		
		public AddMembershipHKHCListAdapter(Context context, HKHCBrandObject.List listHKHCClick) {
			super();
			this.mContext			= context;
			this.list				= listHKHCClick;
			init();
		}
		
		public void init() {
			isSelected = new HashMap<Integer, Boolean>();  
	        for (int i = 0; i < list.size(); i++) {  
	            isSelected.put(i, false);  
	        }  
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position itself rather than the list element. Nothing here calls getItem;
		 * rows are read straight from list.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no tick image can
			// carry over from a recycled row.
			View	view		= LayoutInflater.from(mContext).inflate(R.layout.item_list_addmembershipnext, null);
			TextView 	tv_clinicName 		= (TextView) view.findViewById(R.id.tv_clinic_name);
			TextView 	tv_address 			= (TextView) view.findViewById(R.id.tv_address);
			ImageView	iv_check			= (ImageView) view.findViewById(R.id.iv_check);
			
			tv_clinicName.setText(((HKHCBrandObject) list.get(position)).name);
			tv_address.setText(((HKHCBrandObject) list.get(position)).address);
			
			// Every position from 0 to size-1 was filled by init(), so get() returns a value here,
			// and the auto-unboxing that follows has a Boolean to unbox.
			if (isSelected.get(position)) {
				iv_check.setImageResource(R.drawable.choose_doctor_tick);
				// The HKHC store id is taken as-is from the element's id field.
				storeId	= ((HKHCBrandObject) list.get(position)).id;
			}
			
			return view;
		}
		
	}
	
	/**
	 * Handles the search for every buId other than 4 and 5. It follows the same pattern as the
	 * HKHC listener but uses the HKO adapter.
	 */
	private class GetHKOBrandListRequestListener extends AbstractRequestListener<com.dradatro.onepass.model.aboutbeauty.ABBrandObject.List> {
		@Override
		public Context getContext() {
			return mContext;
		}
		@Override
		public void onRequestSuccess(ABBrandObject.List result) {
			progressbar.setVisibility(View.GONE);
			
			final AddMembershipHKOListAdapter addMembershipHKOListAdapter = new AddMembershipHKOListAdapter(mContext, result);
			listview.setAdapter(addMembershipHKOListAdapter);
			
			final int[]	choiced = new int[1];
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					addMembershipHKOListAdapter.isSelected.put(choiced[0], false);
					addMembershipHKOListAdapter.isSelected.put(position, true);
					choiced[0] = position;
					addMembershipHKOListAdapter.notifyDataSetChanged();
				}
			});
			
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			progressbar.setVisibility(View.GONE);
			return false;
		}
	}
	
	class AddMembershipHKOListAdapter extends BaseAdapter {
		Context 			mContext;
		ABBrandObject.List	list;
		HashMap<Integer, Boolean> 	isSelected;
		
		public AddMembershipHKOListAdapter(Context context, ABBrandObject.List listHKOClick) {
			super();
			this.mContext			= context;
			this.list				= listHKOClick;
			init();
		}
		
		public void init() {
			isSelected = new HashMap<Integer, Boolean>();  
	        for (int i = 0; i < list.size(); i++) {  
	            isSelected.put(i, false);  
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View	view		= LayoutInflater.from(mContext).inflate(R.layout.item_list_addmembershipnext, null);
			TextView 	tv_clinicName 		= (TextView) view.findViewById(R.id.tv_clinic_name);
			TextView 	tv_address 			= (TextView) view.findViewById(R.id.tv_address);
			ImageView	iv_check			= (ImageView) view.findViewById(R.id.iv_check);
			
			// The title line joins the shop id string and the shop name with a hyphen.
			tv_clinicName.setText(list.get(position).stringShopId + "-" + list.get(position).shopName);
			tv_address.setText(list.get(position).address);
			
			if (isSelected.get(position)) {
				iv_check.setImageResource(R.drawable.choose_doctor_tick);
				// shopId is converted with String.valueOf so it matches the String type of
				// storeId.
				storeId	= String.valueOf(list.get(position).shopId);
			}
			
			return view;
		}
		
	}

	/**
	 * Builds the binding payload from the unit id, the card id and the chosen store, with card
	 * type fixed at 1. It shows the progress bar, then sends the general BindingCard request.
	 */
	public void setMembershipData(int buId, String cardId, String storeID) {
		BindingCardIdDtoObject	bindingCardIdDtoObject	= new BindingCardIdDtoObject();
		bindingCardIdDtoObject.setBuId(buId);
		bindingCardIdDtoObject.setCardId(cardId);
		bindingCardIdDtoObject.setStoresId(storeID);
		bindingCardIdDtoObject.setCardType(1);
	
		progressbar.setVisibility(View.VISIBLE);
		getSpiceManager()
			.execute(new GeneralApiInterface.BindingCard.Builder(bindingCardIdDtoObject).build(mContext),
					"getInfoVersion", -1L,
					new BindingCardRequestListener());
	}

	/**
	 * Receives the binding result. The body is Void, so success carries no data and only triggers
	 * the confirmation dialog.
	 */
	private class BindingCardRequestListener extends
			AbstractRequestListener<Void> {
		@Override
		public Context getContext() {
			return mContext;
		}

		@Override
		public void onRequestSuccess(Void result) {
			progressbar.setVisibility(View.GONE);
			AlertDialog.Builder comformMergeAlertDialogueBuilder=new AlertDialog.Builder(mContext);
			comformMergeAlertDialogueBuilder.setMessage(getString(R.string.membership_member_success));
			comformMergeAlertDialogueBuilder.setPositiveButton(getString(R.string.Confirm_checktwo), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// finish() only asks the activity to close, so the lines below still run, and
					// the "addnewmembership" broadcast reaches any receiver registered for that
					// action.
					finish();
					Intent	intent	= new Intent();
					intent.setAction("addnewmembership");
					mContext.sendBroadcast(intent);
					
				}
			});			comformMergeAlertDialogueBuilder.setCancelable(false);
			
			comformMergeAlertDialogueBuilder.show();
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("tom", "fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		// The activity is registered as the listener only on btn_confirm, so the default branch
		// just ignores any other view.
		switch (v.getId()) {
		case R.id.btn_confirm:
			// A null storeId means no ticked row has been rendered yet, so no binding request is
			// sent.
			if (storeId == null) {
				break;
			}
			setMembershipData(buId, cardId, storeId);
			break;
		default:
			break;
		}

	}

	/**
	 * Handles the search when buId is 4. On success it installs the THMD adapter and the same
	 * single-choice click handler.
	 */
	private class GetTHMDSearchResultRequestListener extends AbstractRequestListener<BaseClinicObject.List> {
		@Override
		public Context getContext() {
			return mContext;
		}
		@Override
		public void onRequestSuccess(BaseClinicObject.List result) {
			Log.v("Mira", "Get search result list Success");
			progressbar.setVisibility(View.GONE);
			
			final AddMembershipTHMDListAdapter addMembershipTHMDListAdapter = new AddMembershipTHMDListAdapter(mContext, result);
			listview.setAdapter(addMembershipTHMDListAdapter);
			
			final int[]	choiced = new int[1];
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					addMembershipTHMDListAdapter.isSelected.put(choiced[0], false);
					addMembershipTHMDListAdapter.isSelected.put(position, true);
					choiced[0] = position;
					addMembershipTHMDListAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Mira", "Get search result list fail");
			progressbar.setVisibility(View.GONE);
			return false;
		}
	}
	
	/**
	 * The same selection scheme as the other two adapters, applied to BaseClinicObject rows.
	 */
	class AddMembershipTHMDListAdapter extends BaseAdapter {
		Context 			mContext;
		BaseClinicObject.List				list;
		HashMap<Integer, Boolean> 	isSelected;
		
		public AddMembershipTHMDListAdapter(Context context, BaseClinicObject.List listTHMDClick) {
			super();
			this.mContext			= context;
			this.list				= listTHMDClick;
			init();
		}
		
		public void init() {
			isSelected = new HashMap<Integer, Boolean>();  
	        for (int i = 0; i < list.size(); i++) {  
	            isSelected.put(i, false);  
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View	view		= LayoutInflater.from(mContext).inflate(R.layout.item_list_addmembershipnext, null);
			TextView 	tv_clinicName 		= (TextView) view.findViewById(R.id.tv_clinic_name);
			TextView 	tv_address 			= (TextView) view.findViewById(R.id.tv_address);
			ImageView	iv_check			= (ImageView) view.findViewById(R.id.iv_check);
			
			// The title line joins the clinic code and the clinic name with a hyphen.
			tv_clinicName.setText(list.get(position).clinicCode + "-" + list.get(position).name);
			tv_address.setText(list.get(position).address);
			
			if (isSelected.get(position)) {
				iv_check.setImageResource(R.drawable.choose_doctor_tick);
				// The store id for this unit comes from the clinic element's id field.
				storeId	= list.get(position).id;
			}
			
			return view;
		}
		
	}

}
