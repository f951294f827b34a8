/*
 * Supplies the shared search screen with its own history preference key and names
 * Q9SearchResultActivity as the screen that shows results.
 */
package com.dradatro.onepass.page.q9;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class Q9SearchActivity extends AbstractSearchActivity
{
    @Override
    protected String getPreferenceKey()
    {
        return "PREF_SEARCH_HISTORY_Q9";
    }

    @Override
    protected Class getSearchResultActivityClass()
    {
        return Q9SearchResultActivity.class;
    }
}
