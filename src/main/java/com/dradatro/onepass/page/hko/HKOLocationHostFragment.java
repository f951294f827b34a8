/*
 * Loads the HKO brand list shown by a list child and a map child, choosing between a network fetch
 * and a copy cached in the OnePassDB table. queryData picks the source from the
 * isFirstOnHKOLocation preference, hasChangeLanguage and the static isGoIntoABAgain flag. The
 * cached path first fills brandList from the table, then asks GetInVersionTool for a version,
 * which calls back into isNeedToUpdate. Every fetch ends in GetBrandListRequestListener, which
 * stores the result in brandList and writes it to the table unless isFilter is set. It then calls
 * onDataUpdate on whichever child is presented, and the children read brandList directly, so it is
 * the state they share.
 */
package com.dradatro.onepass.page.hko;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dradatro.onepass.GetInVersionTool;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentHostFragment;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentListFragment;
import com.dradatro.onepass.abstractclass.AbstractBUAppointmentMapFragment;
import com.dradatro.onepass.abstractclass.AbstractRequestListener;
import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.dradatro.onepass.abstractclass.VersionJudgeInterface;
import com.dradatro.onepass.database.OnePassDB;
import com.dradatro.onepass.model.aboutbeauty.ABBrandObject;
import com.dradatro.onepass.model.general.RequestFailObject;
import com.dradatro.onepass.network.HKOApiInterface;
import com.dradatro.onepass.util.NetWorkUtil;
import com.sinodynamic.onepass.R;

public class HKOLocationHostFragment extends AbstractBUAppointmentHostFragment implements VersionJudgeInterface {

	/**
	 * Created lazily by getMapFragment; within this class it is assigned only there, so the query
	 * and result paths that call it rely on that having run.
	 */
	protected HKOMapFragment fragment_map;
	/**
	 * Created lazily by getListFragment and used directly by onSortClicked, onActivityResult and
	 * the request listener.
	 */
	HKOLocationListFragment fragment_list;
	/**
	 * Set in onViewCreated by comparing languageOfSoftware with the PREF_LANGUAGE preference; when
	 * true, queryData fetches instead of reading the table.
	 */
	public Boolean hasChangeLanguage =false;// 判断从地图进入时，语言是否发生了变化
	/**
	 * Starts true; the first offline queryData only clears it, and only later offline calls show
	 * the no-network dialog.
	 */
	boolean Network=true;
	/**
	 * Read directly by HKOLocationListFragment's adapter and onDataUpdate; null or empty counts as
	 * no rows.
	 */
	ABBrandObject.List brandList;// HKO列表

	/**
	 * 判断语言
	 */
	public static String languageOfSoftware=null;
	/**
	 * 是否第一次进入汇康廊，如果是，读取数据库，如果不是，更新数据
	 */
	private static boolean isGoIntoABAgain;
	/**
	 *是否是筛选结果
	 */
	private boolean isFilter=false;
	/**
	 * 筛选结果对象
	 */
	HKOLocationFilterActivity.SelectedFilterObject selectedFilterObject = null;
	/**
	 * Request codes checked in onActivityResult, which also handles REQUEST_DETAIL from the list
	 * child and 26512 for the map child.
	 */
	private static final int REQUEST_FILTER = 1;
	private static final int REQUEST_SORT = 2;
	@Inject
	SharedPreferences mSharedPreferences;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every new view resets this, so the next plain query reads the table and runs the version
		// check instead of fetching at once.
		isGoIntoABAgain=true;
		
