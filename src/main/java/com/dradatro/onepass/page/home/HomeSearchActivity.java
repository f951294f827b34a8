/*
 * Gives the shared search screen the home page's own history preference key and the activity that
 * shows results.
 */
package com.dradatro.onepass.page.home;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class HomeSearchActivity extends AbstractSearchActivity {

    @Override
    protected String getPreferenceKey() {
        return "PREF_SEARCH_HISTORY_HOME";
    }

    @Override
    protected Class getSearchResultActivityClass() {
        return HomeSearchResultActvity.class;
    }
}
