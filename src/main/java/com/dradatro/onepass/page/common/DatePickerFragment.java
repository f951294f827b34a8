/*
 * Calendar fragment whose grid adapter factory returns DatePickerAdapter, so every month page uses
 * its disabled and selected cell styling.
 */
package com.dradatro.onepass.page.common;

import com.roomorama.caldroid.CaldroidFragment;

public class DatePickerFragment extends CaldroidFragment {

	public DatePickerFragment() {
	  super();

	}

	@Override
	public DatePickerAdapter getNewDatesGridAdapter(int month, int year) {
		return new DatePickerAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}

}
