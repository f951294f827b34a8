/*
 * Supplies the search screen with its own history preference key and the activity that shows
 * results.
 */
package com.dradatro.onepass.page.thmd;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class THMDSearchActivity extends AbstractSearchActivity
{

  @Override
  protected String getPreferenceKey()
  {
    return "PREF_SEARCH_HISTORY_THMD";
  }

  @Override
  protected Class getSearchResultActivityClass()
  {
    return THMDSearchResultActivity.class;
  }
}
