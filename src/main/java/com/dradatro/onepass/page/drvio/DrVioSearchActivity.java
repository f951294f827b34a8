/*
 * Configures the shared search screen for DrVio: results open in DrVioSearchResultActivity and
 * history uses its own preference key.
 */
package com.dradatro.onepass.page.drvio;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class DrVioSearchActivity extends AbstractSearchActivity {

	@Override
	protected Class getSearchResultActivityClass() {
        return DrVioSearchResultActivity.class;
	}

	@Override
	protected String getPreferenceKey() {
		return "PREF_SEARCH_HISTORY_DR_VIO";
	}
}
