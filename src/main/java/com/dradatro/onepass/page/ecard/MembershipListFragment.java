/*
 * Lists the user's membership cards and lets the user tick cards to delete. Each resume calls
 * loadData, which shows the progress bar and sends the card-list request through the host
 * activity's spice manager. On success the result is stored in accountBuCardObject and a new
 * MessageListAdapter is attached, which binds its rows straight from that object. The edit menu
 * item turns on delete mode, which shows a checkbox on each row. Ticked binding ids collect in
 * listBindId, and confirming joins them into one comma-separated delete request. A successful
 * delete clears the ids and reloads. The host must extend AbstractSpiceActionBarActivity, because
 * every request and menu refresh casts getActivity() to it.
 */
package com.dradatro.onepass.page.ecard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.model.general.AccountBuCardObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.sinodynamic.onepass.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

public class MembershipListFragment extends RoboFragment implements View.OnClickListener{
    private View view;
    private ListView listView;
    private ProgressBar progressBar;
    private Button buttonAdd;
    private RecyclerView recycler_view;
    private MessageListAdapter messageListAdapter;
    private ImageButton ibtn_delete;
    /**
     * Drives both which menu items show and whether each row's delete checkbox is visible. It
     * changes only through startDeleteMode and endDeleteMode, so the menu and the rows refresh
     * together.
     */
    boolean isDeleteMode = false;
    /**
     * Holds the binding ids of ticked rows, as strings. Row checkbox clicks add and remove them,
     * and a successful delete clears them. They are kept when delete mode ends, so the ticks
     * reappear on the next edit.
     */
    private List<String> listBindId;

    /**
     * The last successful card-list result. It is null until the first load succeeds, and the
     * adapter is created only after it is set, because every adapter method reads its list.
     */
    AccountBuCardObject accountBuCardObject;

