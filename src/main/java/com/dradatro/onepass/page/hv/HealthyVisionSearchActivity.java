/*
 * Search screen for this section that gives the base search activity its history preference key
 * and its result activity class.
 */
package com.dradatro.onepass.page.hv;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class HealthyVisionSearchActivity extends AbstractSearchActivity {

    @Override
    protected String getPreferenceKey() {
        return "PREF_SEARCH_HISTORY_HV";
    }

    @Override
    protected Class getSearchResultActivityClass() {

        return HealthyVisionSearchResultActivity.class;
    }
}
