/*
 * Shows the results of a smart search as a list of sections, each filled with rows that open a
 * detail screen and carry a star toggle. getAdapter creates an adapter with no data and starts the
 * search request. On success, the result is turned by Utils.setSmartSearchData into a list of
 * lists held in smartSearchList. getView then builds one section per inner list, using the first
 * entry's buId to pick the header text, and setChildView adds one row per entry. Returning from a
 * detail screen runs the same search again. While resumed, the screen also listens for a
 * "global_search" broadcast that closes it.
 */
package com.dradatro.onepass.page.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.dradatro.onepass.Constants;
import com.dradatro.onepass.Utils;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSearchResultActivity;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.model.general.SmartSearchObject;
import com.dradatro.onepass.network.GeneralApiInterface;
import com.dradatro.onepass.page.aboutbeauty.ABMainActivity;
import com.dradatro.onepass.page.drvio.DrVioMainActivity;
import com.dradatro.onepass.page.hkhc.HKHCMainActivity;
import com.dradatro.onepass.page.hko.HKOLocationBrandDetailActivity;
import com.dradatro.onepass.page.hv.HealthyVisionMainActivity;
import com.dradatro.onepass.page.q9.Q9MainActivity;
import com.dradatro.onepass.page.thmd.THMDMainActivity;
import com.sinodynamic.onepass.R;

import java.util.List;

public class HomeSearchResultActvity extends AbstractSearchResultActivity {
    /**
     * Created in getAdapter and redrawn by both request listeners. Its count and items come from
     * smartSearchList, not from ArrayAdapter's own storage.
     */
    SearchResultListAdapter adapter;
    /**
     * Raw search result from the last successful request, kept only as the input to
     * Utils.setSmartSearchData.
     */
    SmartSearchObject.List brandList;
    /**
     * Created and registered on the first onResume and kept afterwards, so later resumes do not
     * register a second receiver.
     */
    private GlobalSearchBroadcastReceiver mReceiver = null;
    private IntentFilter mIntentFilter = null;
    /**
     * Each inner list is one section of rows. It stays null until the first successful response,
     * so getCount reports 0 until then.
     */
    List<List<SmartSearchObject>> smartSearchList;

    /**
     * Returns the adapter at once and fills it later. The adapter shows no rows until
     * GetSearchResultRequestListener fills smartSearchList and calls notifyDataSetChanged. The
     * request uses the same cache key as the one in onActivityResult.
     */
    @Override
    protected ListAdapter getAdapter() {
        adapter = new SearchResultListAdapter(HomeSearchResultActvity.this, 0);

        getSpiceManager().execute(
            new GeneralApiInterface.GetSmartSearchResult.Builder(searchString).build(
                HomeSearchResultActvity.this), "getSmartSearchResultList", -1L,
            new GetSearchResultRequestListener());

        return adapter;
    }

    /**
     * Any result for REQUEST_DETAIL, whatever its resultCode, shows the progress bar and runs the
     * search again. The success listener then replaces smartSearchList and redraws the list.
     * Results for other request codes are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DETAIL) {
            Log.v("requestcode", "reque");
            progressbar.setVisibility(View.VISIBLE);
            getSpiceManager().execute(
                new GeneralApiInterface.GetSmartSearchResult.Builder(searchString).build(
                    HomeSearchResultActvity.this), "getSmartSearchResultList", -1L,
                new GetSearchResultRequestListener());
        }
    }

    /**
     * Request code used by every row click in setChildView. It is the only code onActivityResult
     * reacts to.
     */
    public static final int REQUEST_DETAIL = 12876;


    /**
     * Handles the search response for both the first load and each reload from onActivityResult.
     */
    private class GetSearchResultRequestListener
        extends AbstractRequestListener<SmartSearchObject.List> {

        @Override
        public Context getContext() {
            return HomeSearchResultActvity.this;
        }

        /**
         * Only hides the progress bar. smartSearchList is left as it was, so rows from an earlier
         * success stay on screen.
         */
        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kim", "Get search result list fail");
            progressbar.setVisibility(View.GONE);
            return false;
        }

