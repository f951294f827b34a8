/*
 * Supplies the search screen's history preference key and the result activity that searches open.
 */
package com.dradatro.onepass.page.hko;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class HKOSearchActivity extends AbstractSearchActivity {

    @Override
    protected String getPreferenceKey() {
        return "PREF_SEARCH_HISTORY_HKO";
    }

    @Override
    protected Class getSearchResultActivityClass() {
        return HKOSearchResultActivity.class;
    }
}