    @Inject
    SharedPreferences mSharedPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.membershiplistfragmentlayout, container, false);

        // The flag defaults to true, so the add screen opens only when false is stored. Writing
        // true back means it opens once for each stored false.
        if(!mSharedPreferences.getBoolean("MEMBERSHIPLIST_FIRST", true)) {
            mSharedPreferences.edit().putBoolean("MEMBERSHIPLIST_FIRST", true).commit();
            Intent intent = new Intent(getActivity(),AddNewMembershipActivity.class);
            getActivity().startActivity(intent);

        }

        // init must run first, because it looks up the views used below and creates listBindId.
        init();

        buttonAdd.setOnClickListener(this);

        recycler_view.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        return view;

    }

    public void init(){
        listView = (ListView)view.findViewById(R.id.listview);
        progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
        buttonAdd = (Button)view.findViewById(R.id.btn_add);
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        listBindId = new ArrayList<>();

    }

    /**
     * Called from onResume and after a successful delete. The listener hides the progress bar on
     * either outcome.
     */
    public void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(new GeneralApiInterface.GetAccountBuCardListRequest.Builder().build(getActivity()), "get_membership", -1L, new GetMembershipRequestListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add:
                Intent intent = new Intent(getActivity(),AddNewMembershipActivity.class);
                getActivity().startActivity(intent);
                break;
        }

    }

    /**
     * Rebuilt after invalidateOptionsMenu in startDeleteMode and endDeleteMode. Outside delete
     * mode only edit shows; inside it, search and done show instead, and search starts the delete.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_membership_listtwo, menu);
        if(!isDeleteMode) {
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_done).setVisible(false);
        }
        else{
            menu.findItem(R.id.action_edit).setVisible(false);
            menu.findItem(R.id.action_search).setVisible(true);
            menu.findItem(R.id.action_done).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        switch (id){
            case R.id.action_done:
                endDeleteMode();
                handled = true;
                break;
            case R.id.action_search:
                // With nothing ticked, only a notice dialog with a cancel button appears and no
                // request is sent.
                if(listBindId.size()>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.general_delete_this_message));
                    builder.setPositiveButton(getString(R.string.common_dialog__cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    // The confirm label sits on the negative button, and only this button sends
                    // the delete. The cancel button does nothing beyond closing the dialog.
                    builder.setNegativeButton(getString(R.string.common_dialog__confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.VISIBLE);
                            int len = listBindId.size();
                            String stringBindId=new String();
                            // Joins the ids with commas and no trailing separator. For ["12",
                            // "34", "7"] the result is "12,34,7", and a single id is sent as it
                            // stands.
                            for(int i = 0 ; i<listBindId.size();i++){
                                if(i==0){
                                    stringBindId = listBindId.get(i);
                                }
                                else{
                                    stringBindId = stringBindId + "," + listBindId.get(i);
                                }
                            }
                            Log.v("concate:",""+stringBindId);
                            ((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager()
                                    .execute(new GeneralApiInterface.DeleteAccountBuCardRequest.Builder(stringBindId).build(getActivity()), "delete_membership", -1, new DeleteMembershipRequestListener());

                        }
                    });
                    builder.show();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.general_delete_this_messagetwo));
                    builder.setPositiveButton(getString(R.string.common_dialog__cancel), null);
                    builder.show();
                }
                handled = true;
                break;
            case R.id.action_edit:
                startDeleteMode();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * On success it replaces the whole adapter rather than notifying the old one, so every row is
     * rebound from the new result.
     */
    public class GetMembershipRequestListener extends AbstractRequestListener<AccountBuCardObject> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("membership","false");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(AccountBuCardObject result) {
            Log.v("resultjson",""+new Gson().toJson(result));
            accountBuCardObject = result;
            messageListAdapter = new MessageListAdapter();
            recycler_view.setAdapter(messageListAdapter);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * On success the ticks are cleared before reloading, so ids of removed cards don't stay
     * selected.
     */
    public class DeleteMembershipRequestListener extends AbstractRequestListener<Void> {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("membership","false");
            progressBar.setVisibility(View.GONE);
            return false;
        }

        @Override
        public void onRequestSuccess(Void aVoid){
            progressBar.setVisibility(View.GONE);
            Log.v("membership","success");
            listBindId.clear();
            loadData();
        }
    }

    /**
     * The flag is set before invalidating because the rebuilt menu and the rebound rows both read
     * isDeleteMode. The adapter is still null if no load has succeeded yet.
     */
    private void startDeleteMode(){
        isDeleteMode = true;
        ((AbstractSpiceActionBarActivity) getActivity()).invalidateOptionsMenu();
        if(messageListAdapter != null) messageListAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves listBindId as it is; only a successful delete empties it.
     */
    private void endDeleteMode(){
        isDeleteMode = false;
        ((AbstractSpiceActionBarActivity) getActivity()).invalidateOptionsMenu();
        if(messageListAdapter != null) messageListAdapter.notifyDataSetChanged();
    }

    /**
     * Reads rows directly from accountBuCardObject.list, with row i mapped to list index i, so it
     * must only be attached once that object is set.
     */
    public class MessageListAdapter extends RecyclerView.Adapter<MessageViewHolder>{

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_membership, viewGroup, false);
            MessageViewHolder vh = new MessageViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final MessageViewHolder messageViewHolder, final int i) {
            messageViewHolder.memberID.setText(accountBuCardObject.list.get(i).memberId);
            messageViewHolder.memberName.setText(accountBuCardObject.list.get(i).memberName);
            // Maps buId to a title string and logo for ids 2 to 6. Any other id sets neither, so
            // the row keeps whatever its layout or a recycled holder already shows.
            switch (accountBuCardObject.list.get(i).buId){
                case 2:
                    messageViewHolder.title_name.setText(getResources().getString(R.string.ab_main__title));
                    messageViewHolder.title_image.setImageResource(R.drawable.home_beauty_logo);
                    break;
                case 3:
                    messageViewHolder.title_name.setText(getResources().getString(R.string.drvio_main__title));
                    messageViewHolder.title_image.setImageResource(R.drawable.home_drvio_logo);
                    break;
                case 5:
                    messageViewHolder.title_name.setText(getResources().getString(R.string.hkhc_main__title));
                    messageViewHolder.title_image.setImageResource(R.drawable.home_hkhc_logo);
                    break;
                case 4:
                    messageViewHolder.title_name.setText(getResources().getString(R.string.thmd_main__title));
                    messageViewHolder.title_image.setImageResource(R.drawable.home_townhealth_logo);
                    break;
                case 6:
                    messageViewHolder.title_name.setText(getResources().getString(R.string.chinaLife_ding));
                    messageViewHolder.title_image.setImageResource(R.drawable.chinlife_home);
                    break;

            }
            // An empty clinic name hides the whole clinic row rather than showing a blank label.
            if(accountBuCardObject.list.get(i).clinicName.equals("")){
                messageViewHolder.linearClinicName.setVisibility(View.GONE);
            }else {
                // recycled holders may have the clinic row hidden
                messageViewHolder.linearClinicName.setVisibility(View.VISIBLE);
                messageViewHolder.clinicName.setText(accountBuCardObject.list.get(i).clinicName);
            }
            // The tick state is a one-element array so the listener can change it. Every rebind
            // starts it from listBindId with a new listener, and shows the matching background.
            final boolean[] isChecked = {listBindId.contains(String.valueOf(accountBuCardObject.list.get(i).bindingId))};
            messageViewHolder.ibtn_delete.setBackgroundResource(isChecked[0] ? R.drawable.choose_doctor_tick : R.drawable.checkbox_bg);
            messageViewHolder.ibtn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ticking adds the row's binding id and unticking removes one matching entry.
                    // The id is turned into a string so it matches the stored strings and the
                    // joined delete request.
                    if(!isChecked[0]){
                        messageViewHolder.ibtn_delete.setBackgroundResource(R.drawable.choose_doctor_tick);
                        isChecked[0] = true;
                        listBindId.add(String.valueOf(accountBuCardObject.list.get(i).bindingId));
                        Log.v("concate",String.valueOf(accountBuCardObject.list.get(i).bindingId));
                    }else{
                        messageViewHolder.ibtn_delete.setBackgroundResource(R.drawable.checkbox_bg);
                        isChecked[0] = false;
                        listBindId.remove(String.valueOf(accountBuCardObject.list.get(i).bindingId));
                    }
                }
            });
            // Visibility is set on every bind so recycled holders follow the current mode. The
            // click listener is attached either way, but it can only be reached while the button
            // shows.
            if(isDeleteMode){
                messageViewHolder.ibtn_delete.setVisibility(View.VISIBLE);
            }else{
                messageViewHolder.ibtn_delete.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            Log.v("accountBuCardObject",""+accountBuCardObject.list.size());
            return accountBuCardObject.list.size();
        }
    }

    /**
     * Looks up each row's views once per inflated item, so binding does no view lookups.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView title_name;
        public TextView memberID;
        public TextView memberName;
        public TextView clinicName;
        public ImageButton ibtn_delete;
        public View view;
        public LinearLayout linearClinicName;
        public ImageView title_image;

        public MessageViewHolder(View v) {
            super(v);
            view = v;
            memberID = (TextView) view.findViewById(R.id.member_id);
            memberName = (TextView) view.findViewById(R.id.member_name);
            clinicName = (TextView) view.findViewById(R.id.clinic_name);
            ibtn_delete = (ImageButton) view.findViewById(R.id.ibtn_delete);
            linearClinicName = (LinearLayout) view.findViewById(R.id.linear_clinic_name);
            title_image = (ImageView) view.findViewById(R.id.title_image);
            title_name = (TextView) view.findViewById(R.id.title_name);
        }
    }

    /**
     * Reloading on every resume refreshes the list after returning from AddNewMembershipActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