        /**
         * Replaces both data fields and redraws the list. The empty view is attached only here,
         * after a response has arrived.
         */
        @Override
        public void onRequestSuccess(SmartSearchObject.List result) {
            Log.v("Kim", "Get search result list Success");
            Log.v("Kim", "1" + new Gson().toJson(result));
            progressbar.setVisibility(View.GONE);
            brandList = result;
            smartSearchList = Utils.setSmartSearchData(brandList);
            adapter.notifyDataSetChanged();
            listView.setEmptyView(empty);
        }
    }

    /**
     * Built with resource id 0. getCount, getItem and getView are all overridden to read
     * smartSearchList, so the id and the inherited item list are not used by them.
     */
    public class SearchResultListAdapter extends ArrayAdapter<Object> {
        public SearchResultListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return smartSearchList == null ? 0 : smartSearchList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a whole section, a List of SmartSearchObject, rather than a single result.
            return smartSearchList.get(position);
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View viewSearchResult = LayoutInflater.from(HomeSearchResultActvity.this).inflate(
                R.layout.item_smart_search, null);
            TextView textView = (TextView) viewSearchResult.findViewById(R.id.divider_tv);
            LinearLayout ll_content = (LinearLayout) viewSearchResult.findViewById(R.id.my_coupond_ll_content);
            // Only the first entry's buId chooses the header. Rows inside a section are still
            // routed one by one by their own buId in setChildView.
            if (smartSearchList.get(position).get(0).buId.equals("2")) {
                textView.setText(getString(R.string.ab_main__title));
                for (int i = 0; i < smartSearchList.get(position).size(); i++) {
                    setChildView(ll_content, HomeSearchResultActvity.this, smartSearchList.get(position), i,
                        viewSearchResult);
                }
            } else if (smartSearchList.get(position).get(0).buId.equals("3")) {
                textView.setText(getString(R.string.drvio_main__title));
                for (int i = 0; i < smartSearchList.get(position).size(); i++) {
                    setChildView(ll_content, HomeSearchResultActvity.this, smartSearchList.get(position), i,
                        viewSearchResult);
                }
            } else if (smartSearchList.get(position).get(0).buId.equals("4")) {
                textView.setText(getString(R.string.thmd_header_title_smartsearch));
                for (int i = 0; i < smartSearchList.get(position).size(); i++) {
                    setChildView(ll_content, HomeSearchResultActvity.this, smartSearchList.get(position), i,
                        viewSearchResult);
                }
            } else if (smartSearchList.get(position).get(0).buId.equals("5")) {
                textView.setText(getString(R.string.general_message_list__filter_options_hkhc));
                for (int i = 0; i < smartSearchList.get(position).size(); i++) {
                    setChildView(ll_content, HomeSearchResultActvity.this, smartSearchList.get(position), i,
                        viewSearchResult);
                }
            } else if (smartSearchList.get(position).get(0).buId.equals("6")) {
                textView.setText(getString(R.string.general_coupon_list__filter_options_china_life));
                for (int i = 0; i < smartSearchList.get(position).size(); i++) {
                    setChildView(ll_content, HomeSearchResultActvity.this, smartSearchList.get(position), i,
                        viewSearchResult);
                }
            } else if (smartSearchList.get(position).get(0).buId.equals("7")) {
                textView.setText(getString(R.string.hko_ding));
                for (int i = 0; i < smartSearchList.get(position).size(); i++) {
                    setChildView(ll_content, HomeSearchResultActvity.this, smartSearchList.get(position), i,
                        viewSearchResult);
                }
            } else if (smartSearchList.get(position).get(0).buId.equals("9")) {
                textView.setText(getString(R.string.home_thmd_special_one));
                for (int i = 0; i < smartSearchList.get(position).size(); i++) {
                    setChildView(ll_content, HomeSearchResultActvity.this, smartSearchList.get(position), i,
                        viewSearchResult);
                }
            } else if (smartSearchList.get(position).get(0).buId.equals("10")) {

                textView.setText(getString(R.string.home_thmd_special_two));
                for (int i = 0; i < smartSearchList.get(position).size(); i++) {
                    setChildView(ll_content, HomeSearchResultActvity.this, smartSearchList.get(position), i,
                        viewSearchResult);
                }
            }

            return viewSearchResult;
        }
    }

    /**
     * Inflates one item_list_doctor row for entry i and fills its text and icons. It then attaches
     * the click and star handlers that match the entry's buId and appends the row to ll_content.
     */
    private void setChildView(LinearLayout ll_content, Context context,
        List<SmartSearchObject> smartSearchObjects, int i, View view) {
        final SmartSearchObject smartSearchObject;
        View viewChild = LayoutInflater.from(context).inflate(R.layout.item_list_doctor, null);
        ImageView iv_calendar = (ImageView) viewChild.findViewById(R.id.iv_calendar);
        TextView tv_doctor_name = (TextView) viewChild.findViewById(R.id.tv_doctor_name);
        TextView tv_clinic_name = (TextView) viewChild.findViewById(R.id.tv_clinic_name);
        TextView tv_address = (TextView) viewChild.findViewById(R.id.tv_address);
        TextView tv_phone = (TextView) viewChild.findViewById(R.id.tv_phone);
        ToggleButton tb_gender = (ToggleButton) viewChild.findViewById(R.id.tb_gender);
        ToggleButton tb_star = (ToggleButton) viewChild.findViewById(R.id.tb_star);
        ImageView iv_gp = (ImageView) viewChild.findViewById(R.id.iv_gp);
        ImageView iv_sp = (ImageView) viewChild.findViewById(R.id.iv_sp);
        smartSearchObject = smartSearchObjects.get(i);
        // INVISIBLE rather than GONE keeps the calendar icon's space, so rows with and without
        // booking stay the same width.
        iv_calendar.setVisibility(smartSearchObject.allowBooking ? View.VISIBLE : View.INVISIBLE);
        tv_doctor_name.setText(smartSearchObject.name);
        tv_clinic_name.setVisibility(View.GONE);
        // Shows the address on two lines: the district first, then the street address.
        tv_address.setText(smartSearchObject.district + "\n" + smartSearchObject.address);
        tv_phone.setText(this.getString(R.string.bu_clinic_detail__tel_title) + " "
            + Utils.formatPhoneNumber(smartSearchObject.phoneNumber));
        // "MALE" and "FEMALE" each pick a background drawable, and an empty string hides the
        // toggle. Any other value leaves the toggle as the layout defines it.
        if (!smartSearchObject.gender.equals("") && smartSearchObject.gender.equals("MALE"))
            tb_gender.setBackgroundResource(R.drawable.list_male);
        else if (!smartSearchObject.gender.equals("") && smartSearchObject.gender.equals("FEMALE"))
            tb_gender.setBackgroundResource(R.drawable.list_female);
        else if (smartSearchObject.gender.equals(""))
            tb_gender.setVisibility(View.GONE);

        // The two checks are independent, so an entry listing both "GP" and "SP" shows both icons.
        // If neither is listed, the icons keep the visibility set by the layout.
        if (smartSearchObject.serviceTypes.contains("GP"))
            iv_gp.setVisibility(View.VISIBLE);
        if (smartSearchObject.serviceTypes.contains("SP"))
            iv_sp.setVisibility(View.VISIBLE);

        // The click handlers below read id and doctorId back from this tag. The tag holds the same
        // object as the captured smartSearchObject.
        viewChild.setTag(smartSearchObject);

        // Each buId branch opens its own detail activity with startActivityForResult and
        // REQUEST_DETAIL. It passes the buId as an int, along with clinicId and allowBooking, and
        // wires the star with a fixed partyType and partyGroup pair. Rows whose buId matches no
        // branch, such as "6", get no click listener and no star listener.
        if (smartSearchObject.buId.equals("2"))// ab
        {
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAB = new Intent(HomeSearchResultActvity.this, ABMainActivity.class);
                    intentAB.putExtra("buId", 2);
                    intentAB.putExtra("clinicId", ((SmartSearchObject) v.getTag()).id);
                    intentAB.putExtra("allowBooking", smartSearchObject.allowBooking);
                    Log.v("aalowexta", smartSearchObject.allowBooking + "");
                    startActivityForResult(intentAB, REQUEST_DETAIL);
                }
            });
            // The "brand" type means the like request sends the entry's id.
            likeedClicked(tb_star, smartSearchObject, "brand", "ab");
        }
        else if (smartSearchObject.buId.equals("3"))// drvio
        {
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAB = new Intent(HomeSearchResultActvity.this, DrVioMainActivity.class);
                    intentAB.putExtra("buId", 3);
                    intentAB.putExtra("clinicId", ((SmartSearchObject) v.getTag()).id);
                    // Only this branch passes doctorId. It matches the "specialist" party type
                    // below, for which likeedClicked sends doctorId instead of id.
                    intentAB.putExtra("doctorId", ((SmartSearchObject) v.getTag()).doctorId);
                    intentAB.putExtra("allowBooking", smartSearchObject.allowBooking);
                    startActivityForResult(intentAB, REQUEST_DETAIL);
                }
            });
            // The "specialist" type makes likeedClicked send doctorId instead of the entry's id.
            likeedClicked(tb_star, smartSearchObject, "specialist", "drvio");
        }
        else if (smartSearchObject.buId.equals("4"))// thmd
        {
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAB = new Intent(HomeSearchResultActvity.this, THMDMainActivity.class);
                    intentAB.putExtra("buId", 4);
                    intentAB.putExtra("clinicId", ((SmartSearchObject) v.getTag()).id);
                    intentAB.putExtra("allowBooking", smartSearchObject.allowBooking);
                    startActivityForResult(intentAB, REQUEST_DETAIL);
                }
            });
            likeedClicked(tb_star, smartSearchObject, "clinic", "thmd");
        }
        else if (smartSearchObject.buId.equals("5"))// hkhc
        {
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAB = new Intent(HomeSearchResultActvity.this, HKHCMainActivity.class);
                    intentAB.putExtra("buId", 5);
                    intentAB.putExtra("clinicId", ((SmartSearchObject) v.getTag()).id);
                    intentAB.putExtra("allowBooking", smartSearchObject.allowBooking);
                    startActivityForResult(intentAB, REQUEST_DETAIL);
                }
            });
            likeedClicked(tb_star, smartSearchObject, "clinic", "hkhc");
        }
        else if (smartSearchObject.buId.equals("7"))// hko
        {
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentHKO =
                        new Intent(HomeSearchResultActvity.this, HKOLocationBrandDetailActivity.class);
                    intentHKO.putExtra("buId", 7);
                    // Only this branch adds isSpecial, taken from smartSearchObject.isSP().
                    intentHKO.putExtra("isSpecial", smartSearchObject.isSP());
                    intentHKO.putExtra("clinicId", ((SmartSearchObject) v.getTag()).id);
                    intentHKO.putExtra("allowBooking", smartSearchObject.allowBooking);
                    startActivityForResult(intentHKO, REQUEST_DETAIL);
                }
            });
            likeedClicked(tb_star, smartSearchObject, "shop", "hko");
        }
        else if (smartSearchObject.buId.equals("9"))// hv
        {
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAB = new Intent(HomeSearchResultActvity.this, HealthyVisionMainActivity.class);
                    intentAB.putExtra("buId", 9);
                    intentAB.putExtra("clinicId", ((SmartSearchObject) v.getTag()).id);
                    intentAB.putExtra("allowBooking", smartSearchObject.allowBooking);
                    startActivityForResult(intentAB, REQUEST_DETAIL);
                }
            });
            // Uses partyGroup "hvec" with partyType "clinic".
            likeedClicked(tb_star, smartSearchObject, "clinic", "hvec");
        }
        else if (smartSearchObject.buId.equals("10"))// q9
        {
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentAB = new Intent(HomeSearchResultActvity.this, Q9MainActivity.class);
                    intentAB.putExtra("buId", 10);
                    intentAB.putExtra("clinicId", ((SmartSearchObject) v.getTag()).id);
                    intentAB.putExtra("allowBooking", smartSearchObject.allowBooking);
                    startActivityForResult(intentAB, REQUEST_DETAIL);
                }
            });
            // Uses partyGroup "qosc" with partyType "clinic".
            likeedClicked(tb_star, smartSearchObject, "clinic", "qosc");
        }


        // Runs after the star is wired, so logged-out users still get a listener but cannot see or
        // tap the toggle.
        if (user.isLoggedIn()) {
            tb_star.setVisibility(View.VISIBLE);
        } else {
            tb_star.setVisibility(View.GONE);
        }

        // Rows are added in the order of i, so they appear in the same order as the section list.
        ll_content.addView(viewChild);
    }

    /**
     * Removes the old listener before setChecked, so restoring the saved starred value does not
     * send a like request. It then sets the tag and the new listener. A change updates starred
     * straight away and sends LikePartyRequest. It also passes !isChecked as the value to restore
     * if the request fails. Example: starred is false and the user checks the star. Starred
     * becomes true and the request is sent with true. The listener holds false, and on failure it
     * resets starred to false and redraws the list.
     */
    private void likeedClicked(ToggleButton tb_star, SmartSearchObject smartSearchObject,
        final String partyType, final String partyGroup) {
        tb_star.setOnCheckedChangeListener(null);
        tb_star.setChecked(smartSearchObject.starred);
        tb_star.setTag(smartSearchObject);
        tb_star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((SmartSearchObject) buttonView.getTag()).starred = isChecked;
                // Specialists are liked by doctor id, everything else by its own id
                getSpiceManager()
                    .execute(
                        new GeneralApiInterface.LikePartyRequest.Builder(partyType, partyGroup, partyType
                            .equals("specialist") ? ((SmartSearchObject) buttonView.getTag()).doctorId
                            : ((SmartSearchObject) buttonView.getTag()).id, isChecked)
                            .build(HomeSearchResultActvity.this), "likeParty", -1L,
                        new LikePartyListener((SmartSearchObject) buttonView.getTag(), !isChecked));

            }
        });
    }

    /**
     * Sets Constants.isGlobalSearch on every resume. The filter and receiver are created only
     * once, so the receiver is registered through Utils.registerAppReceiver a single time.
     */
    @Override
    protected void onResume() {

        super.onResume();
        Constants.isGlobalSearch = true;
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("global_search");
        }
        if (mReceiver == null) {
            mReceiver = new GlobalSearchBroadcastReceiver();
            Utils.registerAppReceiver(this, mReceiver, mIntentFilter);
        }
    }

    /**
     * Clears the global flag and unregisters the receiver that onResume registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.isGlobalSearch = false;
        unregisterReceiver(mReceiver);
    }

    /**
     * Closes this screen when a "global_search" broadcast arrives. Any other action is ignored.
     */
    class GlobalSearchBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "global_search": {
                    finish();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Carries the entry and its starred value from before the toggle, so a failed like can be
     * undone.
     */
    private class LikePartyListener
        extends AbstractRequestListener<GeneralApiInterface.LikePartyRequest.Response> {
        private final SmartSearchObject smartSearchObject;
        private final boolean previousStarred;

        LikePartyListener(SmartSearchObject smartSearchObject, boolean previousStarred) {
            this.smartSearchObject = smartSearchObject;
            this.previousStarred = previousStarred;
        }

        @Override
        public Context getContext() {
            return HomeSearchResultActvity.this;
        }

        @Override
        public boolean onRequestFailure(RequestFailObject failObject) {
            Log.v("Kim", "like party fail");
            // On failure starred goes back to its value before the toggle and the list is redrawn.
            smartSearchObject.starred = previousStarred;
            // Redrawing rebuilds each row, and likeedClicked then calls setChecked with the
            // restored starred value, so the toggle flips back on screen.
            adapter.notifyDataSetChanged();
            return false;

        }

        /**
         * Nothing needs changing here, because starred was already updated when the toggle
         * changed.
         */
        @Override
        public void onRequestSuccess(GeneralApiInterface.LikePartyRequest.Response result) {
            Log.v("Kim", "like party Success");
        }
    }

}
