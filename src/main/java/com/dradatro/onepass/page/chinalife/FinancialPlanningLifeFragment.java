/*
 * Menu screen for the life financial-planning section, made of a back button and four tabs. Each
 * click is handed to a navigation method on the host MainActivity, and the fragment keeps no state
 * of its own. The host activity must be a MainActivity, or the cast in onClick fails at runtime.
 */
package com.dradatro.onepass.page.chinalife;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dradatro.onepass.MainActivity;
import com.sinodynamic.onepass.R;

import roboguice.fragment.RoboFragment;

public class FinancialPlanningLifeFragment extends RoboFragment implements View.OnClickListener {
	private Button bt_retire;//退休规划
	private ImageButton btn_back;
	private LinearLayout tab_retire, tab_critical, tab_life_insurance, tab_education;
	ProgressDialog jdtdialog;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout must contain btn_back and the four tab ids, because onViewCreated looks each
		// of them up and registers a listener on it.
		return inflater.inflate(R.layout.fragment_financial_planning_life, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btn_back = (ImageButton) view.findViewById(R.id.btn_back);
		tab_retire = (LinearLayout) view.findViewById(R.id.tab_retire);
		tab_critical = (LinearLayout) view.findViewById(R.id.tab_critical);
		tab_life_insurance = (LinearLayout) view.findViewById(R.id.tab_life_insurance);
		tab_education = (LinearLayout) view.findViewById(R.id.tab_education);
		// All five views share one listener, and onClick tells them apart by view id.
		btn_back.setOnClickListener(this);
		tab_retire.setOnClickListener(this);
		tab_critical.setOnClickListener(this);
		tab_life_insurance.setOnClickListener(this);
		tab_education.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each case only calls MainActivity to switch screens; back goes to jumpchinaLife rather
		// than finishing the activity.
		switch (view.getId()){
			//返回
			case R.id.btn_back:
				((MainActivity) getActivity()).jumpchinaLife();
				break;
			case R.id.tab_retire: //退休规划
				((MainActivity) getActivity()).jumpretire();
				break;
			case R.id.tab_critical://重疾保障
				((MainActivity) getActivity()).jumpcriticalfragment();
				break;
			case R.id.tab_life_insurance://人生保障
				((MainActivity) getActivity()).jumplifesafeguardfragment();
				break;
			case R.id.tab_education://教育基金
				((MainActivity) getActivity()).jumpeducationfundfragment();
				break;
		}
	}
}
