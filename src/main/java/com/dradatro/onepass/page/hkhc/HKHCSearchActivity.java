/*
 * Search screen that opens HKHCSearchResultActivity and keeps its history under its own preference
 * key.
 */
package com.dradatro.onepass.page.hkhc;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class HKHCSearchActivity extends AbstractSearchActivity{
    @Override
    protected Class getSearchResultActivityClass() {
        return HKHCSearchResultActivity.class;
    }

    @Override
    protected String getPreferenceKey() {
        return "PREF_SEARCH_HISTORY_HKHC";
    }
}
