/*
 * Shows the option strings passed as an extra in a single-column list under the given title. It
 * returns the index of the tapped option to the caller. The caller starts this screen for a result
 * and reads the int extra result on RESULT_OK; the index is the option's position in
 * optionStringArray.
 */
package com.dradatro.onepass.page.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradatro.onepass.abstractclass.AbstractSpiceActionBarActivity;
import com.sinodynamic.onepass.R;

import java.util.Arrays;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_filter_list)
public class FilterListActivity extends AbstractSpiceActionBarActivity {
	@InjectView(R.id.listview)
	ListView listview;
	
	@InjectExtra("optionStringArray")
	String[] optionStringArray;
	@InjectExtra("title")
	String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, Arrays.asList(optionStringArray));
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long l) {
				Intent result = new Intent();
				result.putExtra("result", position);
				setResult(RESULT_OK, result);
				// Finishing right after setResult closes the list on the first tap; leaving with
				// Back sends no result intent.
				finish();

			}

		});
	}
	
}
