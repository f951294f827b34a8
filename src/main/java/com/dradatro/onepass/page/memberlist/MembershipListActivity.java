/*
 * Shows the account's membership cards grouped into one list row per business unit, and lets the
 * user tick cards and delete them together. onCreate builds the custom action bar and the filter
 * options, then fetches the card list; GetMembershipRequestListener groups the result through
 * Utils and installs a fresh MembershipListAdapter, whose getView calls setChild once per card.
 * Delete mode is switched from the options menu: it shows the checkboxes, whose ticks collect
 * binding ids in listBindId, and the remove action joins those ids into one delete request. A
 * successful delete clears the selection and reloads, and onResume also reloads unless the filter
 * screen was the last one opened.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.AccountBuCardObject;
import com.dradatro.onepass.model.general.AccountBuCardObjectFather;
import com.dradatro.onepass.model.general.BuListObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.common.FilterListActivity;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_membershiplist)
public class MembershipListActivity extends AbstractSpiceActionBarActivity implements View.OnClickListener {
    private Context mContext;
    @InjectView(R.id.progressbar)ProgressBar progressBar;
    @InjectView(R.id.listview)ListView listview;
    @InjectView(R.id.tv_empty_msg) TextView tv_empty_msg;
	@InjectView(R.id.btn_addmembership) Button btn_addmembership;
    @InjectView(R.id.vg_bottom_btn)LinearLayout vg_bottom_btn;
    @InjectView(R.id.sort)LinearLayout sort;
    private AccountBuCardObject accountBuCardObject;

    /**
     * Each outer entry becomes one adapter row, and each inner list holds that row's cards;
     * getView takes the row header from the first card's buId.
     */
    private List<List<AccountBuCardObjectFather>> listAccountBuCardObject; // group relationship by buid
    private List<List<AccountBuCardObjectFather>> listAccountBuCardObjectSort;
    private MembershipListAdapter messageListAdapter;

    /**
     * Request code for the filter screen; onActivityResult acts only on results carrying this
     * code.
     */
    private int REQUEST_FILTER_STATUS = 11111;
    /**
     * Index into listBuTemp of the chosen filter option; 0 selects the first label, which
     * setFilterData guarantees exists.
     */
    int filter_status = 0;
    private List<String> listBuTemp;
    private List<BuListObject> listBuListObject;
    private String bu_listSharePreference;

    /**
     * Drives three things together: which menu items show, whether card checkboxes are visible,
     * and whether the bottom add bar is hidden.
     */
    private boolean isDeleteMode = false;
    /**
     * Set when the filter screen opens so the following onResume skips loadData, which would
     * otherwise replace the filtered list. It is cleared when the add screen opens so that
     * returning from it reloads.
     */
    private boolean isFilter=false;
    /**
     * Binding ids of the ticked cards, stored as strings. The list persists across row rebuilds
     * and is cleared after a successful delete or when delete mode ends.
     */
    private List<String> listBindId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        init();
        sort.setOnClickListener(this);
        btn_addmembership.setOnClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_layout_focus, null);
        TextView textView = (TextView) view.findViewById(com.fima.cardsui.R.id.title);
        ImageButton imageButton = (ImageButton)view.findViewById(R.id.btn_back);
        textView.setFocusable(true);
        textView.requestFocus();
        textView.setText(getString(R.string.membership_list));
        textView.setSelected(true);
        actionBar.setCustomView(view);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
       });
        setFilterData();
        loadData();
	}

    /**
     * Must run before any row is built, because setChild reads listBindId to restore each
     * checkbox.
     */
    private void init(){
        listBindId=new ArrayList<String>();
        listAccountBuCardObjectSort=new ArrayList<List<AccountBuCardObjectFather>>();
    }

    /**
     * Shows the spinner and sends the card list request under the key "get_membership";
     * GetMembershipRequestListener handles the result and hides the spinner on both success and
     * failure.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        getSpiceManager().execute(new GeneralApiInterface.GetAccountBuCardListRequest.Builder().build(mContext), "get_membership", -1L, new GetMembershipRequestListener());
    }

	@Override
	public void onClick(View v) {
		 switch(v.getId()){
            case R.id.sort:
            	isFilter = true;
                Intent i = new Intent(mContext, FilterListActivity.class);
                i.putExtra("title", getString(R.string.bu_appointment_record_list__status_title));
                // Passes the filter labels as an array; the chosen index comes back in the
                // "result" extra, which onActivityResult reads.
                i.putExtra("optionStringArray", listBuTemp.toArray(new String[listBuTemp.size()]));
                startActivityForResult(i, REQUEST_FILTER_STATUS);
            	break;
            case R.id.btn_addmembership:
            	isFilter=false;
                Intent intent =new Intent(mContext,AddMembershipActivity.class);
            	startActivity(intent);
            	break;
        }
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one for any other request is ignored, so the current list stays as
        // it is.
        if (resultCode == RESULT_OK && requestCode  == REQUEST_FILTER_STATUS) {
            // If the extra is missing, the previous filter_status is kept.
            filter_status = data.getIntExtra("result", filter_status);
            if(accountBuCardObject!=null){
                // Regroups the stored response, keeping only the business unit that matches the
                // chosen label. Before the first load succeeds, only the index is stored and the
                // list is not rebuilt.
                listAccountBuCardObject = Utils.getAccountBuCardObjectDataSort(accountBuCardObject, Utils.getMembershipBuId(mContext, listBuTemp.get(filter_status)));
                // The adapter is never null here, because it is created in the same success
                // handler that sets accountBuCardObject.
                messageListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates the view for card j of group i and appends it to the row's container. Any empty
     * field hides its text view instead of showing a blank line.
     */
    private void setChild(LinearLayout membership_content,final int i, final int j){
        View view_child = LayoutInflater.from(mContext).inflate(R.layout.item_membership, null);
        final ImageView checkbox = (ImageView) view_child.findViewById(com.fima.cardsui.R.id.checkbox);
        TextView tv_clinicName = (TextView) view_child.findViewById(R.id.clinic_name);
        TextView tv_clinicAddress = (TextView) view_child.findViewById(R.id.clinic_address);
        TextView tv_memberID = (TextView) view_child.findViewById(R.id.member_id);

        if(!listAccountBuCardObject.get(i).get(j).clinicName.equals("")){
            // A shop id is put before the clinic name, e.g. shopId "12" and clinicName "Central"
            // give "12-Central".
            if(!listAccountBuCardObject.get(i).get(j).shopId.equals("")){
                tv_clinicName.setText(listAccountBuCardObject.get(i).get(j).shopId+"-"+listAccountBuCardObject.get(i).get(j).clinicName);
            }else{
                tv_clinicName.setText(listAccountBuCardObject.get(i).get(j).clinicName);

            }
        }else{
            tv_clinicName.setVisibility(View.GONE);
        }

        if(!listAccountBuCardObject.get(i).get(j).clinicAddress.equals("")){
            tv_clinicAddress.setText(listAccountBuCardObject.get(i).get(j).clinicAddress);
        }else{
            tv_clinicAddress.setVisibility(View.GONE);
        }

        if(!listAccountBuCardObject.get(i).get(j).memberId.equals("")){
            // Only for buId 4 is the member id shown with the shop id in front, e.g. "12" and
            // "889" give "12-889".
            if(listAccountBuCardObject.get(i).get(j).buId==4){
                tv_memberID.setText(listAccountBuCardObject.get(i).get(j).shopId+"-"+listAccountBuCardObject.get(i).get(j).memberId);
            }else{
                tv_memberID.setText(listAccountBuCardObject.get(i).get(j).memberId);
                Log.v("memberid", listAccountBuCardObject.get(i).get(j).memberId);

            }
        }else{
            tv_memberID.setVisibility(View.GONE);
        }

        // A one-element array lets the anonymous listener change the state. A rebuilt row starts
        // from whether its binding id is already in listBindId.
        final boolean[] isChecked  = new boolean[]{listBindId.contains(String.valueOf(listAccountBuCardObject.get(i).get(j).bindingId))};
        checkbox.setBackgroundResource(isChecked[0] ? R.drawable.membership_list_check : R.drawable.membership_list_uncheck);
        checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!isChecked[0]){
                    checkbox.setBackgroundResource(R.drawable.membership_list_check);
                    isChecked[0] = true;
                    // Binding ids are stored as strings, so the remove call below removes by
                    // value; an Integer list with remove(int) would remove by index instead.
                    listBindId.add(String.valueOf(listAccountBuCardObject.get(i).get(j).bindingId));
                    Log.v("concate", String.valueOf(listAccountBuCardObject.get(i).get(j).bindingId));
                }else{
                    checkbox.setBackgroundResource(R.drawable.membership_list_uncheck);
                    isChecked[0] = false;
                    // Removes the first equal entry, which undoes the add made when this card was
                    // ticked.
                    listBindId.remove(String.valueOf(listAccountBuCardObject.get(i).get(j).bindingId));
                }
            }
        });

        // Every row gets a checkbox, but it shows only in delete mode; switching mode calls
        // notifyDataSetChanged, which rebuilds the rows with the new visibility.
        if(isDeleteMode){
            checkbox.setVisibility(View.VISIBLE);
        }else{
            checkbox.setVisibility(View.GONE);
        }

        membership_content.addView(view_child);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_membershiplist, menu);

        // invalidateOptionsMenu in refreshListview causes this to run again, so the items always
        // match isDeleteMode: delete outside the mode, remove and done inside it.
        if (isDeleteMode) {
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_remove).setVisible(true);
            menu.findItem(R.id.action_done).setVisible(true);
        }else {
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_remove).setVisible(false);
            menu.findItem(R.id.action_done).setVisible(false);
        }

        return true;
    }

    /**
     * The bottom bar holding the add button is hidden while cards are being picked.
     */
    private void startDeleteMode() {
        isDeleteMode = true;
        refreshListview();
        vg_bottom_btn.setVisibility(View.GONE);
    }

    /**
     * Clearing the selection before refreshing makes the rebuilt rows show unticked and lets the
     * next delete mode start empty.
     */
    private void endDeleteMode() {
        isDeleteMode = false;
        listBindId.clear();
        refreshListview();
        vg_bottom_btn.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is null until the first load succeeds; in that case only the menu is refreshed.
     */
    private void refreshListview() {
        invalidateOptionsMenu();
        if(messageListAdapter != null){
            messageListAdapter.notifyDataSetChanged();
        }
    }

	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case R.id.action_delete:
	            startDeleteMode();
	            return true;
	        case R.id.action_remove:
                // With at least one card ticked, a confirmation dialog is shown; otherwise a
                // dialog with only a cancel button tells the user that nothing is selected.
                if(listBindId.size()>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getString(R.string.general_delete_this_message));
                    // The positive slot carries the cancel label and does nothing, while the
                    // negative slot carries the confirm label and sends the delete.
                    builder.setPositiveButton(getString(R.string.common_dialog__cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    });
                    builder.setNegativeButton(getString(R.string.common_dialog__confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.VISIBLE);
                            int index=listBindId.size();
                            // join the selected binding ids with commas
                            String stringBindId=new String();
                            // Builds a comma-separated list, e.g. ["15","27","31"] becomes
                            // "15,27,31"; the first id gets no leading comma.
                            for(int i=0;i<listBindId.size();i++){
                                if(i==0){
                                    stringBindId=listBindId.get(i);
                                }else{
                                    stringBindId+=","+listBindId.get(i);
                                }
                            }
                            // Delete mode is not ended here, so after the reload the checkboxes
                            // are still visible but no longer ticked.
                            getSpiceManager().execute(new GeneralApiInterface.DeleteAccountBuCardRequest.Builder(stringBindId).build(mContext), "delete_membership", -1L, new DeleteMembershipRequestListener());
                        }
                    });
                    builder.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getString(R.string.general_delete_this_messagetwo));
                    builder.setPositiveButton(getString(R.string.common_dialog__cancel), null);
                    builder.show();
                }
	            return true;
	        case R.id.action_done:
	            endDeleteMode();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }

    /**
     * Gives one row per business-unit group, and getItem returns the position itself. getView
     * ignores convertView and inflates a new row every time, so tick state survives only through
     * listBindId.
     */
    public class MembershipListAdapter extends BaseAdapter{
        public Context mContext;

        public MembershipListAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return listAccountBuCardObject.size();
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
        	final View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_membershiplist, null);
        	LinearLayout membership_content = (LinearLayout) view.findViewById(R.id.membership_content);
        	ImageView title_image=(ImageView) view.findViewById(R.id.title_image);
        	TextView title_name=(TextView) view.findViewById(R.id.title_name);
        	// The header comes from the first card's buId. Values 2 to 7 each choose a title
        	// string and a logo and add every card of the group. Any other value leaves the header
        	// as it is in the layout and adds no cards.
        	switch(listAccountBuCardObject.get(position).get(0).buId){
            case 2:
                title_name.setText(getResources().getString(R.string.ab_main__title));
                title_image.setImageResource(R.drawable.member_logo_ab);
                for(int j=0;j<listAccountBuCardObject.get(position).size();j++){
                    setChild(membership_content,position,j);
                }
                break;
            case 3:
                title_name.setText(getResources().getString(R.string.drvio_main__title));
                title_image.setImageResource(R.drawable.member_logo_dr);
                for(int j=0;j<listAccountBuCardObject.get(position).size();j++){
                    setChild(membership_content,position,j);
                }
                break;
            case 4:
                title_name.setText(getResources().getString(R.string.thmd_main__title));
                title_image.setImageResource(R.drawable.member_logo_th);
                for(int j=0;j<listAccountBuCardObject.get(position).size();j++){
                    setChild(membership_content,position,j);
                }
                break;

			case 5:
				title_name.setText(getResources().getString(R.string.hkhc_main__title));
				title_image.setImageResource(R.drawable.member_logo_hkhc);
				for(int j=0;j<listAccountBuCardObject.get(position).size();j++){
					setChild(membership_content,position,j);
				}
				break;
            case 6:
                title_name.setText(getResources().getString(R.string.chinaLife_ding));
                title_image.setImageResource(R.drawable.member_logo_cl);
                for(int j=0;j<listAccountBuCardObject.get(position).size();j++){
                    setChild(membership_content,position,j);
                }
            break;
			case 7:
				title_name.setText(getResources().getString(R.string.hko_location_title));
				title_image.setImageResource(R.drawable.hk_optical_main_logo);
				for(int j=0;j<listAccountBuCardObject.get(position).size();j++){
					setChild(membership_content,position,j);
				}
				break;
        	}
            return view;
        }
    }

    /**
     * Loads the filter labels from a string array resource. If it is empty, a single "all" label
     * is added so that filter_status 0 always points to an entry.
     */
    private void setFilterData()
    {
       listBuTemp = Utils.setFilerData(this, R.array.general_membership_filter_options);
        if (listBuTemp.size() == 0) {
           listBuTemp.add(getString(R.string.general_message_list__filter_options_all));
        }
    }
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first showing sends the card request
        // once from each of them.
        if(!isFilter){
            loadData();
        }
        super.onResume();
    }

	/**
	 * Stores the raw response for later filtering and switches between the empty message and the
	 * list based on whether the response list has any items.
	 */
	public class GetMembershipRequestListener extends AbstractRequestListener<AccountBuCardObject>{
        @Override
        public Context getContext() {
            return mContext;
        }
        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            progressBar.setVisibility(View.GONE);
            return false;
        }
        @Override
        public void onRequestSuccess(AccountBuCardObject result) {
            Log.v("resultjson", new Gson().toJson(result));
            accountBuCardObject = result;
            if (accountBuCardObject.list.size() > 0) {
                tv_empty_msg.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            } else {
                tv_empty_msg.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            }
            // Always builds the unfiltered grouping, even though filter_status keeps its earlier
            // value.
            listAccountBuCardObject = Utils.setAccountBuCardObjectData(accountBuCardObject);
            // A new adapter is attached on each load, which rebuilds every row from the new
            // grouping.
            messageListAdapter = new MembershipListAdapter(mContext);
            listview.setAdapter(messageListAdapter);
            progressBar.setVisibility(View.GONE);
        }
    }
	/**
	 * Hides the spinner when the request ends. Only on success are the selection cleared and the
	 * list reloaded, so a failure leaves the ticks in place.
	 */
	public class DeleteMembershipRequestListener extends AbstractRequestListener<Void>{
        @Override
        public Context getContext() {
            return mContext;
        }
        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            progressBar.setVisibility(View.GONE);
            return false;
        }
        @Override
        public void onRequestSuccess(Void result) {
            progressBar.setVisibility(View.GONE);
            listBindId.clear();
            loadData();
        }
    }
}
