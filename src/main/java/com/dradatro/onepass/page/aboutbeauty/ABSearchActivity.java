/*
 * Points the shared search screen at its own search-history preference key and opens results in
 * ABSearchResultActivity.
 */
package com.dradatro.onepass.page.aboutbeauty;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class ABSearchActivity extends AbstractSearchActivity {
    @Override
    protected String getPreferenceKey() {
        return "PREF_SEARCH_HISTORY_AB";
    }

    @Override
    protected Class getSearchResultActivityClass() {
        return ABSearchResultActivity.class;
    }


}