		// The label starts on option index 1 of the sort array.
		tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options_two)[1]);

		// languageOfSoftware is static, so it outlives this instance. Null means the screen has
		// not been shown in this process yet. That state also marks first use, so the first query
		// fetches, and its result replaces any rows already in the table.
		if (languageOfSoftware == null) {
			languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE", null);
			mSharedPreferences.edit().putBoolean("isFirstOnHKOLocation", true).commit();
		} else {
			// A language change since the last successful load forces a fetch right away, because
			// the table was filled while the other language was set.
			String language = mSharedPreferences.getString("PREF_LANGUAGE", null);
			if (languageOfSoftware.equals(language)) {
				hasChangeLanguage = false;
			} else {
				hasChangeLanguage = true;
				queryData();
			}

		}
		
	}
	@Override
	public AbstractBUAppointmentListFragment getListFragment() {
		// Created once and reused, so the host and the base class work with the same instance.
		if(fragment_list==null)
			fragment_list = new HKOLocationListFragment();
		return fragment_list;
	}

	@Override
	public AbstractBUAppointmentMapFragment getMapFragment() {
		if (fragment_map == null) {
			fragment_map = new HKOMapFragment();
		}
		return fragment_map;
	}

	@Override
	public void onFilterClicked() {
		// Marks the load as user-driven so its result replaces brandList without being written to
		// the table; reset on cancel or when the request completes.
		isFilter=true;
		Intent i = new Intent(getActivity(),HKOLocationFilterActivity.class);
		if(selectedFilterObject!=null)
		{
			// Passes the current selection so the filter screen can start from it.
			i.putExtra("filterJson",new Gson().toJson(selectedFilterObject));
		}
		startActivityForResult(i,REQUEST_FILTER);
	}

	@Override
	public void onSortClicked() {
		isFilter=true;
		// Toggles between two options: 0 → 1 takes the current GPS position as latLng and colours
		// the label green, 1 → 0 clears latLng and colours it white.
		if(sorting_option==0)
		{
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.green));
			latLng=new LatLng(gps.getLatitude(),gps.getLongitude());
			sorting_option=1;
		}
		else
		{
			tv_sorting.setTextColor(getResources().getColor(com.special.ResideMenu.R.color.white));
			latLng=null;
			sorting_option=0;
		}
		// Clearing this pushes queryData past the cached branch so the new ordering is fetched.
		isGoIntoABAgain=false;
		fragment_list.queryData();
	}

	@Override
	public void onSearchClicked() {
		Intent i = new Intent(getActivity(),HKOSearchActivity.class);
		startActivity(i);
	}

	/**
	 * 刷新每个品牌里面派对/美肤直播及优惠一次卷所有的推送
	 * 
	 * @see GetInVersionTool
	 */

	@Override
	public void isNeedToUpdate(int version) {
	
		// A missing key reads as 0, so for example a stored 3 and a server version 4 triggers a
		// fetch, while equal versions just show the rows getDataFromDB already put in brandList.
		int versionFromSP = mSharedPreferences.getInt("HKO", 0);
		if (versionFromSP < version) {
			((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
					new HKOApiInterface.GetHKOLocationList.Builder(selectedFilterObject, isAscSortByName,latLng).build(getActivity()),
					"getBrandList", -1L, new GetBrandListRequestListener());
		} else {
			fragment_list.onDataUpdate();
		}
	}
  
	/**
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("kazaf","hostFragment onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
		// A cancelled filter screen clears isFilter so later automatic loads are cached again.
		if(requestCode==REQUEST_FILTER&&resultCode!= Activity.RESULT_OK)
			isFilter=false;
		if(requestCode==REQUEST_FILTER&&resultCode== Activity.RESULT_OK)
		{
			String jsonString = data.getStringExtra("selectedFilterObject");
			Log.v("ANNA", "filter json: "+jsonString);
			selectedFilterObject = new Gson().fromJson(jsonString,
					HKOLocationFilterActivity.SelectedFilterObject.class);
			// Only the child currently presented is asked to reload.
			if(isPresentedByMap)
			    fragment_map.queryData();
			else
				fragment_list.queryData();

		}
		else if(requestCode==REQUEST_SORT&&resultCode==Activity.RESULT_OK)
		{

			// The sort screen returns an index into the sort array and a missing extra keeps the
			// current option; index 0 means no location, any other index sorts by the current GPS
			// position.
			sorting_option = data.getIntExtra("result",sorting_option);
			tv_sorting.setText(getResources().getStringArray(R.array.bu_clinic_list__sort_options_two)[sorting_option]);
			if(sorting_option==0)
			{
				latLng = null;

			}
			else
			{
				latLng = new LatLng(gps.getLatitude(),gps.getLongitude());
	
			}
			fragment_list.queryData();
		}
		else if(requestCode==HKOLocationListFragment.REQUEST_DETAIL)
		{
			// Cleared before forwarding so the list child's reload fetches from the network rather
			// than reading the table.
			isGoIntoABAgain=false;
			fragment_list.onActivityResult(requestCode, resultCode, data);
			
		}
		else if(requestCode==26512&&resultCode==Activity.RESULT_OK)
		{
			// Forwarded to the map child only on RESULT_OK.
			fragment_map.onActivityResult(requestCode, resultCode, data);
		}
	}
	/*
	 * 无网络时第一次不弹出提示框，之后再弹出
	 */
	public void queryData() {
		// Offline handling only warns; the query below still runs.
		if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
			if (Network)
				Network = false;
			else
				new AlertDialog.Builder(getActivity())
						.setTitle(getResources().getString(R.string.common_dialog__no_network_title))
						.setMessage(getResources().getString(R.string.common_dialog__no_network_msg))

						.setPositiveButton(getString(R.string.common_dialog__retry), null).show();

		}
		// Checks run in order: first-use flag (true when unset), then a language change, then
		// isGoIntoABAgain; only the last case reads the table.
		if (mSharedPreferences.getBoolean("isFirstOnHKOLocation", true)) {
			((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
					new HKOApiInterface.GetHKOLocationList.Builder(selectedFilterObject, isAscSortByName,latLng).build(getActivity()), "getBrandList",
					-1L,new GetBrandListRequestListener());

		} else {
			if (hasChangeLanguage) {

				((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
						new HKOApiInterface.GetHKOLocationList.Builder(selectedFilterObject, isAscSortByName,latLng).build(getActivity()), "getBrandList",
						-1L,new GetBrandListRequestListener());
			} else {
				if (isGoIntoABAgain) {

					// brandList is filled from the table before the version check so
					// isNeedToUpdate can show it when no fetch is needed.
					brandList = getDataFromDB();
					GetInVersionTool.getInfoVersion(((AbstractSpiceActionBarActivity) getActivity())
							.getSpiceManager(), 5L, getActivity(), mSharedPreferences, this);

				} else {
					((AbstractSpiceActionBarActivity) getActivity()).getSpiceManager().execute(
							new HKOApiInterface.GetHKOLocationList.Builder(selectedFilterObject, isAscSortByName,latLng).build(getActivity()),
							"getBrandList", -1L, new GetBrandListRequestListener());

				}

			}
		}

	}
	/*
	 * 从数据库读取数据
	 */
	private ABBrandObject.List getDataFromDB() {
		OnePassDB onePassDB = new OnePassDB(getActivity());
		ABBrandObject.List ClinicList = null;
		Gson gson = new Gson();
		// Each row is parsed and overwrites the previous result, so the last row wins and an empty
		// table gives null.
		for (int i = 0; i < onePassDB.queryTabletHKO().size(); i++) {
			ClinicList = gson.fromJson(onePassDB.queryTabletHKO().get(i).toString(), ABBrandObject.List.class);
		}
		return ClinicList;
	}

	private class GetBrandListRequestListener extends AbstractRequestListener<ABBrandObject.List> {

		/**
		 * @see com.dradatro.onepass.abstractclass.AbstractRequestListener#getContext()
		 */
		@Override
		public Context getContext() {

			return getActivity();
		}

		/**
		 * @see com.dradatro.onepass.abstractclass.AbstractRequestListener#onRequestFailure(com.dradatro
		 *      .onepass.model.general.RequestFailObject)
		 */
		@Override
		public boolean onRequestFailure(RequestFailObject failObject) {
			Log.v("Anna","Get brand list fail");
			// Failure also clears isFilter and still calls onDataUpdate, so the list hides its
			// progress bar and shows whatever brandList holds.
			isFilter=false;
			if(isPresentedByMap)
			fragment_map.onDataUpdate();
			else 
			fragment_list.onDataUpdate();
			return false;
		}

		/**
		 * @see com.dradatro.onepass.abstractclass.AbstractRequestListener#onRequestSuccess(java.lang.Object
		 *      )
		 */
		@Override
		public void onRequestSuccess(ABBrandObject.List result) {
			Log.v("Anna","Get brand list Success:"+result.size());
			Log.d("aaaaaaa", "ab   "+new Gson().toJson(result));
			//得到当前的语言
			languageOfSoftware = mSharedPreferences.getString("PREF_LANGUAGE", null);

			//如果不是筛选或排序等人为进行网络更新时，需要更新数据库
			if(!isFilter){
				OnePassDB db=new OnePassDB(getActivity());
				Gson gson=new Gson();
				String ABString = gson.toJson(result);
				//如果表中已有数据，就先把数据清空
				if(db.queryTabletHKO().size()>0){
					db.deleteAllDataFromHKO();
				}

				Log.v("sonofaboutb",ABString);
				// The whole list is stored as one JSON row; brandList is then read back from the
				// table, so it holds the parsed copy rather than result itself.
				db.insertRecordForTabletHKO(ABString);
				for (int i = 0; i < db.queryTabletHKO().size(); i++) {
					brandList = gson.fromJson(db.queryTabletHKO().get(i).toString(), ABBrandObject.List.class);
					Log.v("eraa",""+brandList);
				}
			//人为更新时
			}else{
				brandList=result;
			}

			if(isPresentedByMap)
			fragment_map.onDataUpdate();
			else
			fragment_list.onDataUpdate();
			
			// Set after the first successful load, so later queries may read the cache.
			mSharedPreferences.edit().putBoolean("isFirstOnHKOLocation", false).commit();
			// Reset last so the next automatic load is cached again.
			isFilter=false;

		}

	}

}
